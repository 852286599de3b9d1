/*
 * Stand-in for the servers the client talks to (not part of the app; used by the start command and
 * the tests): the game's server, the maker's config servers (main and backup) and its stats server.
 * It listens on one loopback address only (127.0.0.1, or the setting standin.ip): plain HTTP on a free port (the setting IHHttpClient.URL points
 * there), and HTTP on 80 and HTTPS on 443 for the fixed addresses the code names, which the JVM
 * settings in pom.xml (jdk.net.hosts.file=stubs/standin/hosts, a trust store holding the
 * stand-in's own certificate) map to this machine. Requests are told apart by their Host header.
 */
package org.dravanex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {

    private static final String DIR = System.getProperty("standin.dir", "stubs/standin");
    private static final char[] PASSWORD = "standin".toCharArray();
    /** The loopback address the servers listen on; the hosts file maps the fixed names to it. */
    private static final String IP = System.getProperty("standin.ip", "127.0.0.1");

    private static HttpServer freePortServer;
    private static GameStandIn game;
    private static volatile boolean configMainDown;
    private static volatile boolean configBackupDown;
    private static final AtomicInteger statsEvents = new AtomicInteger();
    private static final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();

    private StandIn() {
    }

    /**
     * Starts the servers once per JVM, or puts the game's state back to its seed, and returns the
     * address for IHHttpClient.URL.
     */
    public static synchronized String start() throws Exception {
        if (freePortServer != null) {
            game.reset();
        } else {
            game = new GameStandIn(DIR + "/state");
            freePortServer = HttpServer.create(new InetSocketAddress(IP, 0), 0);
            serve(freePortServer);
            serve(HttpServer.create(new InetSocketAddress(IP, 80), 0));
            HttpsServer https = HttpsServer.create(new InetSocketAddress(IP, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            serve(https);
        }
        return gameUrl();
    }

    public static String gameUrl() {
        return "http://" + IP + ":" + freePortServer.getAddress().getPort() + "/mobile/2.1.2/public/";
    }

    public static GameStandIn game() {
        return game;
    }

    /** Takes the main and the backup config server down or brings them back. */
    public static void setConfigServersDown(boolean main, boolean backup) {
        configMainDown = main;
        configBackupDown = backup;
    }

    /** How many events the stats server has received. */
    public static int statsEvents() {
        return statsEvents.get();
    }

    /** The feedback the maker's server has received, oldest first. */
    public static List<Map<String, String>> feedback() {
        return feedback;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "/standin-server.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpServer server) {
        server.createContext("/", StandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        if (host.startsWith("config.") || host.startsWith("config2.")) {
            boolean down = host.startsWith("config.") ? configMainDown : configBackupDown;
            status = down ? 503 : 200;
            if (down) {
                body = "{\"error\":\"down\"}";
            } else if (path.endsWith("/feedback.php")) {
                feedback.add(params);
                body = "{\"success\":true}";
            } else {
                body = game.config();
            }
        } else if (host.equals("www.game.example")) {
            statsEvents.incrementAndGet();
            body = "{\"success\":true}";
        } else {
            String route = path.replaceFirst("^.*?/public/", "");
            StringBuilder session = new StringBuilder();
            body = game.answer(route, params, session);
            if (body == null) {
                status = 404;
                body = "{\"error\":\"no route " + route + "\"}";
            }
            if (session.length() > 0) {
                exchange.getResponseHeaders().set("Set-Cookie", "session=" + session + "; Path=/");
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
