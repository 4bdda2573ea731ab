/*
 * Generic host screen: on first creation it instantiates the named Fragment with the given
 * arguments and adds it over the activity's content view.
 */
package com.selritra.router;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * Hosts a route's platform Fragment: its class name and arguments come in the extras
 * "extra_fragment_name" and "extra_fragment_parameters".
 */
public class InternalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After re-creation the FragmentManager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("extra_fragment_name"),
                    getIntent().getBundleExtra("extra_fragment_parameters"));
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
