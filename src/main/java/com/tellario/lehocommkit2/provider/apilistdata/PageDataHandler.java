/*
 * Hook that transforms a page's entries and consumes its extra data before the provider reports
 * success; the list handleData returns replaces the raw entries.
 */
package com.tellario.lehocommkit2.provider.apilistdata;

import com.tellario.lehocommkit2.api.BaseResponse;
import com.tellario.lehocommkit2.api.ResponseList;

import java.util.List;

public interface PageDataHandler<ENTRY,EXTRA> {

    List<ENTRY> handleData(List<ENTRY> datas, BaseResponse<ResponseList<ENTRY>, EXTRA> response);

    void handleExtra(EXTRA extra, BaseResponse<ResponseList<ENTRY>, EXTRA> response);

}
