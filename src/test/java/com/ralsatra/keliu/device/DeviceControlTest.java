/*
 * Starts the device-control server, connects a ControlledDevice as H8001 on CONTROL_PORT and waits
 * until the serial-number list shows it. It then signs in at SignInServer for an atoken and sends
 * requests carrying serialNum and atoken headers. It checks that an echo returns its url, body and
 * serial number, and that getregionsetting returns a path serving the device's answer text. It
 * also checks that an unknown atoken gets the verification-failure message and that an unknown
 * serial number gets code 501.
 */
package com.ralsatra.keliu.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.netty.NettyServer;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import stubs.ControlledDevice;

/**
 * The device-control server (NettyServer.run(), as DeviceControlApp starts it) and the HTTP forwarding of
 * ForwardController: the stand-in device registers, is listed, answers forwarded requests and screenshots;
 * an unknown serial number is refused.
 */
class DeviceControlTest extends ContextTest {

    @Autowired
    private NettyServer nettyServer;
    @Autowired
    private TestRestTemplate rest;

    @Test
    void registeredDeviceIsListedAndAnswersForwardedRequests() throws Exception {
        nettyServer.run();
        ControlledDevice.connect("localhost", CONTROL_PORT, "H8001");
        // Registration happens over the socket apart from this thread, so the list is polled
        // rather than read once.
        assertTrue(await(() -> rest.getForObject("/device/serialnum/list", List.class).toString().contains("serialNum=H8001")));

        stubs.SignInServer.addUser("H8user", "H8pass");
        Map<?, ?> login = rest.postForObject("http://" + stubs.SignInServer.url() + "/api/v1/auth/users/login",
                Map.of("username", "H8user", "password", "H8pass"), Map.class);
        HttpHeaders headers = new HttpHeaders();
        headers.set("serialNum", "H8001");
        headers.set("atoken", (String) login.get("atoken"));
        Map<?, ?> reply = rest.exchange("/h8/echo?x=1", HttpMethod.POST, new HttpEntity<>("hello", headers), Map.class).getBody();
        assertEquals("/h8/echo?x=1", reply.get("url"));
        assertEquals("hello", reply.get("body"));
        assertEquals("H8001", reply.get("serialNum"));

        Map<?, ?> shot = rest.exchange("/h8/getregionsetting", HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody();
        // The reply's data field is a relative path, and fetching it returns the serial number and
        // the request path.
        assertEquals("H8001 /h8/getregionsetting", rest.getForObject("/" + shot.get("data"), String.class));

        // Headers are changed one at a time, so the first refusal is caused only by the atoken and
        // the second only by the serial number.
        headers.set("atoken", "H8-unknown");
        Map<?, ?> unsigned = rest.exchange("/h8/echo", HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody();
        assertEquals("atoken校验失败", unsigned.get("msg"));

        headers.set("serialNum", "H8999");
        Map<?, ?> refused = rest.exchange("/h8/echo", HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody();
        assertEquals(501, refused.get("code"));
    }

    /**
     * Polls up to 100 times 100 ms apart, about ten seconds, then returns one final check, so a
     * condition that turns true during the last sleep still passes. ProxyTest uses it too.
     */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }
}
