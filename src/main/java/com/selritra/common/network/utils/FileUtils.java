/*
 * Folder and file helpers that ignore the results of mkdirs and delete, so callers must check
 * existence themselves.
 */
package com.selritra.common.network.utils;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

    private FileUtils() {
    }

    public static File mkdirs(String parent, String name) {
        // The name is resolved inside parent, so ("cache", "img") creates and returns cache/img.
        return mkdirs(new File(parent, name));
    }

    /** Creates the folder when missing and returns it. */
    public static File mkdirs(File dir) {
        // A null dir, as getParentFile gives for a bare file name, is returned unchanged as null.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Creates the file (and its folder) when missing; false when that fails. */
    public static boolean createNewFile(File file) {
        mkdirs(file.getParentFile());
        try {
            // A file that already exists counts as success and is left untouched.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void delete(File file) {
        // Children are deleted first because a folder that still holds files cannot be deleted.
        // listFiles gives null on error, and then only the folder itself is tried.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
