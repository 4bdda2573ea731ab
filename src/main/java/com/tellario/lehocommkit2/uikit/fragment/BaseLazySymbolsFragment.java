/*
 * Fixes the extra type of AbsLazySymbolsFragment to Extra, so subclasses give only the entry type.
 */
package com.tellario.lehocommkit2.uikit.fragment;

import com.tellario.lehocommkit2.api.Extra;
import com.tellario.lehocommkit2.model.BaseData;

public abstract class BaseLazySymbolsFragment<ENTRY extends BaseData>
        extends AbsLazySymbolsFragment<ENTRY,Extra> {
}
