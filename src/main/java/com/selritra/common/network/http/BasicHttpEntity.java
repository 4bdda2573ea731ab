/*
 * Holds a response body as an InputStream plus a declared length, both supplied through setters
 * after construction. writeTo drains that stream into a caller's stream and closes the
 * destination.
 */
package com.selritra.common.network.http;

import com.selritra.common.network.utils.Verify;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从服务器获取的Body数据流
 */
public class BasicHttpEntity extends AbsHttpEntity {


    /** 内容输入流 */
    private InputStream content;

    /** 资源长度 */
    private long length = -1;


    @Override
    public boolean isStreaming() {
        // False when no stream was set or when the stream is the shared EmptyInputStream instance.
        return content != null && content != EmptyInputStream.INSTANCE;
    }

    @Override
    public long getContentLength() {
        // Returns -1 until setContentLength is called, meaning the length is unknown.
        return length;
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        // Fails through Verify.checkState if setContent was never called.
        Verify.checkState(content != null, "Content has not been provided");
        return content;
    }

    public void setContentLength(long length) {
        this.length = length;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        Verify.checkNotNull(outputStream, "OutputStream can not be NULL.");
        final InputStream inputStream = getContent();
        try {
            final byte[] tmp = new byte[4096];
            int length;
            // Copies in 4096-byte chunks until read returns -1; a 10000-byte body needs at least
            // three reads, such as 4096, 4096 and 1808.
            while ((length = inputStream.read(tmp)) != -1) {
                outputStream.write(tmp, 0, length);
            }
        } finally {
            // Closes the destination even when a read or write fails; the source stream is not
            // closed here.
            outputStream.close();
        }
    }
}
