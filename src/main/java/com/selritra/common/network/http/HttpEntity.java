/*
 * Content is offered two ways: getContent hands out the stream, and writeTo copies it into a given
 * output stream.
 */
package com.selritra.common.network.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The body of a response: a stream of content with its length.
 */
public interface HttpEntity {

    /** True while the content is a stream still to be read. */
    boolean isStreaming();

    /** The length in bytes, or -1 when unknown. */
    long getContentLength();

    InputStream getContent() throws IOException, IllegalStateException;

    void writeTo(OutputStream outputStream) throws IOException;
}
