package stubs;

/*
 * Stand-in for the sign-in server of the open API (property auth.url, host:port): the open API's
 * login (013 UserController -> HttpClient.login) and its token check on every other call
 * (Interceptor -> HttpClient.checkAToken).
 *   POST /api/v1/auth/users/login {"username","password"} -> {"username","atoken"} for a known user
 *        with that password (a new token each time, remembered); 401 otherwise.
 *   GET  /api/v1/auth/users/atoken/{token} -> {"username"} of the user the token was issued to; 404
 *        for a token it never issued.
 * Users: "name:password" arguments of main, or addUser(name, password).
 * By hand: java -cp <test classpath> stubs.SignInServer 9100 admin:admin
 */

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignInServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        for (int i = 1; i < args.length; i++) {
            String[] user = args[i].split(":", 2);
            addUser(user[0], user[1]);
        }
        start(Integer.parseInt(args[0]));
        System.out.println("sign-in stand-in on " + url());
    }

    /** host:port of the stand-in, started once on a free port. */
    public static synchronized String url() {
        if (server == null) {
            try {
                start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return "localhost:" + server.getAddress().getPort();
    }

    public static void addUser(String username, String password) {
        PASSWORDS.put(username, password);
    }

    private static synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/v1/auth/users/login", SignInServer::login);
        server.createContext("/api/v1/auth/users/atoken/", SignInServer::check);
        server.start();
    }

    private static void login(HttpExchange ex) throws IOException {
        Map<?, ?> body = JSON.readValue(ex.getRequestBody(), Map.class);
        Object username = body.get("username");
        if (username == null || !PASSWORDS.containsKey(username) || !PASSWORDS.get(username).equals(body.get("password"))) {
            reply(ex, 401, Collections.singletonMap("message", "wrong username or password"));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, (String) username);
        reply(ex, 200, Map.of("username", username, "atoken", token));
    }

    private static void check(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String username = TOKENS.get(path.substring(path.lastIndexOf('/') + 1));
        if (username == null) {
            reply(ex, 404, Collections.singletonMap("message", "unknown atoken"));
        } else {
            reply(ex, 200, Collections.singletonMap("username", username));
        }
    }

    private static void reply(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = JSON.writeValueAsString(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
