/*
 * The school server replacement: a small working stand-in for the school's ASMX web service,
 * written from the app's calls (it is no part of the app). It listens, with the self-signed
 * certificate that build/test-tls.sh makes, on 127.0.0.1:443 (https only); the JVM that hosts
 * the app maps the app's host names to this machine (stubs/server/hosts). Each web method is an
 * Endpoint registered under "Service.asmx/Method" (or under its whole path, where the two roots of
 * the app's URLs answer differently); it computes its reply from the Store, which the seed data
 * fills. Photos and uploaded files under /AccSoft/ are served from the files it keeps.
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SchoolServer {

    /** One web method: its reply body, computed from the request's form parameters. */
    public interface Endpoint {
        String answer(Request request) throws Exception;
    }

    /** A call to the server: where it went and its form parameters. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        /** The parameter's value, "" when it was not sent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** Whether the parameter, if it was sent, holds the value. */
        public boolean sent(String name, String value) {
            return !params.containsKey(name) || p(name).equals(value);
        }
    }

    static final Map<String, Endpoint> routes = new HashMap<>();
    /** Files by path: what the app uploaded, and the placeholder photo under the names the seed gives. */
    static final Map<String, byte[]> files = new HashMap<>();
    /** Web methods ("Service.asmx/Method") whose calls get no answer: the connection is dropped, as a network failure drops it. */
    public static final Set<String> unanswered = ConcurrentHashMap.newKeySet();
    private static boolean started;

    /** Starts the server once per JVM; when the port is taken, the running server answers. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        Store.load();
        Registration.register(routes);
        Classes.register(routes);
        Queries.register(routes);
        SchoolInfo.register(routes);
        Results.register(routes);
        Buses.register(routes);
        Students.register(routes);
        Attendance.register(routes);
        Academic.register(routes);
        Leave.register(routes);

        ExecutorService one = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        });
        try {
            char[] pw = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(Paths.get(System.getProperty("javax.net.ssl.trustStore"))
                    .resolveSibling("server.p12").toFile())) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", SchoolServer::handle);
            https.setExecutor(one);
            https.start();
        } catch (BindException e) {
            System.out.println("school server: port taken, the running server answers");
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body;
        String type = "text/xml; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            if (unanswered.stream().anyMatch(path::endsWith)) {
                ex.close();
                return;
            }
            String query = ex.getRequestURI().getRawQuery();
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = parseForm(query == null ? form : query + "&" + form);
            Endpoint endpoint = route(path);
            if (endpoint != null) {
                body = endpoint.answer(new Request(path, params)).getBytes(StandardCharsets.UTF_8);
            } else if (files.containsKey(path)) {
                body = files.get(path);
                type = "application/octet-stream";
            } else {
                status = 404;
                body = ("no such method or file: " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The endpoint of a path: by its whole path first, then by "Service.asmx/Method". */
    static Endpoint route(String path) {
        String key = path.startsWith("/") ? path.substring(1) : path;
        Endpoint e = routes.get(key);
        if (e == null) {
            String[] parts = key.split("/");
            if (parts.length >= 2) {
                e = routes.get(parts[parts.length - 2] + "/" + parts[parts.length - 1]);
            }
        }
        return e;
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] photo;

    /** The placeholder photo, read once from the server's files. */
    static byte[] photo() throws IOException {
        if (photo == null) {
            try (InputStream in = SchoolServer.class.getResourceAsStream("/photo.png")) {
                photo = in.readAllBytes();
            }
        }
        return photo;
    }
}
