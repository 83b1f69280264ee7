package com.ralsatra.keliu.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsatra.keliu.ContextTest;

import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import stubs.ProxyReceiver;

/**
 * The TCP fan-out proxy started by NettyRunner: device bytes reach master and the live slaves (a dead
 * slave, listed in ContextTest, loses only its own copy), only the master answers.
 */
class ProxyTest extends ContextTest {

    @Test
    void bytesGoToMasterAndSlavesAndTheMasterAnswers() throws Exception {
        try (Socket socket = new Socket("localhost", PROXY_PORT)) {
            socket.setSoTimeout(10_000);
            socket.getOutputStream().write("h8-frame-1".getBytes(StandardCharsets.UTF_8));
            InputStream in = socket.getInputStream();
            byte[] answer = in.readNBytes(10);
            assertEquals("H8-FRAME-1", new String(answer, StandardCharsets.UTF_8));
        }
        for (String address : (ProxyReceiver.url() + "," + ProxyReceiver.slaves()).split(",")) {
            assertTrue(DeviceControlTest.await(() -> ProxyReceiver.received(address).contains("h8-frame-1")), address);
        }
    }
}
