package com.selritra.common.network.callback;

/**
 * Reports transfer progress: progress is the amount moved so far, total is the full file size.
 */
public interface ProgressCallback {

    /**
     * 上传或下载的进度发生改变时的回调
     *
     * @param progress      当前的上传或下载进度
     * @param total         文件总大小
     */
    void onProgressChanged(long progress, long total);
}
