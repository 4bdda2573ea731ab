/*
 * Static facade over one shared NetworkClient that is built and configured when the class loads.
 * It uses the OkHttp3Stack transport, the kit's converter and a cache directory, then adds
 * ApiInterceptor followed by the kit's own interceptors. requestApi posts parameters to the kit's
 * API host and reports a BaseResponse envelope, and downloadApi sends the same kind of request but
 * saves the body as a file. The get, post, execute and download overloads pass straight through to
 * the client. downloadSync bypasses the client with a one-off OkHttp call, and intercepts reaches
 * a non-public client method by reflection.
 */
package com.tellario.lehocommkit2.api;

import android.annotation.SuppressLint;

import com.tellario.lehocommkit2.LehoCommonsKit;
import com.tellario.lehocommkit2.api.net.OkHttp3Stack;
import com.tellario.lehocommkit2.component.FileManager;
import com.tellario.lehocommkit2.component.OkHttpComponent;
import com.tellario.lehocommkit2.utils.FileUtils;
import com.selritra.common.network.BasicRequest;
import com.selritra.common.network.NetworkClient;
import com.selritra.common.network.RequestParams;
import com.selritra.common.network.callback.Callback;
import com.selritra.common.network.volley.Request;

import java.lang.reflect.Method;

/**
 * @see NetworkClient
 */
@Deprecated
public class NetworkApi {

    public static final String CMD = "cmd";
    /**
     * Built from LehoCommonsKit and FileManager during class initialization, so both must be ready
     * before any member of this class is first touched. The lint suppression covers the context
     * that this static client keeps.
     */
    @SuppressLint("StaticFieldLeak")
    private static final NetworkClient sNetworkClient = NetworkClient.newBuilder(LehoCommonsKit.get().getContext())
            .setHttpStack(new OkHttp3Stack())
            .setConverter(LehoCommonsKit.get().getConverterCreator().onCreate())
            .setDefaultCacheDir(FileUtils.mkdirs(FileManager.get().getCacheDirFile(), "network").getAbsolutePath())
            .build();


    static {
        // Static blocks run in source order, so the client already exists here and ApiInterceptor
        // is added before the interceptors the kit registers.
        sNetworkClient.addInterceptor(new ApiInterceptor());
        LehoCommonsKit.get().getApiInterceptor().interceptors(sNetworkClient);
    }

    private static final Method sInterceptorsMethod;

    static {
        // Looks up the client's declared intercepts(BasicRequest, RequestParams) and opens it with
        // setAccessible. If the lookup throws, the exception is ignored and the field stays null.
        Method method = null;
        try {
            method = NetworkClient.class.getDeclaredMethod("intercepts", BasicRequest.class, RequestParams.class);
            method.setAccessible(true);
        } catch (Exception ignore) {
        }
        sInterceptorsMethod = method;
    }

    private NetworkApi() {
    }


    @Deprecated
    public static <T, E> Request<BaseResponse<T, E>> requestApi(RequestParams params, BaseApiListener<T, E> listener) {
        // Overloads without cacheTime pass 0.
        return requestApi(params, listener, 0);
    }

    @Deprecated
    public static <T, E> Request<BaseResponse<T, E>> requestApi(RequestParams params, BaseApiListener<T, E> listener, long cacheTime) {
        // Always POSTs to the API host URL taken from LehoCommonsKit. The listener is typed on the
        // whole envelope, so post's type parameter is BaseResponse<T, E>.
        return post(LehoCommonsKit.get().getHost().api(), params, listener, cacheTime);
    }

    /**
     * These overloads accept ApiListener, which fixes the ext type to Extra.
     */
    @Deprecated
    public static <T> Request<BaseResponse<T, Extra>> requestApi(RequestParams params, ApiListener<T> listener) {
        return requestApi(params, listener, 0);
    }

    @Deprecated
    public static <T> Request<BaseResponse<T, Extra>> requestApi(RequestParams params, ApiListener<T> listener, long cacheTime) {
        return post(LehoCommonsKit.get().getHost().api(), params, listener, cacheTime);
    }

