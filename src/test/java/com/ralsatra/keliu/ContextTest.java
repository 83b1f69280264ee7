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

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) {
        registry.add("server.port", () -> PORT);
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
