package com.selritra.common.network.entity;

import com.selritra.common.network.FilePair;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Request body built from key/value pairs; the body is finished by the file pair added with isLast
 * true, and getContentType must be sent with getContent or writeTo so the server can split the
 * parts.
 */
public interface RequestBody extends Closeable {

    /**
     * 获取Body的内容长度
     */
    long getContentLength();

    /**
     * 获取Body的内容类型
     */
    String getContentType();

    /**
     * 获取Body的二进制内容
     */
    byte[] getContent();

    /**
     * 加入键值对
     * @param key   key
     * @param value value值
     */
    void addPair(String key, String value);

    /**
     * 加入键值对
     * @param key       key
     * @param filePair  文件对象
     * @param type      文件类型
     * @param isLast    是否是最后一个键值对
     * @see com.selritra.common.network.FilePair
     */
    void addPair(String key, FilePair filePair, String type, boolean isLast);

    /**
     * 加入键值对
     * @param key       key
     * @param filePair  文件对象
     * @param isLast    是否是最后一个键值对
     * @see com.selritra.common.network.FilePair
     */
    void addPair(String key, FilePair filePair, boolean isLast);

    /**
     * 加入键值对
     */
    void addPair(String key, File file, String type, boolean isLast);

    /**
     * 加入键值对
     */
    void addPair(String key, File file, boolean isLast);

    /**
     * 将结果填充到输出流
     * @param bos       输出流
     * @throws IOException  IO异常
     */
    void writeTo(OutputStream bos) throws IOException;
}
