package stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the device-data receiver that 017's simulator posts to (vion.receive.host): device
 * registrations, passenger counts and face captures under /api/v1/camera/. It keeps each posted body
 * by path, prints it on a line, and answers in JsonMessage form {code, msg, data} with data the
 * number of bodies that path has received. Run by hand: java stubs.DeviceDataReceiver [port].
 */
public class DeviceDataReceiver {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<String, List<Map<String, Object>>> RECEIVED = new ConcurrentHashMap<>();
    private static String url;

    public static synchronized String url() {
        if (url == null) {
            url = start(0);
        }
        return url;
    }

    public static List<Map<String, Object>> received(String path) {
        return new ArrayList<>(RECEIVED.getOrDefault(path, List.of()));
    }

    public static String start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/api/v1/camera/", DeviceDataReceiver::handle);
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        List<Map<String, Object>> store = RECEIVED.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>());
        Map<String, Object> body = JSON.readValue(exchange.getRequestBody().readAllBytes(), Map.class);
        store.add(body);
        System.out.println(path + " " + JSON.writeValueAsString(body));
        byte[] bytes = JSON.writeValueAsBytes(Map.of("code", 200, "msg", "success", "data", store.size()));
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
