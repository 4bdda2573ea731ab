/*
 * A base support fragment that gives subclasses activity-like helpers and starts other fragments
 * in new activities. View lookups, results and finish calls go to the current view or host
 * activity and do nothing when that is absent. getContext falls back to the kit's context once the
 * fragment is detached. Resume and pause report page start and end to the kit's statistics under
 * the subclass's simple name, and onActivityResult passes each result down the tree of child
 * fragments.
 */
package com.tellario.lehocommkit2.uikit.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tellario.lehocommkit2.LehoCommonsKit;
import com.tellario.lehocommkit2.uikit.reuse.EnsureFragmentHandler;
import com.tellario.lehocommkit2.uikit.reuse.FragmentParameter;
import com.tellario.lehocommkit2.uikit.reuse.OnBackPressedHandler;
import com.tellario.lehocommkit2.uikit.reuse.ReuseActivityHelper;

import java.util.List;

public abstract class AbsFragment extends Fragment implements OnBackPressedHandler, EnsureFragmentHandler {

    private static final String TAG = "AbsFragment";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Searches the fragment's current view; returns null before a view exists or after it is
     * destroyed.
     */
    public View findViewById(int id) {
        return findViewById(getView(), id);
    }

    /**
     * The fragment's view; throws IllegalStateException before it exists or after it is destroyed.
     */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view now.");
        }
        return view;
    }

    /**
     * A null parent yields null instead of throwing.
     */
    public View findViewById(View parent, int id) {
        if (parent != null) {
            return parent.findViewById(id);
        }
        return null;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    /**
     * Does nothing when the fragment is not attached, since there is no activity to carry the
     * result.
     */
    public void setResult(int resultCode, Intent data) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
        }
    }

    public void setResult(int resultCode) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode);
        }
    }

    /**
     * Finishes the whole host activity, not only this fragment; does nothing when detached.
     */
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }


    public void onCompatActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void startFragment(FragmentParameter fragmentParameter) {
        // Uses this fragment's getContext, so the builder gets the kit's context when the fragment
        // is detached.
        Intent intent = ReuseActivityHelper.builder(getContext()).setFragmentParameter(fragmentParameter).build();
        startActivity(intent);
    }

    @Override
    public void startFragment(Class<? extends AbsFragment> fragmentClass, Bundle args) {
        startFragment(new FragmentParameter(fragmentClass, args));
    }

    @Override
    public void startFragment(Class<? extends AbsFragment> fragmentClass) {
        startFragment(new FragmentParameter(fragmentClass));
    }

    @Override
    public void startFragmentForResult(int requestCode, FragmentParameter fragmentParameter) {
        Intent intent = ReuseActivityHelper.builder(getContext()).setFragmentParameter(fragmentParameter).build();
        // Started from the fragment, so the result returns to this fragment's onActivityResult
        // under requestCode.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void startFragmentForResult(int requestCode, Class<? extends AbsFragment> fragmentClass, Bundle args) {
        startFragmentForResult(requestCode, new FragmentParameter(fragmentClass, args));
    }

    @Override
    public void startFragmentForResult(int requestCode, Class<? extends AbsFragment> fragmentClass) {
        startFragmentForResult(requestCode, new FragmentParameter(fragmentClass));
    }

    @Override
    public Context getContext() {
        if (getActivity() != null) {
            return getActivity();
        }
        return LehoCommonsKit.get().getContext();
    }



    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume bracket each page visit, and the simple class name keeps every subclass
        // a separate page in the statistics.
        LehoCommonsKit.get().getStatistics().onPageEnd(getContext(),getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        LehoCommonsKit.get().getStatistics().onPageStart(getContext(),getClass().getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Delivers the result to each direct child fragment; a null list or null entries are
        // skipped.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null) return;
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                handleResult(fragment, requestCode, resultCode, data);
            }
        }

    }

    /**
     * Depth-first: a fragment gets the result before its own children do. An AbsFragment passes
     * it on to its children itself.
     */
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Example: take a chain of P (an AbsFragment), F (a plain Fragment), A (an AbsFragment)
        // and G. P calls handleResult on F, which recurses into A. A forwards to G in its own
        // onActivityResult, and the early return keeps G from getting the result a second time.
        fragment.onActivityResult(requestCode, resultCode, data);
        if (fragment instanceof AbsFragment) return;
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        if (fragments == null) return;
        for (Fragment child : fragments) {
            if (child != null) {
                handleResult(child, requestCode, resultCode, data);
            }
        }
    }

}
