/*
 * Builds Intents that open a ReuseActivity with a serialized FragmentParameter, and on the
 * receiving side adds the named fragment to the activity's container. builder() gets an
 * IntentBuilder from the kit's delegate; create() must run before build(), since build() writes
 * the parameter and its flags into the Intent that create() made.
 */
package com.tellario.lehocommkit2.uikit.reuse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.tellario.lehocommkit2.LehoCommonsKit;
import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.uikit.fragment.AbsFragment;

/**
 * 提供 {@link ReuseActivity} 的核心操作
 */

public class ReuseActivityHelper {

    public static final String SINGLE_FRAGMENT_ACTIVITY_START_ME_PARAM = "SINGLE_FRAGMENT_ACTIVITY_START_ME_PARAM";

    static final String LOG_TAG = "ReuseActivityHelper:";
    static final boolean DEBUG = false;

    ReuseActivity mActivity;

    ReuseActivityHelper(ReuseActivity activity) {
        mActivity = activity;
    }

    /**
     *
     * @return The Fragment added.
     */
    AbsFragment ensureFragment(FragmentParameter parameter) {
        return addFragmentByTag(parameter);
    }

    /**
     * Looks up the fragment by the parameter's tag first, so a fragment the FragmentManager
     * already holds, such as one restored after recreation, is reused instead of added twice, and
     * a detached one is reattached. The commits are asynchronous, so the returned fragment may not
     * yet have a view.
     */
    private AbsFragment addFragmentByTag(FragmentParameter parameter) {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        AbsFragment fragment = (AbsFragment) fm.findFragmentByTag(parameter.getTag());
        if (fragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            // Fragment.instantiate creates the class by name and sets the parameter's Bundle as
            // its arguments.
            fragment = (AbsFragment) Fragment.instantiate(mActivity,parameter.getFragmentClassName(),parameter.getParams());
            ft.add(R.id.container, fragment, parameter.getTag());
            ft.commit();
        }else if(fragment.isDetached()){
            FragmentTransaction ft = fm.beginTransaction();
            ft.attach(fragment);
            ft.commit();
        }

        return fragment;
    }

    static boolean isSingleFragmentIntent(Activity activity) {
        Intent intent = activity.getIntent();
        // True only when the launching Intent has a Parcelable extra under the start-me key.
        return intent.getParcelableExtra(SINGLE_FRAGMENT_ACTIVITY_START_ME_PARAM) != null;
    }


    public static IntentBuilder builder(Context context){
        return LehoCommonsKit.get().getReuseBuilderDelegate().createBuilder(context);
    }


    public static class IntentBuilder{

        private Intent intent;
        private FragmentParameter mParams;

        public IntentBuilder create(Context context, Class<? extends ReuseActivity> clazz){

            intent = new Intent(context,clazz);
            return this;
        }

        public IntentBuilder setFragmentParameter(FragmentParameter parameter){
            mParams = parameter;
            return this;
        }

        public IntentBuilder setFragment(Class<? extends AbsFragment> fragmentClass){
            setFragmentParameter(new FragmentParameter(fragmentClass));
            return this;
        }


        public Intent build(){
            // Without a parameter the Intent is returned as created, and the receiving
            // ReuseActivity then shows no fragment.
            if(mParams != null){
                mParams.serialization(intent);
                intent.addFlags(mParams.getFlags());
            }
            return intent;
        }

    }

}
