package com.tellario.lehocommkit2.api;

import com.selritra.common.network.callback.Callback;
import com.selritra.common.network.callback.ProgressCallback;

import java.io.File;

/**
 * @see Callback
 * @see ProgressCallback
 */
public interface DownloadCallback extends Callback<File>, ProgressCallback {
}
