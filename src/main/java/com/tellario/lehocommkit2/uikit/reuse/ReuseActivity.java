/*
 * Hosts one AbsFragment whose class, arguments and animations come from a FragmentParameter read
 * out of the launching Intent. onCreate builds a ReuseActivityHelper only when that parameter
 * exists, and the helper then adds or reattaches the fragment in the container layout. Back key
 * presses, activity results and host lookups are passed to that fragment, and the parameter's
 * animation resources drive the opening and closing transitions.
 */
package com.tellario.lehocommkit2.uikit.reuse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.uikit.activity.BaseActivity;
import com.tellario.lehocommkit2.uikit.fragment.AbsFragment;

/**
 * 单一Fragment 宿主容器
 */

public class ReuseActivity extends BaseActivity {

    private static final String TAG = "ReuseActivity";

    private ReuseActivityHelper helper;
    private AbsFragment mCurrentFragment;
    //extra
    private FragmentParameter mFragmentParameter;
    private boolean mUseBackPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A null result means the Intent carried no parameter; then no helper is built and the
        // container stays empty.
        mFragmentParameter = FragmentParameter.deserialization(getIntent());
        //有参数才能
        if(mFragmentParameter != null){
            helper = new ReuseActivityHelper(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lehokit_reuse_activity_container);
        if(helper != null && mFragmentParameter != null){
            // Entries 0 and 1 of mAnimationRes are the enter and exit animations for opening;
            // entries 2 and 3 are used when closing.
            overridePendingTransition(mFragmentParameter.mAnimationRes[0],mFragmentParameter.mAnimationRes[1]);
            mCurrentFragment = helper.ensureFragment(mFragmentParameter);
        }
    }


    @Override
    public void onBackPressed() {
        // Marks that closing came from back, so finish skips applying the closing transition; here
        // it is applied once, after super.onBackPressed returns.
        mUseBackPressed = true;
        super.onBackPressed();
        if(mFragmentParameter != null){
            overridePendingTransition(mFragmentParameter.mAnimationRes[2],mFragmentParameter.mAnimationRes[3]);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if(mUseBackPressed || hasSwipeBackEnable()){
            return;
        }
        if(mFragmentParameter != null){
            overridePendingTransition(mFragmentParameter.mAnimationRes[2],mFragmentParameter.mAnimationRes[3]);
        }
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && mCurrentFragment != null){
            // A true result from the fragment consumes the back key; false lets the activity
            // handle it.
            if(mCurrentFragment.onBackPressed()){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public FragmentParameter getFragmentParameter() {
        return mFragmentParameter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mCurrentFragment != null){
            mCurrentFragment.onCompatActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Class<?> getHostClass() {
        if(mFragmentParameter != null){
            try {
                return Class.forName(mFragmentParameter.mFragmentClass);
            }catch (ClassNotFoundException e){}
        }

        return super.getHostClass();
    }

    @Override
    public Object getHost() {
        return mCurrentFragment == null ? super.getHost() : mCurrentFragment;
    }
}
