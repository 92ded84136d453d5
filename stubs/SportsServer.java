/*
 * Stand-in for CricketMob's sports server, which can't be had here. It answers the app's
 * requests, GET /ipleague/sports?a=..., from the plain data files in its data folder.
 *
 * Run: java stubs/SportsServer.java <port> [data folder, default stubs/data]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportsServer {
    private final Path data;

    SportsServer(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        SportsServer sports = new SportsServer(Paths.get(args.length > 1 ? args[1] : "stubs/data"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ipleague/sports", sports::handle);
        server.start();
        System.out.println("Sports server stand-in on http://localhost:" + port + "/ serving " + sports.data);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            reply = answer(query(exchange.getRequestURI().getRawQuery()));
        } catch (Exception e) {
            reply = "Error: " + e.getMessage();
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(Map<String, String> q) throws IOException {
        String a = q.getOrDefault("a", "");
        switch (a) {
            case "cv":
                return version(q.getOrDefault("v", ""));
            case "s":
                return score(Integer.parseInt(q.getOrDefault("b", "0")));
            case "sc":
                return String.join("\n", lines("scorecard.txt"));
            case "n":
                return news();
            case "ar":
                return entries(lines("archive.txt"));
            case "dtls":
                return details(q.getOrDefault("v", ""));
            case "ms":
                return entries(lines("schedule.txt"));
            default:
                return "Error: unknown request '" + a + "'";
        }
    }

    /** versions.txt: "latest <version>" and "minimum <version>". */
    private String version(String v) throws IOException {
        Map<String, String> versions = new HashMap<>();
        for (String line : lines("versions.txt")) {
            String[] f = line.split("\\s+", 2);
            versions.put(f[0], f[1]);
        }
        if (compare(v, versions.get("minimum")) < 0) {
            return "-1";
        }
        return compare(v, versions.get("latest")) < 0 ? "1" : "0";
    }

    /** score.txt: the score lines; alerts.txt: "<id>|<type>|<text>", ids rising. */
    private String score(int after) throws IOException {
        String alert = "{}";
        for (String line : lines("alerts.txt")) {
            String[] f = line.split("\\|", 3);
            if (Integer.parseInt(f[0]) > after) {
                alert = "{\"t\":" + f[1] + ",\"d\":" + quote(f[2]) + ",\"b\":" + f[0] + "}";
                break;
            }
        }
        return "{\"s\":" + quote(String.join("\n", lines("score.txt"))) + ",\"a\":" + alert + "}";
    }

    /** news.txt: "<title>|<description>". */
    private String news() throws IOException {
        List<String> items = new ArrayList<>();
        for (String line : lines("news.txt")) {
            String[] f = line.split("\\|", 2);
            items.add("{\"t\":" + quote(f[0]) + ",\"d\":" + quote(f[1]) + "}");
        }
        return "[" + String.join(",", items) + "]";
    }

    /** details.txt: "<archive id>|<row>". */
    private String details(String id) throws IOException {
        List<String> rows = new ArrayList<>();
        for (String line : lines("details.txt")) {
            String[] f = line.split("\\|", 2);
            if (f[0].equals(id)) {
                rows.add(f[1]);
            }
        }
        return rows.isEmpty() ? "Error: no details for match " + id : entries(rows);
    }

    private static String entries(List<String> lines) {
        StringBuilder reply = new StringBuilder();
        for (String line : lines) {
            reply.append(line).append('|');
        }
        return reply.toString();
    }

    private List<String> lines(String file) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    /** Compares dotted versions part by part as numbers: 1.0.10 is above 1.0.9. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    /** A JSON string; characters outside ASCII as \\uXXXX, since the app reads a byte a char. */
    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c == '\n') {
                out.append("\\n");
            } else if (c < 0x20 || c > 0x7e) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
