/*
 * Stands in for the app's remote servers: the account API (api.example / backend.example, v7), the
 * catalogue and deals API (api.example, v5), the picture hosts (shop.example, images.example) and
 * the in-app messaging SDK's server (api.backend.example). One server on 127.0.0.1, ports 80 (http)
 * and 443 (https), routes each request by its Host header. The app's JVM reaches it through
 * -Djdk.net.hosts.file=stubs/hosts and -Djavax.net.ssl.trustStore=target/stubs.p12.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Entry point: {@link #ensureStarted()} starts both listeners once per JVM (daemon threads), or
 * reuses an instance of this server that already holds the ports. {@link #main} runs it alone.
 *
 * System properties read:
 * stubs.http.port (80), stubs.https.port (443), stubs.bind (127.0.0.1),
 * javax.net.ssl.trustStore, else stubs.keystore (target/stubs.p12): the PKCS12 keystore with alias "stubs",
 * javax.net.ssl.trustStorePassword, else stubs.keystore.password (changeit),
 * stubs.seed (stubs/server/seed.json), stubs.sdk.appId (vellalia-app), stubs.sdk.appKey (vellalia-key).
 */
public class Servers {

    static final String PING_BODY = "stubs.server";

    private static State state;
    private static boolean started;
    private static boolean reused;

    /**
     * Starts the http and https listeners unless this JVM already did. When the ports are held by
     * a running instance of this server (another JVM or class loader), that one is used instead.
     */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        if (state == null) {
            state = new State(Seed.load());
        }
        final int httpPort = Integer.getInteger("stubs.http.port", 80);
        final int httpsPort = Integer.getInteger("stubs.https.port", 443);
        final String bind = System.getProperty("stubs.bind", "127.0.0.1");
        final Exception[] failure = new Exception[1];
        // The listeners' dispatcher threads take the daemon flag of the thread that starts them.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    startListeners(bind, httpPort, httpsPort);
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        }, "stubs-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] instanceof BindException && isOurServer(bind, httpPort)) {
            reused = true;
            started = true;
            return;
        }
        if (failure[0] != null) {
            throw new IllegalStateException("stubs server could not start on " + bind + ":" + httpPort + "/" + httpsPort, failure[0]);
        }
        started = true;
    }

    /** The state of the server started by this class; empty of requests when an outside instance was reused. */
    public static synchronized State state() {
        if (state == null) {
            state = new State(Seed.load());
        }
        return state;
    }

    /** True when ensureStarted found another instance of this server on the ports and uses it. */
    public static synchronized boolean isReused() {
        return reused;
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println(reused ? "stubs server already running; reusing it"
                : "stubs server listening on http " + Integer.getInteger("stubs.http.port", 80)
                + " and https " + Integer.getInteger("stubs.https.port", 443));
        if (!reused) {
            Thread.currentThread().join();
        }
    }

    private static void startListeners(String bind, int httpPort, int httpsPort) throws Exception {
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubs-server");
                t.setDaemon(true);
                return t;
            }
        });
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, httpPort), 50);
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 50);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http.createContext("/", handler);
        https.createContext("/", handler);
        http.setExecutor(executor);
        https.setExecutor(executor);
        http.start();
        https.start();
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        if (path == null) {
            path = System.getProperty("stubs.keystore", "target/stubs.p12");
        }
        if (password == null) {
            password = System.getProperty("stubs.keystore.password", "changeit");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(path);
        try {
            keyStore.load(in, password.toCharArray());
        } finally {
            in.close();
        }
        // The JDK's own provider, whatever other providers the JVM has put first.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static boolean isOurServer(String bind, int httpPort) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + bind + ":" + httpPort + "/__stubs/ping").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            if (c.getResponseCode() != 200) {
                return false;
            }
            return PING_BODY.equals(new String(readAll(c.getInputStream()), "UTF-8").trim());
        } catch (IOException e) {
            return false;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange, readAll(exchange.getRequestBody()));
            reply = route(call);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.text(500, "server error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    static Reply route(Call call) {
        String host = call.host;
        String path = call.path;
        State s = state();
        if (host.equals("api.example")) {
            if (path.startsWith("/1/api/v7/")) {
                return AccountApi.handle(s, call, path.substring("/1/api/v7/".length()));
            }
            if (path.startsWith("/api/v5/")) {
                return CatalogueApi.handle(s, call, path.substring("/api/v5/".length()));
            }
        } else if (host.equals("backend.example")) {
            if (path.startsWith("/1/api/v7/")) {
                return AccountApi.handle(s, call, path.substring("/1/api/v7/".length()));
            }
        } else if (host.equals("api.backend.example")) {
            if (path.startsWith("/api/mobile/v2/")) {
                return SdkApi.handle(s, call, path.substring("/api/mobile/v2/".length()));
            }
        } else if (host.equals("shop.example")) {
            if (path.startsWith("/images/")) {
                return Images.serve(s, path);
            }
        } else if (host.equals("images.example")) {
            return Images.serve(s, path);
        } else if (host.equals("localhost") || host.equals("127.0.0.1") || host.equals(System.getProperty("stubs.bind"))) {
            if (path.equals("/__stubs/ping")) {
                return Reply.text(200, PING_BODY);
            }
            if (path.equals("/__stubs/state")) {
                return Reply.json(200, s.toJson());
            }
        }
        return Reply.text(404, "no such resource: " + host + path);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
