/*
 * Lets each TabHost tab show a fragment in one shared container instead of a view. setup(context,
 * manager, containerId) must run before addTab, because addTab's content factory and onTabChanged
 * use the context and attach helper it stores. addTab records each tab's class and arguments in
 * two lists whose index equals the tab's position. On every tab change the helper is given the
 * current position, and its getFragment turns that position back into a fragment.
 */
package com.tellario.lehocommkit2.uikit.widget.tabhost;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import com.tellario.lehocommkit2.component.FragmentAttachHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs are fragments in one container. Switching tabs hides the old tab's fragment
 * and shows the new one, so every tab keeps its view while another shows.
 */
public class FraTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final List<Class<?>> mTabClasses = new ArrayList<>();
    private final List<Bundle> mTabArgs = new ArrayList<>();
    private Context mContext;
    private int mContainerId;
    private FragmentAttachHelper mAttachHelper;

    public FraTabHost(Context context) {
        super(context);
    }

    public FraTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // TabHost's own setup runs first so that the tab widget and the content frame are found.
        setup();
        mContext = context;
        mContainerId = containerId;
        mAttachHelper = new FragmentAttachHelper(manager) {
            @Override
            public Fragment getFragment(long id) {
                // The long id is the tab index; for the third tab, id 2 instantiates
                // mTabClasses.get(2) with mTabArgs.get(2), which may be null.
                return Fragment.instantiate(mContext, mTabClasses.get((int) id).getName(), mTabArgs.get((int) id));
            }
        };
        setOnTabChangedListener(this);
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // Each tab gets an empty zero-size view, because the visible content lives in the fragment
        // container.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View view = new View(mContext);
                view.setMinimumWidth(0);
                view.setMinimumHeight(0);
                return view;
            }
        });
        // Recorded before addTab(tabSpec), because adding the first tab selects it and calls
        // onTabChanged, which looks these lists up.
        mTabClasses.add(clss);
        mTabArgs.add(args);
        addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        mAttachHelper.attach(mContainerId, getCurrentTab());
    }
}
