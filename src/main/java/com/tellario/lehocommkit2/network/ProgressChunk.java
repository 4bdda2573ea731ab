/*
 * Mutable progress snapshot of bytes read, total length and completion flag. Construction and
 * update are package-private, so only this package fills it in.
 */
package com.tellario.lehocommkit2.network;

public final class ProgressChunk {

    private long bytesRead;
    private long contentLength;
    private boolean done;

    ProgressChunk() {

    }

    /**
     * Overwrites all three fields and returns the same instance, so one object can be reused for
     * every progress step.
     */
    ProgressChunk update(long bytesRead, long contentLength, boolean done) {
        this.bytesRead = bytesRead;
        this.contentLength = contentLength;
        this.done = done;
        return this;
    }

    public final long getBytesRead() {
        return bytesRead;
    }

    public final long getContentLength() {
        return contentLength;
    }

    public final boolean isDone() {
        return done;
    }
}
