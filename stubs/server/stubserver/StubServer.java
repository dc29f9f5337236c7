/*
 * Stand-in for the servers the app and the two ad SDKs talk to (their own backend, the ad servers,
 * the trackers): one small HTTP (port 80, plus 3030 and 9080) and HTTPS (port 443) server on
 * 127.0.0.1 that answers by path, whatever the host name. The JVM reaches it through
 * -Djdk.net.hosts.file (src/test/etc/hosts) and trusts its self-signed certificate through the
 * trust store that surefire's argLine names.
 * Each service is a Route; routes are tried in order and the first that takes the path answers.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One service: answers the requests whose path it knows, returns null for the others. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method, host, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            host = ex.getRequestHeaders().getFirst("Host");
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                body = out.toByteArray();
            }
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) throws IOException {
            if (query == null) return;
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        /** Extra response headers (an ad server's X-VSERV-* headers, for one). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final List<Route> ROUTES = new ArrayList<>();
    private static HttpServer http;
    /** Plain HTTP on the other ports the code names: 3030 the short-video service, 9080 live TV. */
    private static final int[] EXTRA_HTTP_PORTS = {3030, 9080};
    private static final List<HttpServer> extra = new ArrayList<>();
    private static HttpsServer https;

    private StubServer() {
    }

    /** Starts both listeners once per JVM; call it after Robolectric has set up its security provider. */
    public static synchronized void start() throws Exception {
        if (http != null) return;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", StubServer::serve);
        http.start();
        for (int port : EXTRA_HTTP_PORTS) {
            HttpServer more = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            more.createContext("/", StubServer::serve);
            more.start();
            extra.add(more);
        }

        char[] pass = System.getProperty("test.tls.pass").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("test.tls.keystore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StubServer::serve);
        https.start();
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        for (HttpServer more : extra) more.stop(0);
        extra.clear();
        if (https != null) https.stop(0);
        http = null;
        https = null;
    }

    public static synchronized void addRoute(Route route) {
        ROUTES.add(route);
    }

    public static synchronized void removeRoute(Route route) {
        ROUTES.remove(route);
    }

    public static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    private static void serve(HttpExchange ex) throws IOException {
        Reply reply = null;
        try {
            Request request = new Request(ex);
            log(request.method + " " + request.host + request.path + " " + request.params);
            List<Route> routes;
            synchronized (StubServer.class) {
                routes = new ArrayList<>(ROUTES);
            }
            for (Route route : routes) {
                if ((reply = route.handle(request)) != null) break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (reply == null) {
            reply = new Reply(404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach(ex.getResponseHeaders()::set);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
