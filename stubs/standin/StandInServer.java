package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers, which can't be had here: one small HTTP server on loopback
 * (the JDK's com.sun.net.httpserver), listening on the ports the app's URLs name, with in-memory
 * state. Each backend registers its paths in {@link #start()}; an answer is computed from the
 * request and that state.
 */
public final class StandInServer {

    /** The ports the app's URLs name: 8900 (app servers), 9000 (city card SOAP), 80 (SMS, phone check). */
    public static final int[] PORTS = {8900, 9000, 80};

    /** A backend's answer to one request. */
    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    public static final class Request {
        public final String path;
        public final Map<String, String> params;
        public final String body;
        public final Map<String, String> headers;

        Request(String path, Map<String, String> params, String body, Map<String, String> headers) {
            this.path = path;
            this.params = params;
            this.body = body;
            this.headers = headers;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final String body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String body) {
            return new Response(200, "application/json;charset=UTF-8", body);
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static final Map<String, Handler> ROUTES = new LinkedHashMap<>();
    private static boolean started;

    /** Registers the handler of every request whose path starts with {@code prefix} (longest prefix wins). */
    public static synchronized void route(String prefix, Handler handler) {
        ROUTES.put(prefix, handler);
    }

    /**
     * Starts the server (once per JVM) and seeds every backend's state afresh from its data file.
     * The servers are kept JVM-wide (in the system properties): a test sandbox that loads this
     * class again points them at its own routes.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void start() throws IOException {
        // each backend's routes (one line a backend)
        SdkBackend.install();
        ChargingBackend.install();
        ParkingBackend.install();
        CardBackend.install();
        SmsBackend.install();
        CarRentalBackend.install();
        BusBackend.install();
        synchronized (System.getProperties()) {
            List<HttpServer> servers = (List<HttpServer>) System.getProperties().get("standin.servers");
            if (servers == null) {
                servers = new ArrayList<>();
                for (int port : PORTS) {
                    HttpServer server = HttpServer.create(new InetSocketAddress(valvator.com.afinal.ServerHost.HOST, port), 0);
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stand-in-server");
                        t.setDaemon(true);
                        return t;
                    }));
                    server.createContext("/", new Dispatcher());
                    server.start();
                    servers.add(server);
                }
                System.getProperties().put("standin.servers", servers);
            } else if (!started) {
                for (HttpServer server : servers) {
                    server.removeContext("/");
                    server.createContext("/", new Dispatcher());
                }
            }
        }
        started = true;
    }

    public static synchronized Handler find(String path) {
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> e : ROUTES.entrySet()) {
            if (path.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                best = e.getValue();
                bestLength = e.getKey().length();
            }
        }
        return best;
    }

    /** Parses {@code a=1&b=2} (URL-encoded) into a map. */
    public static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static final class Dispatcher implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                String body = read(exchange.getRequestBody());
                Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(parseForm(body));
                }
                Map<String, String> headers = new LinkedHashMap<>();
                exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
                Handler handler = find(path);
                Response response = handler == null
                        ? new Response(404, "text/plain", "no such path: " + path)
                        : handler.handle(new Request(path, params, body, headers));
                byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", response.contentType);
                response.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
                exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
                if (bytes.length > 0) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                }
            } catch (RuntimeException e) {
                byte[] bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            } finally {
                exchange.close();
            }
        }
    }

    /** A seed data file of stubs/standin/, read from the project's folder (the working directory). */
    public static String data(String name) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs", "standin", name)), StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
