package com.quavivik.backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own backend hosts, which can't be had here (README "Stand-ins in stubs/").
 * One HTTP server on port 80 and one HTTPS server on port 443 of a loopback address; the tests'
 * StandInBackend rule and AppLauncher start it and point the app's host names at that address.
 * Only the endpoints the built code calls are served; every answer is computed from the request
 * and the small data held here (no canned replies).
 */
public class StandInServer {

    /** Config host: the page parts whose silence (grayscale) mode is switched on, "home" or "all". */
    public static final Set<String> SILENCED = ConcurrentHashMap.newKeySet();

    /** Push reports received on mtrack.track.example/postEvent, in order. */
    public static final List<String> EVENTS = new ArrayList<>();

    /**
     * The endpoints of one group of hosts, kept in its own class of this package (one per part of
     * the app): the answer to a request, or null when the group does not serve that host and path.
     */
    public interface Endpoints {
        String answer(String host, String path, String query, String body) throws IOException;

        /** The same, for hosts that name the account in a request header. */
        default String answer(String host, String path, String query, String body, Headers headers) throws IOException {
            return answer(host, path, query, body);
        }

        /** A file's bytes (a download), or null when the group does not serve that host and path. */
        default byte[] file(String host, String path) throws IOException {
            return null;
        }
    }

    /** The groups that exist are loaded by name; a group not written yet is skipped. */
    private static final String[] GROUPS = {"FrameworkHosts", "AccountHosts", "BrowserHosts",
            "DictHosts", "ShellHosts", "ServiceHosts", "LearningHosts", "AdHosts", "WordBookHosts",
            "GuideHosts", "TranslateHosts", "ReaderHosts", "OralHosts", "HomeHosts", "DiscoveryHosts"};

    private final List<Endpoints> groups = new ArrayList<>();
    private final HttpServer http;
    private final HttpsServer https;

    public StandInServer(InetAddress address, SSLContext tls) throws IOException {
        for (String name : GROUPS) {
            try {
                groups.add((Endpoints) Class.forName("com.quavivik.backend." + name)
                        .getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException notWritten) {
                // this group has no endpoints yet
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
        http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", this::handle);
            // each exchange on its own thread: a client that never finishes its request holds only its own
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        // A gzip body (restvolley gzips when Content-Encoding says so) is read unzipped.
        InputStream requestBody = raw.length > 1 && raw[0] == (byte) 0x1f && raw[1] == (byte) 0x8b
                ? new GZIPInputStream(new ByteArrayInputStream(raw)) : new ByteArrayInputStream(raw);
        String body = read(requestBody);
        String answer;
        if (host.equals("silence-config.example") && path.equals("/config")) {
            answer = "{\"home\":" + (SILENCED.contains("home") ? 1 : 0)
                    + ",\"all\":" + (SILENCED.contains("all") ? 1 : 0) + "}";
        } else if (host.equals("mtrack.track.example") && path.equals("/postEvent")) {
            synchronized (EVENTS) {
                EVENTS.add(body);
                answer = "{\"status\":0,\"count\":" + EVENTS.size() + "}";
            }
        } else {
            byte[] file = null;
            answer = null;
            // the groups' data is answered from one request at a time
            synchronized (groups) {
                for (Endpoints group : groups) {
                    file = group.file(host, path);
                    if (file != null) {
                        break;
                    }
                    answer = group.answer(host, path, exchange.getRequestURI().getRawQuery(), body, exchange.getRequestHeaders());
                    if (answer != null) {
                        break;
                    }
                }
            }
            if (file != null) {
                reply(exchange, 200, "application/octet-stream", file);
                return;
            }
            if (answer != null) {
                reply(exchange, 200, answer);
                return;
            }
            System.err.println("stand-in 404: " + exchange.getRequestMethod() + " " + host + exchange.getRequestURI());
            reply(exchange, 404, "{\"status\":-1,\"message\":\"" + host + path + " is not served\"}");
            return;
        }
        reply(exchange, 200, answer);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The name=value pairs of a URL-encoded form or query (pairs without a name are skipped). */
    static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        reply(exchange, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
