/*
 * Serves the byte arrays in the files map over HTTPS on a free localhost port and counts every
 * request in hits. Paths starting with /slow wait on the slow latch for up to 20 seconds before
 * answering. stop releases that latch and then shuts the server down. Paths with no entry get a
 * 404.
 */
package com.ralrolor.hotline.util;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

/** Test helper: an HTTPS server on localhost (the JVM's key store) serving files; /slow* waits for slow. */
public class LocalImageServer {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final AtomicInteger hits = new AtomicInteger();
    public final CountDownLatch slow = new CountDownLatch(1);
    private final HttpsServer server;

    public LocalImageServer() throws Exception {
        // Port 0 binds a free port, and url reads back the one chosen.
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        // A cached pool lets a request blocked on the slow latch run alongside other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            try {
                // A timeout of 0 returns at once, so only /slow paths wait.
                slow.await(path.startsWith("/slow") ? 20 : 0, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
            byte[] body = files.get(path);
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "https://localhost:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        // Releasing the latch first lets waiting handlers answer before the server stops.
        slow.countDown();
        server.stop(0);
    }
}
