/*
 * Shows one fragment at a time in a container. Each fragment is tagged with the container id and a
 * caller id. On attach, a fragment already in the FragmentManager under that tag is reused;
 * otherwise the subclass's getFragment makes a new one, which is added under the tag. The fragment
 * shown before is hidden and loses its user-visible hint and menu. Calling attach after onDestroy
 * throws, because the manager reference is gone.
 */
package com.tellario.lehocommkit2.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public abstract class FragmentAttachHelper {
    private static final String TAG = "FragmentAttachHelper";
    private FragmentManager mFragmentManager;
    /**
     * The fragment last shown by attach; it is hidden on the next switch.
     */
    private Fragment mCurrentFragment;

    public FragmentAttachHelper(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    public void attach(int containerViewId, long id) {
    //following code attach/hide Fragment to the container view.and to manager instance auto;
        String fragmentName = makeFragmentName(containerViewId, id);
        Fragment fragment = mFragmentManager.findFragmentByTag(fragmentName);
        // Asking for the fragment already shown does nothing and opens no transaction.
        if (mCurrentFragment != null && fragmentName.equals(mCurrentFragment.getTag())) return;//过滤重复数据
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // A fragment found by tag, for example one kept by the manager after a restore, is reused
        // instead of created again.
        if (fragment != null) {
            ft.attach(fragment).show(fragment);
            if (mCurrentFragment != null) {
                ft.hide(mCurrentFragment);
                mCurrentFragment.setUserVisibleHint(false);
                mCurrentFragment.setMenuVisibility(false);
            }
            mCurrentFragment = fragment;
            mCurrentFragment.setUserVisibleHint(true);
            mCurrentFragment.setMenuVisibility(true);
        } else {
            fragment = getFragment(id);
            ft.add(containerViewId, fragment, fragmentName).show(fragment);
            if (mCurrentFragment != null) {
                ft.hide(mCurrentFragment);
                mCurrentFragment.setUserVisibleHint(false);
                mCurrentFragment.setMenuVisibility(false);
            }
            mCurrentFragment = fragment;
            mCurrentFragment.setUserVisibleHint(true);
            mCurrentFragment.setMenuVisibility(true);
        }
        // The commit is scheduled rather than run at once, and is allowed even after state has
        // been saved, when that state may be lost.
        ft.commitAllowingStateLoss();
    }

    public void onDestroy() {
        mFragmentManager = null;
        mCurrentFragment = null;
    }

    /**
     * For container 7 and id 2 this gives "android:switcher:7:2".
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * 获取已存在的Fragment，如果不存在返回为null;
     */
    public Fragment findFragmentByTag(int viewId, int id) {
        // The int id is widened to long, so the tag matches the one attach made for the same id.
        String fragmentName = makeFragmentName(viewId, id);
        return mFragmentManager.findFragmentByTag(fragmentName);
    }

    /**
     * Called only when no fragment with the tag exists; the returned fragment is added and shown.
     */
    public abstract Fragment getFragment(long id);
}
