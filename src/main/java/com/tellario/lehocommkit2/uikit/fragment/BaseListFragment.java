/*
 * Fixes the extra type of AbsListFragment to Extra, so subclasses give only the entry type, and
 * adds a log tag.
 */
package com.tellario.lehocommkit2.uikit.fragment;

import com.tellario.lehocommkit2.api.Extra;
import com.tellario.lehocommkit2.model.BaseData;

public abstract class BaseListFragment<ENTRY extends BaseData>
        extends AbsListFragment<ENTRY, Extra> {
    private static final String TAG = "BaseListFragment";
}
