/*
 * Builds a multipart/form-data request body in memory. Each addPair call appends one part to a
 * byte buffer, and the random boundary chosen at construction ties the parts to the Content-Type
 * value. The first addPair writes the opening delimiter. Each text part ends with a delimiter line
 * that opens the next part, and a file part added with isLast true writes the closing delimiter
 * instead. getContent and writeTo hand out the buffered bytes, so they are meant to run after all
 * parts are added.
 */
package com.selritra.common.network.entity;

import android.text.TextUtils;
import android.util.Log;

import com.selritra.common.network.FilePair;
import com.selritra.common.network.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * 请求body
 */

public class BasicRequestBody implements RequestBody {

    private static final String LOG_TAG = "BasicRequestBody:";

    /**
     * Alphabet for the boundary: 64 characters, each one picked at random by generateBoundary.
     */
    private static final char[] MULTIPART_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    // 是否对开头的开分割线字符串进行写入
    private boolean isSetFirst;
    // 是否对末尾的结尾分割线字符串进行写入
    private boolean isSetLast;

    //分割换行
    private final String NEW_LINE_STR = "\r\n";
    // 文件类型
    private final String CONTENT_TYPE = "Content-Type: ";
    // 描述
    private final String CONTENT_DISPOSITION = "Content-Disposition: ";
    private final String TYPE_TEXT_CHARSET = "text/plain; charset=UTF-8";
    private final String TYPE_OCTET_STREAM = "application/octet-stream";

    private final byte[] BINARY_ENCODING = "Content-Transfer-Encoding: binary\r\n\r\n".getBytes();
    private final byte[] BIT_ENCODING = "Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes();

    /**
     * Holds the whole encoded body; every addPair appends to it and the getters read it back.
     */
    private ByteArrayOutputStream mBos;

    /**
     * Fixed per instance, so the Content-Type header and every delimiter in the body carry the
     * same value.
     */
    private String mBoundary;

    public BasicRequestBody() {
        this.mBos = new ByteArrayOutputStream();
        this.mBoundary = generateBoundary();
    }

    /**
     * 生成boundary字符串
     */
    private String generateBoundary() {
        StringBuilder buf = new StringBuilder();
        Random rand = new Random();
        // Thirty draws, so the boundary is always 30 characters long.
        for (int i = 0; i < 30; i++) {
            buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
        }
        return buf.toString();
    }

    /**
     * 写入开头分隔行，增加了状态判断，确保只写入一次
     */
    private void writeFirstBoundaryIfNeeds() {
        // If the write fails the flag stays false, so a later addPair tries the opening delimiter
        // again.
        if (!isSetFirst) {
            try {
                mBos.write(("--" + mBoundary + NEW_LINE_STR).getBytes());
                isSetFirst = true;
            } catch (IOException e) {
                Log.e(LOG_TAG, "The writeFirstBoundaryIfNeeds error.", e);
            }
        }
    }

    /**
     * 写入结尾分隔行，增加了状态判断，确保只写入一次
     */
    private void writeLastBoundaryIfNeeds() {
        // Guarded so that a second part marked isLast cannot append a second closing delimiter.
        if (!isSetLast) {
            try {
                mBos.write(("\r\n--" + mBoundary + "--\r\n").getBytes());
                isSetLast = true;
            } catch (IOException e) {
                Log.e(LOG_TAG, "The writeLastBoundaryIfNeeds error.", e);
            }
        }
    }

    @Override
    public long getContentLength() {
        // Copies the buffer just to count it, so the value is the number of bytes written so far
        // and changes if parts are added after the call.
        return mBos.toByteArray().length;
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getContent() {
        // The snapshot is taken before the buffer is closed; the returned array does not change
        // with later writes.
        byte[] array = mBos.toByteArray();
        IOUtils.close(mBos);
        return array;
    }

    @Override
    public void addPair(String key, String value) {
        writeFirstBoundaryIfNeeds();
        try {
            // A text part has no Content-Type line. With key k and value v it is
            // Content-Disposition: form-data; name="k", a blank line, v, then CRLF, --boundary and
            // CRLF, which also opens the next part.
            mBos.write((CONTENT_DISPOSITION + "form-data; name=\"" + key + "\"" + NEW_LINE_STR + NEW_LINE_STR).getBytes());
            // getBytes with no charset argument uses the platform default encoding.
            mBos.write(value.getBytes());
            mBos.write(("\r\n--" + mBoundary + NEW_LINE_STR).getBytes());
        } catch (Exception e) {
            Log.e(LOG_TAG, "The addPair error.", e);
        }
    }

    @Override
    public void addPair(String key, FilePair filePair, String contentType, boolean isLast) {
        writeFirstBoundaryIfNeeds();
        try {
            // 未指定类型时使用二进制流类型
            contentType = TextUtils.isEmpty(contentType) ? TYPE_OCTET_STREAM : contentType;

            String type = CONTENT_TYPE + contentType + NEW_LINE_STR;
            // 封装一个Part
            mBos.write((CONTENT_DISPOSITION + "form-data; name=\"" + key + "\"; filename=\"" + filePair.getFileName() + "\"" + NEW_LINE_STR).getBytes());
            mBos.write(type.getBytes());
            mBos.write(BINARY_ENCODING);
            // The bytes returned by the FilePair are appended in a single write.
            byte[] data = filePair.toBinaryData();
            mBos.write(data);
            //写入末尾分隔线
            if (!isLast) {
                mBos.write(("\r\n--" + mBoundary + NEW_LINE_STR).getBytes());
            } else {
                writeLastBoundaryIfNeeds();
            }
            mBos.flush();
        } catch (Exception e) {
            Log.e(LOG_TAG, "The addPair error.", e);
            // The part is cut off, so the body is not sent; the request fails with this instead.
            throw new IllegalStateException("The file part " + key + " cannot be read.", e);
        }
    }

    @Override
    public void addPair(String key, FilePair filePair, boolean isLast) {
        // Same as the typed overload with application/octet-stream passed in.
        addPair(key, filePair, TYPE_OCTET_STREAM, isLast);
    }

    @Override
    public void addPair(String key, File file, String contentType, boolean isLast) {
        // Wraps the File in a FilePair so that every file overload ends in the same encoding path.
        addPair(key, new FilePair(file), contentType, isLast);
    }

    @Override
    public void addPair(String key, File file, boolean isLast) {
        addPair(key, new FilePair(file), isLast);
    }

    @Override
    public void writeTo(OutputStream bos) throws IOException {
        // Writes all bytes buffered so far in one call, then closes the internal buffer; the
        // caller's stream stays open.
        bos.write(mBos.toByteArray());
        IOUtils.close(mBos);
    }

    @Override
    public void close() throws IOException {
        mBos.close();
    }
}
