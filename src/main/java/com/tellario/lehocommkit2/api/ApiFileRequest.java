/*
 * A POST request whose body the base FileRequest writes out as a file. Both constructors apply the
 * same request settings, and convert screens the bytes for a JSON error reply before the base
 * conversion sees them.
 */
package com.tellario.lehocommkit2.api;

import com.selritra.common.network.FileRequest;
import com.selritra.common.network.RequestParams;
import com.selritra.common.network.callback.Callback;
import com.selritra.common.network.volley.DefaultRetryPolicy;
import com.selritra.common.network.volley.ParseError;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiFileRequest extends FileRequest {

    private static final String TAG = "ApiFileRequest";

    public ApiFileRequest(String url, String downloadPath, Callback<File> callback) {
        super(Method.POST, url, downloadPath, callback);
        initialize();
    }

    public ApiFileRequest(String url, String downloadPath, RequestParams params, Callback<File> callback) {
        super(Method.POST, url, downloadPath, params, callback);
        initialize();
    }

    private void initialize() {
        // 文件请求不缓存，超时30秒，重试1次
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30), 1, 1.0f));
    }

    @Override
    protected File convert(byte[] bytes, String charset) throws IOException, ParseError {
        // 验证返回内容是否为错误信息，是则转化为错误回传
        final Error error = Error.parser(bytes, charset);
        // A body that is not JSON gives a null error and is saved as usual. A JSON body passes
        // only when err equals ok, ignoring case. So {"err":"x"}, or JSON with no err field,
        // throws ParseError carrying the Error text.
        if (error != null && !error.isSuccess()) {
            throw new ParseError(new IllegalAccessException(error.toString()));
        }
        return super.convert(bytes, charset);
    }
}
