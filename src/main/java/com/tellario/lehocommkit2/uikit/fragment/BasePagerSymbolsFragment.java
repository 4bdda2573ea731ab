/*
 * Fixes the extra type of AbsPagerSymbolsFragment to Extra, so subclasses give only the entry
 * type.
 */
package com.tellario.lehocommkit2.uikit.fragment;

import com.tellario.lehocommkit2.api.Extra;
import com.tellario.lehocommkit2.model.BaseData;

public abstract class BasePagerSymbolsFragment<ENTRY extends BaseData>
        extends AbsPagerSymbolsFragment<ENTRY,Extra> {
}
