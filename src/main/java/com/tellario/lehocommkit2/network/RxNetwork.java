/*
 * Runs HTTP requests through OkHttp and exposes each one as an RxJava Observable. create() wraps
 * the URL, Params and client in a NetworkEmitter and hands it to an optional
 * NetworkAccessDelegate. The result is the emitter's NetworkObservable or whatever the delegate
 * returns. On subscription that Observable builds the request and runs the call synchronously on
 * the io scheduler. string(), fromJson() and file() map the emitted Response to text, to a
 * BaseResponse parsed by the shared Gson, or to a file saved on disk. The Params object is set as
 * the request tag so that CacheInterceptor can read its cache time.
 */
package com.tellario.lehocommkit2.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tellario.lehocommkit2.LehoCommonsKit;
import com.tellario.lehocommkit2.api.BaseResponse;
import com.tellario.lehocommkit2.api.Extra;
import com.tellario.lehocommkit2.component.OkHttpComponent;
import com.tellario.lehocommkit2.config.NetworkAccessDelegate;
import com.tellario.lehocommkit2.utils.FileUtils;
import com.tellario.lehocommkit2.utils.MD5Utils;
import com.tellario.lehocommkit2.utils.SDCardUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.selritra.common.network.FilePair;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public final class RxNetwork {
    public static final String CMD = "cmd";
    /**
     * Clients built in create() derive from this one, so each request passes through
     * CacheInterceptor, which acts only on requests tagged with Params.
     */
    private static final OkHttpClient sOkHttpClient = OkHttpComponent.newBuilder()
            .addNetworkInterceptor(new CacheInterceptor())
            .build();
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Gson turns JSON null or an empty string into 0 for the four primitive number types, where it
     * would otherwise fail. Boxed types such as Integer keep Gson's default handling.
     */
    private static final Gson sGson = new GsonBuilder()
            .registerTypeAdapter(int.class, new NumberJsonDeserializer())
            .registerTypeAdapter(long.class, new NumberJsonDeserializer())
            .registerTypeAdapter(double.class, new NumberJsonDeserializer())
            .registerTypeAdapter(float.class, new NumberJsonDeserializer())
            .create();

    /**
     * Throwing here also stops instances being made by reflection.
     */
    private RxNetwork() {
        throw new AssertionError("no instance!");
    }

    public static Observable<Response> create(String url, OkHttpClient client,
                                              Params params) {
        // The emitter builds its own client copy with the timeouts from params, so this happens
        // once per call to create().
        AccessibleEmitter<Response> emitter = new NetworkEmitter(url, params, client);

        NetworkAccessDelegate delegate = LehoCommonsKit.get().getNetworkDelegate();
        final Observable<Response> source;
        // With a delegate registered, the delegate receives the emitter and chooses the Observable
        // to return; otherwise the emitter's own NetworkObservable is used.
        if (delegate != null) {
            source = delegate.onAssembly(emitter);
        } else {
            source = emitter.onEmit();
        }

        // subscribeOn keeps the blocking execute() off the caller's thread. unsubscribeOn makes
        // dispose, which cancels the call, run on io as well.
        return source
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Posts to the API host from LehoCommonsKit. The status code is not checked, so an error
     * page's body comes back as text.
     */
    public static Observable<String> string(Params params) {
        return create(LehoCommonsKit.get().getHost().api(), sOkHttpClient, params)
                .map(new Function<Response, String>() {
                    @Override
                    public String apply(Response response) throws Exception {
                        // string() reads the whole body into memory. close() then releases the
                        // connection, because the Response is not passed on.
                        final String responseString = response.body().string();
                        response.close();
                        return responseString;
                    }
                });
    }

    public static Observable<String> string(String url, Params params) {
        return create(url, sOkHttpClient, params)
                .map(new Function<Response, String>() {
                    @Override
                    public String apply(Response response) throws Exception {
                        final String responseString = response.body().string();
                        response.close();
                        return responseString;
                    }
                });
    }

    /**
     * Downloads the url's body into a file. A non-null consumer gets progress updates on the given
     * scheduler.
     */
    public static Observable<File> file(final String url, final Params params, final Consumer<ProgressChunk> consumer, final Scheduler scheduler) {
        final OkHttpClient httpClient;
        if (consumer != null) {
            // The derived client adds a network interceptor that swaps in a ProgressResponseBody.
            // Bytes therefore reach the consumer as readAll pulls them below.
            httpClient = sOkHttpClient.newBuilder()
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Response originalResponse = chain.proceed(chain.request());
                            ProgressResponseBody progressResponseBody = new ProgressResponseBody(
                                    originalResponse.body(), consumer, scheduler);
                            return originalResponse.newBuilder().body(progressResponseBody).build();
                        }
                    }).build();
        } else {
            httpClient = sOkHttpClient;
        }
        // The method is set to GET, so createRequest puts the params into the query string and
        // drops any files.
        return create(url, httpClient, params.method("GET"))
                .map(new Function<Response, File>() {
                    @Override
                    public File apply(@NonNull Response response) throws Exception {
                        // An error status, such as 404, is no file: its page is not saved.
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new NetworkError("HTTP " + response.code());
                        }
                        BufferedSource source = response.body().source();
                        File target = params.file;
                        // The name comes from the url alone. Two downloads of the same url with
                        // different query params write to the same cache file.
                        String fileName = MD5Utils.md5Hex(url);

                        // With no target the file goes to the cache directory. With a directory
                        // target it goes inside that directory. Any other File is used as the
                        // exact path.
                        if (target == null) {
                            target = createFile(null, fileName);
                        } else if (target.isDirectory()) {
                            target = createFile(target, fileName);
                        }

                        Sink sink = null;
                        // The finally block closes both sink and source even when readAll throws
                        // midway.
                        try {
                            sink = Okio.sink(target);
                            source.readAll(sink);
                        } finally {
                            if (sink != null) sink.close();
                            source.close();
                        }

                        return target;
                    }
                });
    }

    /**
     * Progress defaults to the main thread so the consumer can update UI.
     */
    public static Observable<File> file(String url, Params params, final Consumer<ProgressChunk> consumer) {
        return file(url, params, consumer, AndroidSchedulers.mainThread());
    }

    /**
     * With no consumer, the shared client is used and no progress is reported.
     */
    public static Observable<File> file(String url, Params params) {
        return file(url, params, null);
    }

    /**
     * The filter never returns false. An unsuccessful BaseResponse is thrown as a NetworkError,
     * which turns it into onError, and only successful ones pass.
     */
    public static <T, E> Observable<BaseResponse<T, E>> fromJson(String url,
                                                                 Params params,
                                                                 final Type type) {
        return string(url, params).map(new Function<String, BaseResponse<T, E>>() {
            @Override
            public BaseResponse<T, E> apply(@NonNull String body) throws Exception {
                return sGson.fromJson(body, type);
            }
        }).filter(new Predicate<BaseResponse<T, E>>() {
            @Override
            public boolean test(BaseResponse<T, E> tuple) throws Exception {
                if (!tuple.success()) {
                    throw new NetworkError(tuple);
                }
                return true;
            }
        });
    }

    /**
     * Same as the url variant, but against the API host from LehoCommonsKit.
     */
    public static <T, E> Observable<BaseResponse<T, E>> fromJson(Params params,
                                                                 final Type type) {
        return string(params).map(new Function<String, BaseResponse<T, E>>() {
            @Override
            public BaseResponse<T, E> apply(@NonNull String body) throws Exception {
                return sGson.fromJson(body, type);
            }
        }).filter(new Predicate<BaseResponse<T, E>>() {
            @Override
            public boolean test(BaseResponse<T, E> tuple) throws Exception {
                if (!tuple.success()) {
                    throw new NetworkError(tuple);
                }
                return true;
            }
        });
    }

    /**
     * Gson needs the full generic type, which erasure hides, so the adapter's TypeToken supplies
     * it.
     */
    public static <T, E> Observable<BaseResponse<T, E>> accept(Params params,
                                                               TypeAdapter<T, E> adapter) {
        return fromJson(params, adapter.getTypeToken().getType());
    }

    /**
     * Fixes the extra type E to Extra for the common case.
     */
    public static <T> Observable<BaseResponse<T, Extra>> request(Params params,
                                                                 TypeAdapter<T, Extra> adapter) {
        return accept(params, adapter);
    }

    /**
     * A null directory selects the "RxNetwork" folder in external cache storage when an SD card is
     * available, otherwise in internal cache. The folder is created if it is missing.
     */
    private static File createFile(File directory, String fileName) {
        if (directory == null) {
            Context context = LehoCommonsKit.get().getContext();
            if (SDCardUtils.isSDCardEnable()) {
                directory = new File(context.getExternalCacheDir(), "RxNetwork");
            } else {
                directory = new File(context.getCacheDir(), "RxNetwork");
            }
        }
        directory = FileUtils.mkdirs(directory);
        return new File(directory, fileName);
    }

    private static Request createRequest(String url, Params params) {
        Request.Builder rawBuilder = new Request.Builder();
        // url must be an absolute http or https URL. For anything else HttpUrl.parse returns null
        // and this line throws.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        // The tag is how CacheInterceptor later finds this request's cache time.
        rawBuilder.tag(params);

        // A cache time of zero or less bypasses any cached copy and goes to the network.
        // CacheInterceptor writes max-age only for positive values.
        if (params.getCacheMillisecond() <= 0) {
            rawBuilder.cacheControl(CacheControl.FORCE_NETWORK);
        }

        if (params.hasHeaders()) {
            for (Map.Entry<String, String> entity : params.getHeaders().entrySet()) {
                rawBuilder.addHeader(entity.getKey(), entity.getValue());
            }
        }

        // With neither params nor files, a method other than GET sends an empty body.
        if (params.hasParams() || params.hasFiles()) {
            // With GET, params become query parameters and files are ignored. A GET with only
            // files therefore sends neither query nor body.
            if ("GET".equalsIgnoreCase(params.method)) {
                if (params.hasParams()) {
                    for (Map.Entry<String, String> entity : params.getParams().entrySet()) {
                        urlBuilder.addQueryParameter(entity.getKey(), entity.getValue());
                    }
                }
            } else {
                // Any other method sends a multipart form with one text part per param and one
                // octet-stream part per file.
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);

                if (params.hasParams()) {
                    for (Map.Entry<String, String> entity : params.getParams().entrySet()) {
                        multipartBuilder.addFormDataPart(entity.getKey(), entity.getValue());
                    }
                }

                if (params.hasFiles()) {
                    for (Map.Entry<String, FilePair> entity : params.getFiles().entrySet()) {
                        FilePair filePair = entity.getValue();
                        // A null FilePair is skipped rather than sent as an empty part.
                        if (filePair == null) {
                            continue;
                        }

                        multipartBuilder.addFormDataPart(entity.getKey(), filePair.getFileName(),
                                RequestBody.create(OCTET_STREAM, filePair.getFile()));
                    }
                }

                rawBuilder.method(params.method, multipartBuilder.build());
            }
        } else if (!"GET".equalsIgnoreCase(params.method)) {
            // OkHttp rejects methods such as POST without a body, so an empty one is supplied.
            rawBuilder.method(params.method, RequestBody.create(null, new byte[0]));
        }

        // The URL is set only after the query parameters have been added to urlBuilder.
        rawBuilder.url(urlBuilder.build());

        return rawBuilder.build();
    }

    /**
     * Supplies the full parameterised BaseResponse type for Gson, since erasure drops T and E at
     * runtime.
     */
    public interface TypeAdapter<T, E> {
        TypeToken<BaseResponse<T, E>> getTypeToken();
    }

    /**
     * It runs as a network interceptor on responses from the server. It replaces their caching
     * headers with a max-age from the Params cache time, so a cache on the client can keep them.
     */
    private static class CacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Requests without a Params tag pass through unchanged.
            if (request.tag() == null || !(request.tag() instanceof Params)) {
                return chain.proceed(request);
            }
            try {
                Response originalResponse = chain.proceed(request);
                long cacheMillisecond = ((Params) request.tag()).getCacheMillisecond();
                if (originalResponse != null && cacheMillisecond > 0) {
                    // TimeUnit truncates: 90000 ms gives max-age=90, while 500 ms gives max-age=0.
                    String cacheControlStr = "max-age=" + TimeUnit.MILLISECONDS.toSeconds(cacheMillisecond);
                    return originalResponse.newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-Control", cacheControlStr)
                            .build();
                }
                return originalResponse;
            } catch (Throwable e) {
                // Interceptors may throw only IOException. Runtime failures are wrapped so OkHttp
                // reports them as a failed call.
                throw new IOException(e);
            }
        }
    }

    /**
     * Bundles url, params and a timeout-configured client so a NetworkAccessDelegate can inspect
     * the call before choosing how to emit it.
     */
    private static final class NetworkEmitter implements AccessibleEmitter<Response> {
        private String url;
        private Params params;
        private OkHttpClient client;

        private NetworkEmitter(String url, Params params, OkHttpClient client) {
            this.url = url;
            this.params = params;
            this.client = createHttpClient(client, params);
        }

        @Override
        public Params getParams() {
            return params;
        }

        @Override
        public String getUrl() {
            return url;
        }

        /**
         * Appends every param to the url as a query parameter, whatever the method, giving the
         * call's GET-style form.
         */
        @Override
        public String getQueryUrl() {
            Uri.Builder builder = Uri.parse(url).buildUpon();

            for (Map.Entry<String, String> entity : params.getParams().entrySet()) {
                builder.appendQueryParameter(entity.getKey(), entity.getValue());
            }

            return builder.build().toString();
        }

        @Override
        public OkHttpClient getClient() {
            return client;
        }

        @Override
        public Observable<Response> onEmit() {
            return new NetworkObservable(url, client, params);
        }

        /**
         * Timeouts are read as milliseconds from params. In OkHttp a value of 0 means no timeout.
         */
        private OkHttpClient createHttpClient(OkHttpClient sourceClient, Params params) {
            OkHttpClient.Builder clientBuilder = sourceClient.newBuilder();
            clientBuilder.readTimeout(params.readTimeout, TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(params.writeTimeout, TimeUnit.MILLISECONDS);
            clientBuilder.connectTimeout(params.connectTimeout, TimeUnit.MILLISECONDS);

            return clientBuilder.build();
        }
    }

    /**
     * Each subscription builds a fresh request and call and runs it synchronously on the
     * subscribing thread.
     */
    public static final class NetworkObservable extends Observable<Response> {
        private String url;
        private OkHttpClient client;
        private Params params;

        private NetworkObservable(String url, OkHttpClient client, Params params) {
            this.url = url;
            this.client = client;
            this.params = params;
        }

        @Override
        protected void subscribeActual(Observer<? super Response> observer) {
            final Request request = createRequest(url, params);
            final Call call = client.newCall(request).clone();
            // onSubscribe comes before execute() so a downstream dispose can cancel the call while
            // it blocks.
            observer.onSubscribe(new CallDisposable(call));
            boolean done = false;

            try {
                Response response = call.execute();
                // After a cancel nothing is emitted.
                if (!call.isCanceled()) {
                    observer.onNext(response);
                } else {
                    // Nobody takes it now, so its body and connection are released here.
                    response.close();
                }

                if (!call.isCanceled()) {
                    // done is set before onComplete. An exception thrown from onComplete then goes
                    // to RxJavaPlugins instead of an onError after completion.
                    done = true;
                    observer.onComplete();
                }
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                // Failures from execute() or onNext reach onError only while the call is not
                // canceled. Errors caused by a dispose are dropped.
                if (done) {
                    RxJavaPlugins.onError(t);
                } else if (!call.isCanceled()) {
                    try {
                        observer.onError(t);
                    } catch (Throwable inner) {
                        Exceptions.throwIfFatal(inner);
                        // If onError itself throws, both errors are reported together to the
                        // global handler.
                        RxJavaPlugins.onError(new CompositeException(t, inner));
                    }
                }
            }
        }
    }

    /**
     * Disposing cancels the call. isDisposed follows the call's canceled flag, so a cancel made
     * elsewhere also counts as disposed.
     */
    private static final class CallDisposable implements Disposable {
        private final Call call;

        private CallDisposable(Call call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return call.isCanceled();
        }
    }

    private static class NumberJsonDeserializer implements JsonDeserializer<Number> {
        @Override
        public Number deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // JSON null and "" both give 0. A string such as "12" is still parsed by the getAs
            // methods below, giving 12 for an int field.
            if (json.isJsonNull() || TextUtils.isEmpty(json.getAsString())) {
                return 0;
            }

            if (typeOfT == int.class) {
                return json.getAsInt();
            }

            if (typeOfT == long.class) {
                return json.getAsLong();
            }

            if (typeOfT == double.class) {
                return json.getAsDouble();
            }

            if (typeOfT == float.class) {
                return json.getAsFloat();
            }

            return 0;
        }
    }

    /**
     * Wraps a response body and counts the bytes as they are read, posting progress to the
     * scheduler after each read.
     */
    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final Consumer<ProgressChunk> progressChunkConsumer;
        /**
         * One ProgressChunk belongs to this body. Every scheduled task calls update on it with
         * that read's figures.
         */
        private final ProgressChunk progressChunk = new ProgressChunk();
        private final Scheduler scheduler;

        private BufferedSource bufferedSource;

        private ProgressResponseBody(ResponseBody responseBody, Consumer<ProgressChunk> progressChunkConsumer, Scheduler scheduler) {
            this.responseBody = responseBody;
            this.progressChunkConsumer = progressChunkConsumer;
            this.scheduler = scheduler;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The counting stream is created once, so repeated source() calls share it and the
            // byte total is never reset.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private void updateProgressChunk(final long bytesRead, final long contentLength, final boolean done) {
            // One task is scheduled per read. Exceptions from the consumer are ignored so a
            // progress failure cannot break the download.
            scheduler.scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressChunkConsumer.accept(progressChunk.update(bytesRead, contentLength, done));
                    } catch (Exception ignore) {
                    }
                }
            });
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // End of stream (-1) adds nothing. Reads of 8192, 8192 and 3000 bytes followed
                    // by -1 report 8192, 16384, 19384, then 19384 with done set. contentLength may
                    // be -1 when the size is unknown.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    updateProgressChunk(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}
