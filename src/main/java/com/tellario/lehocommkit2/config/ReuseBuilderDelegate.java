/*
 * Produces the IntentBuilder used to open reusable screens. DEFAULT creates a new builder on each
 * call, aimed at ReuseActivity; an implementation may return a builder for another activity class.
 */
package com.tellario.lehocommkit2.config;

import android.content.Context;

import com.tellario.lehocommkit2.uikit.reuse.ReuseActivity;
import com.tellario.lehocommkit2.uikit.reuse.ReuseActivityHelper;

public interface ReuseBuilderDelegate {
     ReuseActivityHelper.IntentBuilder createBuilder(Context context);

    ReuseBuilderDelegate DEFAULT = new ReuseBuilderDelegate() {
        @Override
        public ReuseActivityHelper.IntentBuilder createBuilder(Context context) {
            return new ReuseActivityHelper.IntentBuilder().create(context, ReuseActivity.class);
        }
    };
}
