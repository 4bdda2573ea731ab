/*
 * Callback that receives a parsed response holding a list of T with extra data of type E.
 */
package com.tellario.lehocommkit2.uikit.fragment;

import com.tellario.lehocommkit2.api.BaseResponse;
import com.tellario.lehocommkit2.api.ResponseList;

public interface RxTypeAdapter<T, E> {

    void maybeType(BaseResponse<ResponseList<T>, E> baseResponse);
}
