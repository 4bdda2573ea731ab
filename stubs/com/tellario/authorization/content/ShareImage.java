/*
 * Stand-in for the maker's share SDK (com.tellario.authorization, not served; a sign-in and share
 * service not rebuilt here):
 * an image given as a file, as bytes or as a URL.
 */
package com.tellario.authorization.content;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareImage {

    private File file;
    private byte[] data;
    private String url;

    public ShareImage(File file) {
        this.file = file;
    }

    public ShareImage(byte[] data) {
        this.data = data;
    }

    public ShareImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The image's bytes; a URL image has none here, and an unreadable file gives none. */
    public byte[] toBinaryData() {
        if (data != null) {
            return data;
        }
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }
}
