/*
 * Extends AbsLazyFragment with nothing beyond a private log tag.
 */
package com.tellario.lehocommkit2.uikit.fragment;

public abstract class BaseLazyFragment extends AbsLazyFragment {

    private static final String TAG = "BaseLazyFragment";
}
