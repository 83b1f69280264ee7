package com.ralsatra.keliu;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Base of the tests that run in the program's one context (the real Application against the local
 * PostgreSQL and Redis). Every test class extends it unchanged, so Spring starts the context once.
 * The stand-ins the tests need are started here, before the context, on free local ports.
 */
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
public abstract class ContextTest {

    public static final int PORT = freePort();
    public static final int PROXY_PORT = freePort(), CONTROL_PORT = freePort();
    /** The basic checks' cron: daily at 03:00, never a time of the default. */
    public static final String ABNORMAL_DATA_CRON = "0 0 3 * * ?";

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) {
        registry.add("server.port", () -> PORT);
        registry.add("client.target", () -> stubs.MonitoringPlatform.url());
        registry.add("auth.url", () -> stubs.SignInServer.url());
        registry.add("proxy.port", () -> PROXY_PORT);
        registry.add("device.control.port", () -> CONTROL_PORT);
        registry.add("proxy.master", () -> stubs.ProxyReceiver.url());
        // a dead slave besides the live ones: it loses only its own copy
        registry.add("proxy.slaver", () -> stubs.ProxyReceiver.slaves() + ",127.0.0.1:" + freePort());
        registry.add("vion.receive.host", () -> stubs.DeviceDataReceiver.url());
        registry.add("device.ssh.port", () -> stubs.SshDevice.port());
        registry.add("ws.url", () -> stubs.AlgorithmServer.url());
        registry.add("ws.featureUrl", () -> stubs.AlgorithmServer.url());
        registry.add("abnormal-data-cron", () -> ABNORMAL_DATA_CRON);
        // stand-ins: one line each, "registry.add(key, () -> Stub.url())", started once
    }

    public static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
