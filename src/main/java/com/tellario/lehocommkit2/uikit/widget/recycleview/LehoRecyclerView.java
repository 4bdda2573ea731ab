/*
 * A view subclass of MeetRecycleView that only passes the three standard Android view constructors
 * through to its superclass, adding no behaviour of its own.
 */
package com.tellario.lehocommkit2.uikit.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import net.soulwolf.meetrecycle.MeetRecycleView;

public class LehoRecyclerView extends MeetRecycleView {

    private static final String TAG="LehoRecyclerView";

    public LehoRecyclerView(Context context) {
        super(context);

    }

    public LehoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LehoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
