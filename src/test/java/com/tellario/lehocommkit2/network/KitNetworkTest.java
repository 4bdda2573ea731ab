/*
 * Runs the kit's network layer against a local HTTP server that the tests start themselves. setUp
 * registers three routes: /echo reports back what the request looked like, /api answers a
 * kit-style error or success depending on the body, and /slow replies late. It then points every
 * kit host at /api and installs a network access delegate that adds token=t1 to every request. The
 * tests cover NetworkApi callbacks, how RxNetwork encodes GET and POST, a per-request read timeout
 * and file downloads with progress. tearDown closes the server after each test.
 */
package com.tellario.lehocommkit2.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selritra.common.network.LocalServer;
import com.selritra.common.network.exception.NetworkException;
import com.selritra.common.network.volley.Request;
import com.sun.net.httpserver.HttpExchange;
import com.tellario.lehocommkit2.LehoKitConfiguration;
import com.tellario.lehocommkit2.TestKit;
import com.tellario.lehocommkit2.api.ApiCallbacks;
import com.tellario.lehocommkit2.api.BaseResponse;
import com.tellario.lehocommkit2.api.Extra;
import com.tellario.lehocommkit2.api.NetworkApi;
import com.tellario.lehocommkit2.config.ApiHostDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class KitNetworkTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        // The /api route chooses its reply from the raw body: a body containing "fail" gets err
        // "err.bad" with the user message "refused", and any other body gets err "ok" with res
        // {"name":"kit"}.
        server = new LocalServer()
                .on("/echo", KitNetworkTest::echo)
                .on("/api", (exchange, body) -> LocalServer.reply(exchange, 200, body.contains("fail")
                        ? "{\"err\":\"err.bad\",\"errUserMsg\":\"refused\"}"
                        : "{\"err\":\"ok\",\"res\":{\"name\":\"kit\"}}"))
                .on("/slow", (exchange, body) -> {
                    try {
                        // 1500 ms is far longer than the 200 ms read timeout used in
                        // aRequestTimesOutByItsOwnTimeout, so the client gives up first. An
                        // interrupt is swallowed, so a reply is still attempted.
                        Thread.sleep(1500);
                    } catch (InterruptedException ignored) {
                    }
                    LocalServer.reply(exchange, 200, "late");
                });
        // host, cdnHost and api all return this same /api URL, so a kit request reaches that route
        // whichever host it builds on.
        final String api = server.url("/api");
        TestKit.init(LehoKitConfiguration.newBuilder(RuntimeEnvironment.getApplication())
                .setApiHostDelegate(new ApiHostDelegate() {
                    @Override
                    public String host() {
                        return api;
                    }

                    @Override
                    public String cdnHost() {
                        return api;
                    }

                    @Override
                    public String api() {
                        return api;
                    }
                })
                .setNetworkAccessDelegate(emitter -> {
                    // Every kit request passes through this delegate, which adds the token before
                    // onEmit lets the request continue. This is why token=t1 shows up in the GET
                    // query and as a form part in the POST.
                    emitter.getParams().getParams().put("token", "t1");
                    return emitter.onEmit();
                }));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * getRawQuery gives null when the URL has no query, which the POST assertion relies on.
     * getFirst gives null when there is no Content-Type header.
     */
    private static void echo(HttpExchange exchange, String body) throws IOException {
        Map<String, String> echo = new HashMap<>();
        echo.put("method", exchange.getRequestMethod());
        echo.put("query", exchange.getRequestURI().getRawQuery());
        echo.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
        echo.put("body", body);
        LocalServer.reply(exchange, 200, new Gson().toJson(echo));
    }

    @Test
    public void networkApiPostsToTheApiHostThroughTheKitsStack() {
        Api ok = new Api();
        // The form body "do=get" has no "fail", so it gets the success reply; "do=fail" gets
        // err.bad, whose errUserMsg reaches onError.
        NetworkApi.requestApi(com.selritra.common.network.RequestParams.create().add("do", "get"), ok);
        Api failed = new Api();
        NetworkApi.requestApi(com.selritra.common.network.RequestParams.create().add("do", "fail"), failed);
        // Both requests complete through their callbacks, so the test waits on both done flags
        // before it reads name or message.
        LocalServer.await(() -> ok.done && failed.done);

        assertEquals("kit", ok.name);
        assertEquals("refused", failed.message);
    }

    @Test
    public void rxStringSendsParamsAsAQueryForGetAndAsAFormForPostWithTheDelegatesDefaults() {
        // With method "GET", the params travel in the query: the test's a=1 and the delegate's
        // token=t1.
        Map<String, String> get = parse(RxNetwork.string(server.url("/echo"),
                Params.create().add("a", "1").method("GET")).blockingFirst());
        assertTrue(get.get("query").contains("a=1"));
        assertTrue(get.get("query").contains("token=t1"));

        Map<String, String> post = parse(RxNetwork.string(server.url("/echo"), Params.create().add("a", "2")).blockingFirst());
        // With no method set, the params are posted as multipart/form-data and the URL has no
        // query. The part for a carries a Content-Length header of 1 before its value "2".
        assertEquals(null, post.get("query"));
        assertTrue(post.get("type").startsWith("multipart/form-data"));
        assertTrue(post.get("body").contains("name=\"a\"\r\nContent-Length: 1\r\n\r\n2"));
        assertTrue(post.get("body").contains("name=\"token\""));

        // Re-initialising without a network access delegate shows that the default method is POST
        // even when there are no params.
        TestKit.init(LehoKitConfiguration.newBuilder(RuntimeEnvironment.getApplication()));
        assertEquals("POST", parse(RxNetwork.string(server.url("/echo"), Params.create()).blockingFirst()).get("method"));
    }

    @Test
    public void aRequestTimesOutByItsOwnTimeout() {
        long start = System.currentTimeMillis();
        try {
            // The server takes 1500 ms and the read timeout is 200 ms. blockingFirst rethrows the
            // failure as a RuntimeException whose cause must be an IOException.
            RxNetwork.string(server.url("/slow"), Params.create().readTimeout(200, TimeUnit.MILLISECONDS)).blockingFirst();
            throw new AssertionError("no timeout");
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e), e.getCause() instanceof IOException);
        }
        // The 1200 ms bound falls below the server's 1500 ms delay, so passing proves the
        // request's own timeout ended it.
        assertTrue(System.currentTimeMillis() - start < 1200);
    }

    @Test
    public void aFileDownloadsWithProgress() throws Exception {
        // All 50000 bytes are zero except the last, so a file that is truncated or shifted fails
        // the byte comparison.
        final byte[] data = new byte[50000];
        data[49999] = 7;
        server.on("/file", (exchange, body) -> LocalServer.reply(exchange, 200, "application/octet-stream", data));
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rx.bin");
        final List<long[]> progress = new ArrayList<>();
        // The trampoline scheduler runs the progress callbacks on the calling thread, so the list
        // is complete when blockingFirst returns and needs no locking.
        File file = RxNetwork.file(server.url("/file"), Params.create().file(target),
                chunk -> progress.add(new long[]{chunk.getBytesRead(), chunk.getContentLength(), chunk.isDone() ? 1 : 0}),
                Schedulers.trampoline()).blockingFirst();

        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        long[] last = progress.get(progress.size() - 1);
        // The final chunk must report 50000 bytes read out of a content length of 50000, with the
        // done flag set (1).
        assertArrayEquals(new long[]{data.length, data.length, 1}, last);

        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.bin");
        try {
            // No route is registered for /missing. The download must fail and must not leave
            // missing.bin behind.
            RxNetwork.file(server.url("/missing"), Params.create().file(missing)).blockingFirst();
            throw new AssertionError("an error page saved as the file");
        } catch (RuntimeException e) {
            assertFalse(missing.exists());
        }
        assertArrayEquals(data, NetworkApi.downloadSync(server.url("/file")));
        // downloadSync returns the body bytes on success and null for a failed download.
        assertNull(NetworkApi.downloadSync(server.url("/missing")));
    }

    private static Map<String, String> parse(String json) {
        return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
    }

    /**
     * Only done is volatile. name and message are written before done is set to true, so a reader
     * that sees done as true also sees those values.
     */
    static final class Api extends ApiCallbacks<Map<String, String>> {
        volatile boolean done;
        String name;
        String message;

        @Override
        public Type getResultType() {
            // The result type wraps a Map as res, which lets onSuccessful look up "name" directly.
            return new TypeToken<BaseResponse<Map<String, String>, Extra>>() {}.getType();
        }

        @Override
        public void onSuccessful(Request<BaseResponse<Map<String, String>, Extra>> request, BaseResponse<Map<String, String>, Extra> response) {
            name = response.getRes().get("name");
            done = true;
        }

        @Override
        public void onError(String errUserMsg, BaseResponse<Map<String, String>, Extra> response, NetworkException e) {
            message = errUserMsg;
            done = true;
        }
    }
}
