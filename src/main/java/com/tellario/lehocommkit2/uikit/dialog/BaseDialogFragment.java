/*
 * A support-library dialog fragment that opens other fragments in new activities and shows its
 * dialog in a transparent, untitled window. Each startFragment or startFragmentForResult overload
 * wraps the fragment class and arguments in a FragmentParameter. ReuseActivityHelper turns that
 * parameter into an Intent, which is launched from this fragment.
 */
package com.tellario.lehocommkit2.uikit.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;

import com.tellario.lehocommkit2.LehoCommonsKit;
import com.tellario.lehocommkit2.uikit.fragment.AbsFragment;
import com.tellario.lehocommkit2.uikit.reuse.EnsureFragmentHandler;
import com.tellario.lehocommkit2.uikit.reuse.FragmentParameter;
import com.tellario.lehocommkit2.uikit.reuse.ReuseActivityHelper;

public class BaseDialogFragment extends DialogFragment implements EnsureFragmentHandler {
    private static final String TAG = "BaseDialogFragment";

    @Override
    public void startFragment(FragmentParameter fragmentParameter) {
        // The builder is given getContext(), so it receives a context even when no activity is
        // attached.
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
        // Because the activity is started from the fragment, the result comes back to this
        // fragment's onActivityResult with the same requestCode.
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
        // Uses the host activity while attached. Once detached, it falls back to the context held
        // by LehoCommonsKit, where the base Fragment would return null.
        if (getActivity() != null) {
            return getActivity();
        }
        return LehoCommonsKit.get().getContext();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A color value of 0 is fully transparent, so the default window background is replaced
        // and only the dialog's own layout shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Drops the title area so the window holds only the content view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}
