/*
 * Declares the ways a host can open a fragment screen: by a FragmentParameter, by fragment class,
 * or by class plus a Bundle of arguments, each also in a form that takes a request code for a
 * result.
 */
package com.tellario.lehocommkit2.uikit.reuse;

import android.os.Bundle;

import com.tellario.lehocommkit2.uikit.fragment.AbsFragment;

public interface EnsureFragmentHandler {

    void startFragment(FragmentParameter parameter);

    void startFragment(Class<? extends AbsFragment> fragmentClass);

    void startFragment(Class<? extends AbsFragment> fragmentClass, Bundle bundle);

    void startFragmentForResult(int requestCode, FragmentParameter parameter);

    void startFragmentForResult(int requestCode,Class<? extends AbsFragment> fragmentClass);

    void startFragmentForResult(int requestCode,Class<? extends AbsFragment> fragmentClass,Bundle bundle);

}
