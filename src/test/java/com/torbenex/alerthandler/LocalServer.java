package com.torbenex.alerthandler;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An HTTP server on 127.0.0.1 that serves the given texts by path (404 otherwise) and records
 * every request. As the JVM's HTTP proxy it also takes the requests that the code sends to its own
 * hosts, so that none of them leaves this machine.
 */
public class LocalServer implements AutoCloseable {
    private final HttpServer server;
    /**
     * The handler runs on the server's threads while tests poll from the test thread, so requests
     * go through a blocking queue.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /**
     * Fill this before the code under test fetches. The server thread reads it without locking.
     */
    public final Map<String, String> texts = new HashMap<>();

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port; url() and the proxy port read it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            String text = texts.get(exchange.getRequestURI().getPath());
            byte[] body = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body. A length of 0 would mean a chunked body of unknown
            // size.
            exchange.sendResponseHeaders(text == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // These properties are JVM-wide and cover only http: URLs. https: requests would go by
        // https.proxyHost, which is left unset.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The next request the server received, or null when none came within the given time. */
    public String nextRequest(long millis) throws InterruptedException {
        return requests.poll(millis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void close() {
        // Cleared so that later code in the same JVM connects directly again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }
}
