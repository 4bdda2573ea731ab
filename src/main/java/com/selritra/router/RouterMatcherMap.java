/*
 * Static registration table: routeMap() binds each path to an Activity or Fragment class with
 * empty default parameters, and the class holds no state of its own.
 */
package com.selritra.router;

import com.brilaro.android.ui.activity.MainActivity;
import com.brilaro.android.ui.fragment.ForgotPassFragment;
import com.brilaro.android.ui.fragment.LoginFragment;
import com.brilaro.android.ui.fragment.RegisterFragment;
import com.brilaro.android.ui.fragment.ServerListFragment;

/**
 * The route table: one route for each screen of the app that a push path can open. A route has no
 * scheme or host, so it matches any, by its path alone (for example "brilaro://app/servers").
 */
final class RouterMatcherMap {

    private RouterMatcherMap() {
    }

    /**
     * Each call registers one entry with RouterMatcher; adding a screen means adding a line here
     * with its path and class.
     */
    static void routeMap() {
        RouterMatcher.routeMap("/main", MainActivity.class, Parameters.create());
        RouterMatcher.routeMap("/login", LoginFragment.class, Parameters.create());
        RouterMatcher.routeMap("/register", RegisterFragment.class, Parameters.create());
        RouterMatcher.routeMap("/forgot-password", ForgotPassFragment.class, Parameters.create());
        RouterMatcher.routeMap("/servers", ServerListFragment.class, Parameters.create());
    }
}
