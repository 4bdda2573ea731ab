/*
 * Fixes the extra type of AbsLazyRxListFragment to Extra, so subclasses give only the entry type.
 */
package com.tellario.lehocommkit2.uikit.fragment;

import com.tellario.lehocommkit2.api.Extra;
import com.tellario.lehocommkit2.model.BaseData;

public abstract class BaseLazyRxListFragment<ENTRY extends BaseData> extends AbsLazyRxListFragment<ENTRY, Extra> {
}
