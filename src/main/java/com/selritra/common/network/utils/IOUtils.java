/*
 * Whole-file read and write helpers. Every stream is closed in finally through close, which
 * ignores null and close failures.
 */
package com.selritra.common.network.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtils {

    private IOUtils() {
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] toByteArray(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8192-byte chunks until read returns -1. A missing file throws
            // FileNotFoundException, which is an IOException, so the result is null.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            // in stays null when FileInputStream throws, and close accepts null.
            close(in);
        }
    }

    /** Replaces the file's content with data, creating its folder when missing. */
    public static void writeFile(File file, byte[] data) throws IOException {
        FileUtils.mkdirs(file.getParentFile());
        // false truncates an existing file rather than appending to it. A write error propagates
        // after the stream is closed.
        OutputStream out = new FileOutputStream(file, false);
        try {
            out.write(data);
        } finally {
            close(out);
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
