/*
 * Builds each fragment's view from a shared frame that holds a title bar container and a content
 * container. onCreateView inflates the subclass layout into the content container, lets the
 * subclass fill the title bar, then positions the content below it.
 */
package com.tellario.lehocommkit2.uikit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tellario.lehocommkit2.R;

public abstract class BaseFragment extends AbsFragment implements View.OnClickListener {

    /**
     * Holds the layout from getContentLayoutResourceId as its child.
     */
    protected FrameLayout mContainer;

    protected FrameLayout mTitleBarContainer;

    private static final String TAG = "BaseFragment";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View contentView = inflater.inflate(R.layout.lehokit_fragment_base_container,container,false);
        if (contentView != null) {
            mContainer = contentView.findViewById(R.id.base_container);
            mTitleBarContainer = contentView.findViewById(R.id.base_title_container);
            inflater.inflate(getContentLayoutResourceId(), mContainer);
            onCreateTitleBar(inflater, mTitleBarContainer);
            onConfigContainer(mContainer);
        }
        return contentView;
    }
    /**
     * Places the content below the title container; override to lay it out differently.
     */
    protected void onConfigContainer(FrameLayout container) {
        // The container's parent must be a RelativeLayout, or this cast throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.base_title_container);
    }
    /**
     * Empty by default, leaving the title container with no children.
     */
    protected void onCreateTitleBar(LayoutInflater inflater, ViewGroup parent) {}
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected abstract int getContentLayoutResourceId();
}
