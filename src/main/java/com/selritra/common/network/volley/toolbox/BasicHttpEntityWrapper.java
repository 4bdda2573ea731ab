/*
 * Wraps an HTTP entity so that reading its body reports download progress to the owning Request.
 * setContent wraps the given stream in an inner stream whose read and skip calls add the bytes
 * consumed to a running count and pass that count, the entity's content length and a more-data
 * flag to Request.onNetworkProgress. getContent hands out the wrapper, so whoever reads the entity
 * drives the progress calls. Each setContent call starts a fresh count.
 */
package com.selritra.common.network.volley.toolbox;

import android.support.annotation.NonNull;

import com.selritra.common.network.http.BasicHttpEntity;
import com.selritra.common.network.http.EmptyInputStream;
import com.selritra.common.network.volley.Request;

import java.io.IOException;
import java.io.InputStream;

/**
 * http请求封装类用于获取下载进度
 */

class BasicHttpEntityWrapper extends BasicHttpEntity {

    private static final String TAG = "BasicHttpEntityWrapper";


    private BasicInputStream mContent;

    private Request mRequest;

    BasicHttpEntityWrapper(Request request) {
        mRequest = request;

    }


    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        return mContent;
    }

    @Override
    public void setContent(InputStream inputStream) {
        mContent = new BasicInputStream(inputStream);
    }

    @Override
    public boolean isStreaming() {
        // False before any setContent call, and also when the wrapped source is the shared empty
        // stream instance.
        return mContent != null && mContent.source() != EmptyInputStream.INSTANCE;
    }

    private void onNetworkProgress(long currentSize, boolean hasMore) {
        // The total is whatever content length was set on this entity, read fresh on every call.
        mRequest.onNetworkProgress(currentSize, getContentLength(), hasMore);
    }

    private class BasicInputStream extends InputStream {
        private InputStream mInputStream;
        private long mProgress;

        private BasicInputStream(InputStream inputStream) {
            mInputStream = inputStream;
        }

        @Override
        public int read() throws IOException {
            int byteRead = mInputStream.read();
            // a single byte was read unless the end of the stream was reached
            if (byteRead != -1) {
                mProgress++;
            }
            // Progress is reported even at end of stream, with hasMore false, so the request gets
            // a final call.
            onNetworkProgress(mProgress, byteRead != -1);
            return byteRead;
        }

        @Override
        public int available() throws IOException {
            return mInputStream.available();
        }

        @Override
        public void close() throws IOException {
            mInputStream.close();
        }

        @Override
        public void mark(int readlimit) {
            mInputStream.mark(readlimit);
        }

        @Override
        public boolean markSupported() {
            return mInputStream.markSupported();
        }

        @Override
        public int read(@NonNull byte[] buffer) throws IOException {
            int byteRead = mInputStream.read(buffer);
            // A return of 0 or -1 adds nothing, and only -1 marks the end, so a zero-byte read
            // still reports hasMore as true.
            if (byteRead > 0) {
                mProgress += byteRead;
            }
            onNetworkProgress(mProgress, byteRead != -1);
            return byteRead;
        }

        @Override
        public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
            int byteRead = mInputStream.read(buffer, byteOffset, byteCount);
            if (byteRead > 0) {
                mProgress += byteRead;
            }
            onNetworkProgress(mProgress, byteRead != -1);
            return byteRead;
        }

        @Override
        public synchronized void reset() throws IOException {
            mInputStream.reset();
        }

        @Override
        public long skip(long byteCount) throws IOException {
            byteCount = mInputStream.skip(byteCount);
            // Skipped bytes count as progress: skipping 100 bytes after 50 were read reports 150.
            // A skip of 0 reports hasMore as false.
            mProgress += byteCount;
            onNetworkProgress(mProgress, byteCount != 0);
            return byteCount;
        }

        /**
         * Lets isStreaming compare the wrapped stream against the empty instance.
         */
        public InputStream source() {
            return mInputStream;
        }
    }
}
