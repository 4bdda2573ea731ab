/*
 * Runs an in-process HTTP server on a free loopback port for tests. Handlers registered by path
 * through on() receive the request body read fully as a string, and each call increments that
 * path's hit count before the handler runs. The static reply helpers write responses, and await
 * pumps the Robolectric main looper until a condition holds.
 */
package com.selritra.common.network;

import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** An HTTP server on 127.0.0.1 for tests, counting the requests of each path. */
public final class LocalServer implements Closeable {

    /**
     * Gets the exchange and the whole request body already read; the exchange is closed after it
     * returns.
     */
    public interface Handler {
        void handle(HttpExchange exchange, String body) throws IOException;
    }

    private final HttpServer server;
    /**
     * Maps registered paths to hit counts; it is concurrent because handlers run on pool threads.
     */
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    public LocalServer() throws IOException {
        // Port 0 lets the OS pick a free port, and url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool runs each exchange on its own thread, so slow handlers do not block
        // others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public LocalServer on(final String path, final Handler handler) {
        server.createContext(path, exchange -> {
            // Counted before the handler runs, so a request whose handler throws still counts.
            hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            try {
                // ISO-8859-1 maps every byte to one char, so binary bodies survive as strings.
                handler.handle(exchange, new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1));
            } finally {
                // Closing in finally releases the exchange even when the handler throws.
                exchange.close();
            }
        });
        return this;
    }

    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        // Paths never hit, or never registered, report 0.
        return count == null ? 0 : count.get();
    }

    public static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // HttpServer reads -1 as no response body, while 0 would mean chunked, so an empty body is
        // sent as -1.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void reply(HttpExchange exchange, int code, String text) throws IOException {
        reply(exchange, code, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until done holds, failing after ten seconds. */
    public static void await(BooleanSupplier done) {
        // The deadline is ten seconds from the first check.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs tasks posted to the main thread, where the network client's callbacks are
            // delivered.
            ShadowLooper.idleMainLooper();
            try {
                // The short sleep gives server and network threads time between polls.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }
}
