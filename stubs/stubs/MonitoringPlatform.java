package stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Stands in for the monitoring platform of the alarm client (client.target): it registers clients
 * (issuing a client unid), takes their heartbeats, alarm and manager-error templates, registered
 * resources, and builds WeChat bind URLs. It keeps every request body by path, and the last atoken
 * header, and prints the body on a line; replies are {code, msg, data}. Run by hand: java stubs.MonitoringPlatform [port].
 */
public class MonitoringPlatform {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<String, List<Object>> RECEIVED = new ConcurrentHashMap<>();
    private static final Map<String, String> ATOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> CLIENTS = new ConcurrentHashMap<>();
    private static final Map<String, Object> RESOURCES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_CLIENT = new AtomicInteger(1);
    private static String url;

    public static synchronized String url() {
        if (url == null) {
            url = start(0);
        }
        return url;
    }

    /** The bodies posted to path (a template list counts as one body per template), in order. */
    public static List<Object> received(String path) {
        return new ArrayList<>(RECEIVED.getOrDefault(path, List.of()));
    }

    /** The atoken header of the last request to path. */
    public static String atoken(String path) {
        return ATOKENS.get(path);
    }

    public static String start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/api/v1/", MonitoringPlatform::handle);
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object body = JSON.readValue(exchange.getRequestBody().readAllBytes(), Object.class);
        System.out.println(path + " " + JSON.writeValueAsString(body));
        ATOKENS.put(path, String.valueOf(exchange.getRequestHeaders().getFirst("atoken")));
        List<Object> store = RECEIVED.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>());
        if (body instanceof List) {
            store.addAll((List<?>) body);
        } else {
            store.add(body);
        }
        Map<String, Object> reply = reply(path, body);
        byte[] bytes = JSON.writeValueAsBytes(reply);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> reply(String path, Object body) {
        Map<String, Object> map = body instanceof Map ? (Map<String, Object>) body : Map.of();
        switch (path) {
            case "/api/v1/monitor/register": {
                Object name = map.get("name");
                if (name == null) {
                    return result(400, "name missing", null);
                }
                String unid = "client-" + NEXT_CLIENT.getAndIncrement();
                CLIENTS.put(unid, name.toString());
                return result(200, "ok", Map.of("clientUnid", unid));
            }
            case "/api/v1/monitor/heartbeat": {
                Object unid = map.get("unid");
                if (unid == null || !CLIENTS.containsKey(unid.toString())) {
                    return result(404, "unknown client", null);
                }
                return result(200, "ok", Map.of("unid", unid, "name", CLIENTS.get(unid.toString())));
            }
            case "/api/v1/templates/send":
            case "/api/v1/templates/error/send":
                return result(200, "ok", body instanceof List ? ((List<?>) body).size() : 1);
            case "/api/v1/resources": {
                List<Map<String, Object>> resources = (List<Map<String, Object>>) map.getOrDefault("resources", List.of());
                resources.forEach(r -> RESOURCES.put(String.valueOf(r.get("unid")), r));
                return result(200, "ok", RESOURCES.size());
            }
            case "/api/v1/resources/bindUrl/wechat": {
                List<Map<String, Object>> resources = (List<Map<String, Object>>) map.getOrDefault("resources", List.of());
                String unids = resources.stream().map(r -> String.valueOf(r.get("resourceUnid"))).collect(Collectors.joining(","));
                return result(200, "ok", Map.of("bindUrl", url() + "/wechat/bind?resources=" + unids));
            }
            default:
                return result(404, "no such path", null);
        }
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    public static void main(String[] args) {
        String address = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        url = address;
        System.out.println("monitoring platform stand-in at " + address);
    }
}
