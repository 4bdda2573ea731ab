/*
 * FragmentActivity that implements EnsureFragmentHandler by opening each requested fragment in a
 * new activity, built by ReuseActivityHelper from a FragmentParameter. The class-based overloads
 * wrap the fragment class and optional bundle into a parameter and delegate to the parameter form.
 * It also reports each resume and pause to the kit's statistics.
 */
package com.tellario.lehocommkit2.uikit.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tellario.lehocommkit2.LehoCommonsKit;
import com.tellario.lehocommkit2.uikit.fragment.AbsFragment;
import com.tellario.lehocommkit2.uikit.reuse.EnsureFragmentHandler;
import com.tellario.lehocommkit2.uikit.reuse.FragmentParameter;
import com.tellario.lehocommkit2.uikit.reuse.ReuseActivityHelper;

public class PureActivity extends FragmentActivity implements EnsureFragmentHandler {
    @Override
    public void startFragment(FragmentParameter parameter) {
        // Started without a request code, so no result comes back to this activity.
        startActivity(ReuseActivityHelper.builder(this).setFragmentParameter(parameter)
                .build());
    }

    @Override
    public void startFragment(Class<? extends AbsFragment> fragment, Bundle bundle) {
        // Both class-based overloads end in the parameter overload above, so launch behaviour
        // lives in one place.
        startFragment(new FragmentParameter(fragment, bundle));
    }

    @Override
    public void startFragment(Class<? extends AbsFragment> fragment) {
        startFragment(new FragmentParameter(fragment));
    }

    /**
     * The hosting activity's result for requestCode arrives in this activity's onActivityResult.
     */
    @Override
    public void startFragmentForResult(int requestCode, FragmentParameter parameter) {
        startActivityForResult(ReuseActivityHelper.builder(this)
                .setFragmentParameter(parameter).build(), requestCode);
    }

    @Override
    public void startFragmentForResult(int requestCode, Class<? extends AbsFragment> fragment, Bundle bundle) {
        // Same delegation as the plain start overloads, keeping the request code.
        startFragmentForResult(requestCode, new FragmentParameter(fragment, bundle));
    }

    @Override
    public void startFragmentForResult(int requestCode, Class<? extends AbsFragment> fragment) {
        startFragmentForResult(requestCode, new FragmentParameter(fragment));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported after the superclass call, so each visible period is
        // bracketed by a matching pair of calls.
        LehoCommonsKit.get().getStatistics().onStatResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LehoCommonsKit.get().getStatistics().onStatPause(this);
    }

    public Context getContext() {
        // Lets callers obtain a Context from the activity through the same method name a fragment
        // would offer.
        return this;
    }
}
