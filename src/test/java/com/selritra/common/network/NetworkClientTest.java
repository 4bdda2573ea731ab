/*
 * Tests NetworkClient against a LocalServer whose /echo route returns the request's method, raw
 * query, content type and body as JSON, and whose /fail route returns 500. The tests cover query
 * and multipart encoding, the HurlStack builder path, download progress and saving, callbacks
 * typed only by their generic argument, and response caching both async and through call(). They
 * also cover the error kinds and the disk cache after a clear. Result gathers each async outcome,
 * and LocalServer.await pumps the main looper until it is done.
 */
package com.selritra.common.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selritra.common.network.cache.CacheEntry;
import com.selritra.common.network.cache.DiskLruCache;
import com.selritra.common.network.cache.SimpleCacheKey;
import com.selritra.common.network.callback.CallResultTypeCallback;
import com.selritra.common.network.callback.Callback;
import com.selritra.common.network.callback.ProgressCallback;
import com.selritra.common.network.callback.ResultTypeCallback;
import com.selritra.common.network.exception.NetworkException;
import com.selritra.common.network.volley.Request;
import com.selritra.common.network.volley.toolbox.HurlStack;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Type;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    /**
     * The Gson type for the echo's JSON object, used as the result type of most callbacks.
     */
    private static final Type MAP = new TypeToken<Map<String, String>>() {}.getType();

    private LocalServer server;
    private NetworkClient client;

    @Before
    public void setUp() throws Exception {
        // Routes are set up per test, so hit counts start from zero in each one.
        server = new LocalServer()
                .on("/echo", NetworkClientTest::echo)
                .on("/fail", (exchange, body) -> LocalServer.reply(exchange, 500, "broken"));
        client = new NetworkClient(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Returns the request's method, raw query, Content-Type header and body, so tests can check
     * what was actually sent.
     */
    private static void echo(HttpExchange exchange, String body) throws java.io.IOException {
        Map<String, String> echo = new HashMap<>();
        echo.put("method", exchange.getRequestMethod());
        echo.put("query", exchange.getRequestURI().getRawQuery());
        echo.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
        echo.put("body", body);
        LocalServer.reply(exchange, 200, "application/json; charset=UTF-8",
                new Gson().toJson(echo).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void getSendsParamsInTheQueryAndPostSendsThemWithAFileAsMultipart() throws Exception {
        Result<Map<String, String>> get = new Result<>(MAP);
        client.get(server.url("/echo"), RequestParams.create().add("q", "a b"), get);
        LocalServer.await(() -> get.done);
        assertEquals("GET", get.value.get("method"));
        // The space in "a b" must be encoded as %20 in the query, not as a plus sign.
        assertEquals("q=a%20b", get.value.get("query"));

        File file = File.createTempFile("part", ".txt");
        Files.write(file.toPath(), "file content".getBytes(StandardCharsets.UTF_8));
        Result<Map<String, String>> post = new Result<>(MAP);
        // Adding a File with put turns the POST into multipart form data.
        client.post(server.url("/echo"), RequestParams.create().add("name", "value").put("upload", file), post);
        LocalServer.await(() -> post.done);
        assertEquals("POST", post.value.get("method"));
        assertTrue(post.value.get("type").startsWith("multipart/form-data; boundary="));
        String body = post.value.get("body");
        // The part header must end in a blank line, with the value followed by CRLF.
        assertTrue(body.contains("name=\"name\"\r\n\r\nvalue\r\n"));
        assertTrue(body.contains("filename=\"" + file.getName() + "\""));
        assertTrue(body.contains("file content"));
    }

    @Test
    public void aGetThroughHurlStackCarriesItsParamsInTheQuery() throws Exception {
        // Builds a client that sends through HurlStack instead of the default stack.
        NetworkClient hurl = NetworkClient.newBuilder(RuntimeEnvironment.getApplication()).setHttpStack(new HurlStack()).build();
        Result<Map<String, String>> get = new Result<>(MAP);
        hurl.get(server.url("/echo"), RequestParams.create().add("city", "Tromso").add("days", 3), get);
        LocalServer.await(() -> get.done);
        assertEquals("GET", get.value.get("method"));
        // Parameter order in the query is not fixed, so the pairs are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList("city=Tromso", "days=3")),
                new HashSet<>(Arrays.asList(get.value.get("query").split("&"))));
    }

    @Test
    public void aDownloadReportsProgressAsCurrentThenTotalAndSavesTheFile() throws Exception {
        final byte[] data = new byte[100000];
        for (int i = 0; i < data.length; i++) {
            // Bytes cycle through 0..255, so a shifted or truncated copy fails the array
            // comparison.
            data[i] = (byte) i;
        }
        server.on("/file", (exchange, body) -> LocalServer.reply(exchange, 200, "application/octet-stream", data));
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download.bin");
        Result<File> download = new Result<>(File.class);
        client.download(server.url("/file"), target.getPath(), download);
        LocalServer.await(() -> download.done);

        assertNull(download.error);
        assertArrayEquals(data, Files.readAllBytes(download.value.toPath()));
        // Progress arrives as (current, total) pairs: more than one step, total always the file
        // length, current never decreasing, and ending at the full length.
        assertTrue(download.progress.size() > 1);
        long last = 0;
        for (long[] step : download.progress) {
            assertEquals(data.length, step[1]);
            assertTrue(step[0] >= last);
            last = step[0];
        }
        assertEquals(data.length, last);

        // Progress is recorded from a network thread while the test thread reads, so the list is
        // thread-safe.
        List<Boolean> more = new java.util.concurrent.CopyOnWriteArrayList<>();
        Result<Map<String, String>> read = new Result<>(MAP);
        client.execute(new BasicRequest<Map<String, String>>(Request.Method.GET, server.url("/echo"), read) {
            @Override
            public void onNetworkProgress(long current, long total, boolean hasMore) {
                more.add(hasMore);
            }
        }, 0);
        LocalServer.await(() -> read.done);
        // Network progress on a plain request must report more data to come at first and none at
        // the end.
        assertTrue(more.get(0));
        assertFalse(more.get(more.size() - 1));
    }

    /** The echo's fields, for a callback that names its result type only as its type argument. */
    static final class Echo {
        String method;
        String query;
    }

    @Test
    public void aPlainCallbackGetsItsOwnTypeAndAnUnreadableFilePartFailsTheRequest() throws Exception {
        // Holds either the parsed Echo or the error; the await ends on whichever comes first.
        Object[] got = new Object[1];
        client.get(server.url("/echo"), RequestParams.create().add("id", "7"), new Callback<Echo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Request<Echo> request, Echo result) {
                got[0] = result;
            }

            @Override
            public void onError(NetworkException e) {
                got[0] = e;
            }
        });
        LocalServer.await(() -> got[0] != null);
        // This callback gives no result type itself, so the type has to come from its type
        // argument Echo.
        assertEquals("id=7", ((Echo) got[0]).query);

        Result<Map<String, String>> post = new Result<>(MAP);
        // The file part does not exist, so the POST must fail with an error.
        client.post(server.url("/echo"), RequestParams.create().add("name", "value")
                .put("upload", new File("missing/part.txt")), post);
        LocalServer.await(() -> post.done);
        assertNotNull(post.error);
        // The single hit is the earlier GET, so the failing POST never reached the server.
        assertEquals(1, server.hits("/echo"));
    }

    @Test
    public void aCachedResponseIsServedAgainWithinItsCacheTime() throws Exception {
        for (int i = 0; i < 2; i++) {
            Result<Map<String, String>> result = new Result<>(MAP);
            // A cache time of 60000 lets the second identical GET be answered without a request;
            // the hit count stays 1.
            client.get(server.url("/echo"), RequestParams.create().add("page", "1"), result, 60000);
            LocalServer.await(() -> result.done);
            assertEquals("page=1", result.value.get("query"));
        }
        assertEquals(1, server.hits("/echo"));

        CallResultTypeCallback<Map<String, String>> type = () -> MAP;
        for (int i = 0; i < 2; i++) {
            // call() returns on the calling thread; page=2 is a new key, so only its first call
            // reaches the server, giving 2 hits in total.
            Map<String, String> called = client.call(Request.Method.GET, server.url("/echo"),
                    RequestParams.create().add("page", "2"), type, 60000).result;
            assertEquals("page=2", called.get("query"));
        }
        assertEquals(2, server.hits("/echo"));
    }

    @Test
    public void errorsComeAsTheirKinds() throws Exception {
        Result<Map<String, String>> serverError = new Result<>(MAP);
        client.get(server.url("/fail"), serverError);
        LocalServer.await(() -> serverError.done);
        // A 500 response is reported as SERVER_ERROR.
        assertEquals(NetworkException.Kind.SERVER_ERROR, serverError.error.mKind);

        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port with nothing listening, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Result<Map<String, String>> refused = new Result<>(MAP);
        client.get("http://127.0.0.1:" + closedPort + "/", refused);
        LocalServer.await(() -> refused.done);
        // A refused connection is reported as NO_CONNECTION.
        assertEquals(NetworkException.Kind.NO_CONNECTION, refused.error.mKind);
    }

    @Test
    public void theDiskCacheStoresAgainAfterItIsCleared() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "disk-cache");
        DiskLruCache cache = new DiskLruCache(dir.getPath());
        SimpleCacheKey key = new SimpleCacheKey("key1");
        cache.put(new SimpleCacheKey("key0"), new CacheEntry("zero".getBytes(), StandardCharsets.UTF_8, System.currentTimeMillis() + 60000));
        cache.put(key, new CacheEntry("one".getBytes(), StandardCharsets.UTF_8, System.currentTimeMillis() + 60000));
        // After clear, get must miss for key1.
        cache.clear();
        assertNull(cache.get(key));

        cache.put(key, new CacheEntry("two".getBytes(), StandardCharsets.UTF_8, System.currentTimeMillis() + 60000));
        // A second DiskLruCache on the same directory must read the entry put after the clear, so
        // that put reached disk.
        CacheEntry fromDisk = new DiskLruCache(dir.getPath()).get(key);
        assertNotNull(fromDisk);
        assertArrayEquals("two".getBytes(), fromDisk.binaryData);
        // After one put following the clear, katana.conf in the cache directory is expected to
        // hold exactly one line.
        assertEquals(1, Files.readAllLines(new File(dir, "katana.conf").toPath()).size());
    }

    /**
     * Records the outcome of one async request for the test thread: the value or error, plus every
     * progress pair, with the result type given to the client through getResultType.
     */
    static final class Result<T> implements Callback<T>, ResultTypeCallback, ProgressCallback {
        private final Type type;
        /**
         * Volatile, because it is set on another thread and polled by await; value and error are
         * written before it, so they are visible once it reads true.
         */
        volatile boolean done;
        T value;
        NetworkException error;
        final List<long[]> progress = new ArrayList<>();

        Result(Type type) {
            this.type = type;
        }

        @Override
        public Type getResultType() {
            return type;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Request<T> request, T result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(NetworkException e) {
            error = e;
            done = true;
        }

        @Override
        public void onProgressChanged(long current, long total) {
            progress.add(new long[]{current, total});
        }
    }
}
