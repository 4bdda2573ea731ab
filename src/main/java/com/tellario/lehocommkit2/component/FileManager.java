/*
 * Creates one shared object that chooses the app's working folders. The root folder is under the
 * external cache folder when external storage is mounted, and under the internal cache folder
 * otherwise. The image folder is on external storage or in the internal cache in the same way.
 * Creating the object also starts a background task that deletes stale files from the temp folder.
 * init must run before get, and most getters make their folder again on each call.
 */
package com.tellario.lehocommkit2.component;

import android.content.Context;
import android.os.Environment;

import com.tellario.lehocommkit2.utils.FileUtils;
import com.tellario.lehocommkit2.utils.Preconditions;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.TimeUnit;

public class FileManager {

    /**
     * Set once by init; get fails until then.
     */
    private static FileManager  MANAGER;

    private static final String ROOT_DIR_NAME    = "Selritra";
    private static final String TEMP_DIR_NAME    = "temp";
    private static final String CACHE_DIR_NAME   = "cache";
    private static final String FONT_DIR_NAME    = "font";
    private static final String APK_DIR_NAME     = "apk";
    private static final String IMAGE_DIR_NAME   = "ZBImage";
    /**
     * One day, 86,400,000 ms; temp files older than this are deleted.
     */
    private static final long   MAX_CACHE_TIME   = TimeUnit.DAYS.toMillis(1);
    /**
     * Endings checked with endsWith on the whole name, not only an extension, so both "a.tmp" and
     * "xcrop" match.
     */
    private static final String CLEAR_CACHE_SUFFIX[] = {
            "details",
            "crop",
            "tmp",
            "img"
    };


    /**
     * Only the first call builds the manager; later calls and their contexts are ignored.
     */
    public static void init(Context context) {
        if (MANAGER == null) {
            synchronized (FileManager.class) {
                if (MANAGER == null) {
                    MANAGER = new FileManager(context);
                }
            }
        }
    }

    public static FileManager get() {
        Preconditions.checkState(MANAGER != null, "The FileManager is not initialize!");
        return MANAGER;
    }

    private String mRootDirFile;
    private String mZBImageFile;

    private FileManager(Context context) {
        initRootDirFile(context);
        checkCacheTempFiles();
    }

    private void checkCacheTempFiles() {
        // Runs on another thread so the constructor does not wait on disk; any exception is
        // printed and dropped, so a failed cleanup never reaches the caller.
        ThreadHelper.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File tempDir = new File(mRootDirFile, TEMP_DIR_NAME);
                    clearTempFiles(tempDir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void clearTempFiles(File dir) {
        // A temp folder that is missing or is not a folder is left alone.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (!file.isFile()) return false;
                    boolean accept = false;
                    for (String suffix : CLEAR_CACHE_SUFFIX) {
                        // A file is taken if any ending matches and it was last modified more than
                        // a day ago. A "x.tmp" changed 25 hours ago is deleted, and one changed 23
                        // hours ago is kept.
                        accept |= file.getName().endsWith(suffix) && System.currentTimeMillis() > (file.lastModified() + MAX_CACHE_TIME);
                    }
                    return accept;
                }
            });
            // listFiles returns null when the folder cannot be read.
            if (files != null && files.length != 0) {
                for (File file : files) {
                    FileUtils.delete(file);
                }
            }
        }
    }

    private void initRootDirFile(Context context) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // The root folder path is fixed here; the getters below only add subfolder names to
            // it.
            mRootDirFile = FileUtils.mkdirs(context.getExternalCacheDir(), ROOT_DIR_NAME).getAbsolutePath();
            mZBImageFile = FileUtils.mkdirs(Environment.getExternalStorageDirectory(), IMAGE_DIR_NAME).getAbsolutePath();
        } else {
            mRootDirFile = FileUtils.mkdirs(context.getCacheDir(), ROOT_DIR_NAME).getAbsolutePath();
            mZBImageFile = FileUtils.mkdirs(context.getCacheDir(), IMAGE_DIR_NAME).getAbsolutePath();
        }
    }

    public File getRootDirFile() {
        // Unlike the other getters, this one does not create the folder.
        return new File(mRootDirFile);
    }

    /**
     * 临时文件夹，其中超过一天的临时文件会被自动清理。
     */
    public File getTempDirFile() {
        // Making the folder on each call brings it back if it was deleted after startup.
        return FileUtils.mkdirs(mRootDirFile, TEMP_DIR_NAME);
    }

    /**
     * 缓存文件夹
     */
    public File getCacheDirFile() {
        return FileUtils.mkdirs(mRootDirFile, CACHE_DIR_NAME);
    }

    public File getFontDirFile() {
        return FileUtils.mkdirs(mRootDirFile, FONT_DIR_NAME);
    }

    /**
     * 图片文件夹
     */
    public File getZBImageFile() {
        return FileUtils.mkdirs(new File(mZBImageFile));
    }

    /**
     * apk文件夹
     */
    public File getApkDirFile() {
        return FileUtils.mkdirs(mRootDirFile, APK_DIR_NAME);
    }

}
