/*
 * Stand-in for the servers that app.nexus2020 talks to, which can't be had here: the storage file,
 * the Firebase database's "nexusconnect" value and the app's own API, on 127.0.0.1 with the JDK's
 * HTTP server. Its data lies in a plain file, backend.properties beside it.
 * Usage: java backend.Backend <port> [data file]
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class Backend {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(args.length > 1 ? args[1] : "stubs/backend/backend.properties"))) {
            data.load(reader);
        }
        String api = "http://127.0.0.1:" + port + "/api/";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/storage/initial.json", exchange -> send(exchange, Map.of("apiDomain", api)));
        server.createContext("/db/nexusconnect.json", exchange -> send(exchange, api));
        server.createContext("/api/device", exchange -> send(exchange, device(data, query(exchange).get("deviceId"))));
        server.createContext("/api/profile", exchange -> {
            Map<String, String> query = query(exchange);
            send(exchange, profile(data, query.get("deviceId"), query.get("appId")));
        });
        server.start();
        System.out.println("Backend stand-in: storage http://127.0.0.1:" + port + "/storage/, API " + api);
    }

    /**
     * A known device gets its app id and voucher; an unknown one is registered with a new app id.
     */
    static Map<String, Object> device(Properties data, String deviceId) {
        if (deviceId == null) {
            return failure("deviceId is required");
        }
        String appId = data.getProperty(deviceId + ".appId");
        if (appId == null) {
            appId = "app-" + UUID.randomUUID();
            data.setProperty(deviceId + ".appId", appId);
        }
        Map<String, Object> found = new HashMap<>();
        found.put("appId", appId);
        String code = data.getProperty(deviceId + ".voucher");
        if (code != null) {
            found.put("voucher", Map.of("code", code, "expiredAt", data.getProperty(deviceId + ".expiredAt")));
        }
        return Map.of("status", true, "data", found);
    }

    /**
     * The profile of a device that sends its own app id, with the key material of its selector.
     */
    static Map<String, Object> profile(Properties data, String deviceId, String appId) {
        String prefix = deviceId + ".profile.";
        if (appId == null || !appId.equals(data.getProperty(deviceId + ".appId")) || data.getProperty(prefix + "id") == null) {
            return failure("No profile for this device");
        }
        Map<String, Object> profile = new HashMap<>();
        for (String field : new String[]{"id", "username", "password", "domain"}) {
            profile.put(field, data.getProperty(prefix + field));
        }
        profile.put("configSelector", Integer.parseInt(data.getProperty(prefix + "configSelector")));
        Map<String, Object> config = new HashMap<>();
        if (data.getProperty(prefix + "key") != null) {
            config.put("publicPrivateKey", Map.of("key", data.getProperty(prefix + "key"), "value", data.getProperty(prefix + "value")));
        }
        config.put("caCertificate", data.getProperty(prefix + "caCertificate"));
        profile.put("config", config);
        return Map.of("status", true, "data", Map.of("profile", profile));
    }

    static Map<String, Object> failure(String message) {
        return Map.of("status", false, "error", Map.of("message", message));
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    static void send(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
