/*
 * File system helpers for creating directories, deleting recursively, copying and writing bytes,
 * and naming new files. Every stream opened here is closed through closeIO, which swallows close
 * errors.
 */
package com.tellario.lehocommkit2.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public final class FileUtils {

    private FileUtils() {
        throw new AssertionError("no instance");
    }

    /** Creates the directory when it is missing and returns it. */
    public static File mkdirs(File dir) {
        if (!dir.exists()) {
            // The mkdirs result is not checked, so the returned File may still not exist if
            // creation failed.
            dir.mkdirs();
        }
        return dir;
    }

    public static File mkdirs(File parent, String name) {
        return mkdirs(new File(parent, name));
    }

    public static File mkdirs(String parent, String name) {
        return mkdirs(new File(parent, name));
    }

    /** Deletes a file, or a directory with all it holds. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles gives null for a directory that cannot be read; in that case only the
        // directory itself is tried.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete removes only empty directories. A child
                // that cannot be deleted leaves its parent in place, and false is returned.
                delete(child);
            }
        }
        // The result reports only on the top file or directory.
        return file.delete();
    }

    public static void closeIO(Closeable... closeables) {
        // A null array and null entries are both skipped.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // nothing left to do with a stream that does not close
                }
            }
        }
    }

    public static void copyFile(File src, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream; dest is created or
            // truncated when it is opened.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed even when the copy throws, and a failure while closing never
            // hides the copy's exception.
            closeIO(in, out);
        }
    }

    /** Throws NullPointerException for null data, leaving no file behind. */
    public static void writeFileFromData(File file, byte[] data, boolean append) throws IOException {
        // The check comes before the FileOutputStream, which would otherwise create or empty the
        // file.
        Preconditions.checkNotNull(data, "No data to write to " + file);
        // With append true the data goes after the existing content; with false it replaces that
        // content.
        OutputStream out = new FileOutputStream(file, append);
        try {
            out.write(data);
        } finally {
            closeIO(out);
        }
    }

    /** A new, unused file name in dir that ends with key, so temp-file cleanup finds it. */
    public static File createTempFile(File dir, String key) {
        // Only the File object is made; nothing is created on disk except dir. Names take the form
        // <uuid>.key.
        return new File(mkdirs(dir), UUID.randomUUID() + "." + key);
    }

    public static File createCameraFile(File dir, String key, boolean isPng) {
        // Names take the form key_<millis>.jpg, so two calls in the same millisecond return the
        // same file.
        return new File(mkdirs(dir), key + "_" + System.currentTimeMillis() + (isPng ? ".png" : ".jpg"));
    }
}
