/*
 * Builds the paging cursor from the shared IdCompare and the last entry.
 */
package com.tellario.lehocommkit2.provider.apilistdata;

public interface PageIdCompareHandler<ENTRY> {

    IdCompare handleCompare(IdCompare compare, ENTRY entry);
}
