/*
 * Holds one upload, either as ready-made bytes or as a File, with an optional name. When both
 * bytes and a file are set, the bytes win. A missing name falls back to the file's own name.
 */
package com.selritra.common.network;

import android.text.TextUtils;

import com.selritra.common.network.utils.IOUtils;

import java.io.File;

public class FilePair {
    private String mFileName;
    private File mFile;
    private byte[] mBinaryData;

    public FilePair(String fileName, byte[] data) {
        this.mFileName = fileName;
        this.mBinaryData = data;
    }

    public FilePair(String fileName, File file) {
        this.mFileName = fileName;
        this.mFile = file;
    }

    public FilePair(File file) {
        this.mFile = file;
    }

    public byte[] toBinaryData() {
        byte[] data = mBinaryData;
        if (null == data) {
            // With neither bytes nor a file, the result is null.
            if (null == mFile) {
                data = null;
            } else {
                // The file is read again on every call; nothing is kept.
                data = IOUtils.toByteArray(mFile);
            }
        }
        return data;
    }

    public String getFileName() {
        // The derived name is stored in mFileName, so later calls return it without asking the
        // File.
        if (TextUtils.isEmpty(mFileName) && null != mFile) {
            mFileName = mFile.getName();
        }
        return mFileName;
    }

    public File getFile() {
        return mFile;
    }
}
