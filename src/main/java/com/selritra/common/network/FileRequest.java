/*
 * Downloads a reply straight into a file at a fixed path instead of converting it with a
 * Converter. Progress updates are posted through a ProgressDelivery built on a Handler for the
 * main looper. Caching is off twice over: the cache time is zero and the key is null, and either
 * one alone makes parseNetworkResponse skip the cache.
 */
package com.selritra.common.network;

import android.os.Handler;
import android.os.Looper;

import com.selritra.common.network.cache.CacheKey;
import com.selritra.common.network.callback.Callback;
import com.selritra.common.network.utils.IOUtils;
import com.selritra.common.network.utils.Verify;
import com.selritra.common.network.volley.ParseError;

import java.io.File;
import java.io.IOException;

public class FileRequest extends BasicRequest<File> {
    private static final String TAG = "FileRequest";

    private String mSavePath;

    private ProgressDelivery mDelivery;

    public FileRequest(int method, String url, String saveFilePath, Callback<File> callback) {
        super(method, url, callback);
        // The save path must be non-null when the request is built.
        mSavePath = Verify.checkNotNull(saveFilePath);
        // Uses a Handler on the main looper, so progress reaches the callback on the main thread.
        mDelivery = new ProgressDelivery(new Handler(Looper.getMainLooper()));
    }

    public FileRequest(
            int method, String url, String saveFilePath,
            RequestParams params, Callback<File> callback) {
        super(method, url, params, callback);
        mSavePath = Verify.checkNotNull(saveFilePath);
        mDelivery = new ProgressDelivery(new Handler(Looper.getMainLooper()));
    }

    @Override
    protected File convert(byte[] data, String charset) throws IOException, ParseError {
        File file = new File(mSavePath);
        // Unlike the parent's convert, neither data nor charset is checked here, and the bytes are
        // written whatever their charset.
        IOUtils.writeFile(file, data);
        return file;
    }

    @Override
    public void onNetworkProgress(long current, long total, boolean downloadOrUpload) {
        super.onNetworkProgress(current, total, downloadOrUpload);
        // mProgressCallback is null when the callback is not a ProgressCallback, and it is passed
        // on unchanged.
        mDelivery.postProgress(mProgressCallback, current, total);
    }

    @Override
    public long getCacheTime() {
        // A zero here overrides any setCacheTime value.
        return 0;
    }

    @Override
    public CacheKey getSupportCacheKey() {
        // File type do not need cache.
        return null;
    }
}
