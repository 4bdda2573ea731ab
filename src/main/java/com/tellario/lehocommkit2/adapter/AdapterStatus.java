/*
 * Hooks an adapter gets when its list data is refreshed or extended.
 */
package com.tellario.lehocommkit2.adapter;

public interface AdapterStatus {

    void onDataRefresh();

    void onDataLoadMore();
}
