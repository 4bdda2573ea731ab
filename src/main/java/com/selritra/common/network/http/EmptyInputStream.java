/*
 * One shared instance serves every empty body because the stream holds no state, and each read
 * reports end of stream at once.
 */
package com.selritra.common.network.http;

import java.io.InputStream;

/**
 * The content of a body with no bytes.
 */
public final class EmptyInputStream extends InputStream {

    public static final EmptyInputStream INSTANCE = new EmptyInputStream();

    private EmptyInputStream() {
    }

    @Override
    public int read() {
        return -1;
    }

    @Override
    public int available() {
        return 0;
    }
}
