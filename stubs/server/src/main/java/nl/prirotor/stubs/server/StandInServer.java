// Stand-in for the app's servers: one HTTPS server on this machine answering for all of the app's host
// names (a run points them here with -Djdk.net.hosts.file=build/hosts and trusts the key in standin.jks).
// ApiService answers the API paths, LoginService the sign-in and entitlement paths, ExperienceService the
// experience paths (menu, pages, VOD search), StreamService the HLS streams, SocialService the sharing services,
// CustomerService the boot-up context, pincode and settings paths.
package nl.prirotor.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    private static final char[] PASSWORD = "standin".toCharArray();

    /** "host path?query" of each request received, oldest first. */
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    private StandInServer() {
    }

    public static HttpsServer start(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin.jks")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        // Where build/hosts points the app's host names.
        HttpsServer server = HttpsServer.create(
                new InetSocketAddress(InetAddress.getByName("webtv-wsl2.tvservice.example"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ApiService.register(server);
        LoginService.register(server);
        ExperienceService.register(server);
        SocialService.register(server);
        StreamService.register(server);
        CustomerService.register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** Back to the state of a new run: no devices provisioned, no settings chosen (each test installs the app anew). */
    public static void reset() {
        LoginService.reset();
        CustomerService.reset();
    }

    static void record(String host, String pathAndQuery) {
        REQUESTS.add(host + " " + pathAndQuery);
    }

    /** Answers the exchange with the status, the content type and the body. */
    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<String>(REQUESTS);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        start(port);
        System.out.println("Stand-in server on port " + port);
    }
}