    @Deprecated
    public static void downloadApi(RequestParams params, String downloadPath, DownloadCallback listener) {
        // onStart runs here, before the request is built and queued, and only when a listener is
        // given.
        if (listener != null) {
            listener.onStart();
        }
        // Uses ApiFileRequest so that a JSON error reply becomes a failure instead of a saved
        // file. It runs with cache time 0, and unlike download it returns no Request handle.
        ApiFileRequest fileRequest = new ApiFileRequest(LehoCommonsKit.get().getHost().api(), downloadPath, params, listener);
        sNetworkClient.execute(fileRequest, 0);
    }


    @Deprecated
    public static <T> Request<T> get(String url, Callback<T> callback) {
        return sNetworkClient.get(url, callback);
    }


    @Deprecated
    public static <T> Request<T> get(String url, RequestParams params, Callback<T> callback) {
        return sNetworkClient.get(url, params, callback);
    }

    /**
     * @see NetworkClient#get(String, Callback, long)
     */
    @Deprecated
    public static <T> Request<T> get(String url, Callback<T> callback, long cacheTime) {
        return sNetworkClient.get(url, callback, cacheTime);
    }

    /**
     * @see NetworkClient#get(String, RequestParams, Callback, long)
     */
    @Deprecated
    public static <T> Request<T> get(String url, RequestParams params, Callback<T> callback, long cacheTime) {
        return sNetworkClient.get(url, params, callback, cacheTime);
    }

    /**
     * @see NetworkClient#post(String, Callback)
     */
    @Deprecated
    public static <T> Request<T> post(String url, Callback<T> callback) {
        return sNetworkClient.post(url, callback);
    }

    /**
     * @see NetworkClient#post(String, RequestParams, Callback)
     */
    @Deprecated
    public static <T> Request<T> post(String url, RequestParams params, Callback<T> callback) {
        return sNetworkClient.post(url, params, callback);
    }

    /**
     * @see NetworkClient#post(String, Callback, long)
     */
    @Deprecated
    public static <T> Request<T> post(String url, Callback<T> callback, long cacheTime) {
        return sNetworkClient.post(url, callback, cacheTime);
    }

    /**
     * @see NetworkClient#post(String, RequestParams, Callback, long)
     */
    @Deprecated
    public static <T> Request<T> post(String url, RequestParams params, Callback<T> callback, long cacheTime) {
        return sNetworkClient.post(url, params, callback, cacheTime);
    }


    /**
     * @see NetworkClient#execute(BasicRequest, long)
     */
    @Deprecated
    public static <T> Request<T> execute(BasicRequest<T> request) {
        // Cache time 0 when none is given.
        return sNetworkClient.execute(request, 0);
    }

    /**
     * @see NetworkClient#execute(BasicRequest, long)
     */
    @Deprecated
    public static <T> Request<T> execute(BasicRequest<T> request, long cacheTime) {
        return sNetworkClient.execute(request, cacheTime);
    }


    /**
     * @see NetworkClient#download
     */
    @Deprecated
    public static Request<?> download(String url, String downloadPath, DownloadCallback listener) {
        return sNetworkClient.download(url, downloadPath, listener);
    }

    /**
     * @see NetworkClient#download
     */
    @Deprecated
    public static Request<?> download(String url, String downloadPath, RequestParams params, DownloadCallback listener) {
        return sNetworkClient.download(url, downloadPath, params, listener);
    }

    @Deprecated
    public static byte[] downloadSync(String url) {
        try {
            // Blocks the calling thread and builds a new client on every call. An error status, and
            // any exception, including one from a null body, returns null.
            okhttp3.Response response = OkHttpComponent.newBuilder()
                    .build()
                    .newCall(new okhttp3.Request.Builder()
                            .url(url)
                            .build())
                    .execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            return response
                    .body()
                    .bytes();
        } catch (Exception e) {
            return null;
        }
    }

    @Deprecated
    public static boolean intercepts(BasicRequest<?> request, RequestParams params) throws Exception {
        // Invokes the looked-up method on the shared client and unboxes its result as a boolean.
        // Exceptions thrown inside that method reach the caller wrapped in
        // InvocationTargetException, as Method.invoke does.
        return (boolean) sInterceptorsMethod.invoke(sNetworkClient,request,params);
    }
}
