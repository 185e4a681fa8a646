package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.PrintStream;
import java.net.InetSocketAddress;

import javax.net.ssl.SSLContext;

/** Stand-in for a Discord webhook: HTTPS on this machine, printing each post and answering 204. */
public final class DiscordWebhook {

    private DiscordWebhook() {}

    public static String start(int port, PrintStream out) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        // The JVM's key store, javax.net.ssl.keyStore, holds the certificate for localhost.
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/api/webhooks/", exchange -> {
            out.println("Discord received: " + new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        return "https://localhost:" + server.getAddress().getPort() + "/api/webhooks/standin";
    }
}
