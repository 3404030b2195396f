/*
 * Stand-in server, not the real services: it stands in for the YouTube Data API v3 playlistItems
 * call and for the app's config server, which can't be reached here. It serves what data.txt
 * beside it holds. Run it on its own with
 *     java stubs/server/ApiStubServer.java [port] [data file]
 * (port 8080 and stubs/server/data.txt by default); the tests start it through start().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiStubServer {

    public static final String DATA_FILE = "stubs/server/data.txt";

    private final Map<String, String> config = new LinkedHashMap<>();
    private final Set<String> keysOverQuota = new HashSet<>();
    /** Playlist id to its items, each {videoId, title, thumbnail path}. */
    private final Map<String, List<String[]>> playlists = new HashMap<>();

    ApiStubServer(List<String> lines) {
        for (String line : lines) {
            String[] field = line.split("\\|", -1);
            switch (field[0]) {
                case "config":
                    config.put(field[1], field[2]);
                    break;
                case "quota":
                    keysOverQuota.add(field[1]);
                    break;
                case "item":
                    playlists.computeIfAbsent(field[1], id -> new ArrayList<>())
                            .add(new String[]{field[2], field[3], field[4]});
                    break;
                default:
                    // comments
            }
        }
    }

    /** Serves the given data lines on 127.0.0.1 at port (0 picks a free one). */
    public static HttpServer start(int port, List<String> lines) throws IOException {
        ApiStubServer data = new ApiStubServer(lines);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config", exchange -> data.send(exchange, 200, json(data.config)));
        server.createContext("/playlistItems", data::playlistItems);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : DATA_FILE;
        HttpServer server = start(port, Files.readAllLines(Paths.get(file)));
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private void playlistItems(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String key = query.getOrDefault("key", "");
        List<String[]> items = playlists.get(query.get("playlistId"));
        if (key.isEmpty()) {
            send(exchange, 400, error(400, "The request is missing a valid API key."));
        } else if (keysOverQuota.contains(key)) {
            send(exchange, 403, error(403, "The request cannot be completed because you have exceeded your quota."));
        } else if (items == null) {
            send(exchange, 404, error(404, "The playlist identified with the request's playlistId parameter cannot be found."));
        } else {
            // Caps at 50 and defaults to 5, as YouTube does; a maxResults that is not a number
            // throws here instead of giving an error reply.
            int max = Math.min(50, Integer.parseInt(query.getOrDefault("maxResults", "5")));
            String token = query.getOrDefault("pageToken", "");
            // Page tokens here are item indexes. After a first page of five the token is "5",
            // which starts the next page at item 5; YouTube's tokens are opaque strings.
            int start = token.isEmpty() ? 0 : Integer.parseInt(token);
            int end = Math.min(items.size(), start + max);
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            // Only nextPageToken, items and a few snippet fields are sent; YouTube also sends
            // kind, etag, pageInfo and more.
            StringBuilder body = new StringBuilder("{");
            if (end < items.size()) {
                body.append("\"nextPageToken\":\"").append(end).append("\",");
            }
            body.append("\"items\":[");
            for (int i = start; i < end; i++) {
                String[] item = items.get(i);
                body.append(i > start ? "," : "").append("{\"snippet\":{\"title\":").append(quote(item[1]))
                        .append(",\"position\":").append(i);
                if (!item[2].isEmpty()) {
                    // Only the high thumbnail is sent, and only when the data line gives a path;
                    // YouTube lists several sizes.
                    body.append(",\"thumbnails\":{\"high\":{\"url\":").append(quote(host + item[2])).append("}}");
                }
                body.append(",\"resourceId\":{\"kind\":\"youtube#video\",\"videoId\":").append(quote(item[0])).append("}}}");
            }
            send(exchange, 200, body.append("]}").toString());
        }
    }

    private void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Gives only a code and a message; YouTube's errors also carry an errors list with a domain
     * and a reason.
     */
    private static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":" + quote(message) + "}}";
    }

    private static String json(Map<String, String> map) {
        StringBuilder body = new StringBuilder("{");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            body.append(body.length() > 1 ? "," : "").append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
        }
        return body.append('}').toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
