/*
 * Tests Routers.navigate with RouterMatcher. A route registered with typed parameters opens
 * ReuseActivity holding the route's fragment, with path and query values converted to their
 * declared types and undeclared query values kept as strings. A path with no route is passed to
 * the callbacks' navigateNotFound, and no activity is started.
 */
package com.selritra.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brilaro.android.ui.activity.ReuseActivity;
import com.brilaro.android.ui.fragment.LoginFragment;
import com.brilaro.android.ui.fragment.ServerListFragment;
import com.tellario.lehocommkit2.uikit.reuse.FragmentParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoutersTest {

    @Test
    public void aRegisteredScreenOpensWithItsTypedParameters() {
        // The :id segment is declared an int and the vip query value a boolean; the from value is
        // left undeclared.
        RouterMatcher.routeMap("/region/:id", ServerListFragment.class, Parameters.create()
                .addParameter(Parameters.TYPE_INT, "id")
                .addParameter(Parameters.TYPE_BOOLEAN, "vip"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // From this URI, 7 becomes the int id, "true" becomes the boolean vip, and "push" stays a
        // string under from.
        Routers.navigate(activity, "brilaro://app/region/7?vip=true&from=push");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReuseActivity.class.getName(), started.getComponent().getClassName());
        FragmentParameter parameter = FragmentParameter.deserialization(started);
        assertEquals(ServerListFragment.class.getName(), parameter.getFragmentClassName());
        Bundle params = parameter.getParams();
        assertEquals(7, params.getInt("id"));
        assertTrue(params.getBoolean("vip"));
        assertEquals("push", params.getString("from"));

        // No routeMap call here covers /login, so the app's own routes must resolve it.
        Routers.navigate(activity, "brilaro://app/login");
        assertEquals(LoginFragment.class.getName(),
                FragmentParameter.deserialization(shadowOf(activity).getNextStartedActivity()).getFragmentClassName());
    }

    @Test
    public void aPathWithNoRouteIsReportedNotFound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Uri[] notFound = new Uri[1];
        // Only navigateNotFound is overridden, so the unmatched URI is captured.
        Routers.navigate(activity, "brilaro://app/nowhere", new RecordingCallbacks() {
            @Override
            public void navigateNotFound(Object context, Uri uri) {
                notFound[0] = uri;
            }
        });
        assertEquals("brilaro://app/nowhere", String.valueOf(notFound[0]));
        // An unmatched path starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Passes every match straight on by calling pipeline.completed in navigateBefore; the other
     * hooks do nothing.
     */
    private static class RecordingCallbacks implements RouterCallbacks {
        @Override
        public void navigateBefore(Object context, Matcher matcher, Uri uri, Bundle args, int requestCode, NavigatePipeline pipeline) {
            pipeline.completed(context, matcher, uri, args, requestCode);
        }

        @Override
        public void navigateAfter(Object context, Uri uri) {
        }

        @Override
        public void navigateNotFound(Object context, Uri uri) {
        }

        @Override
        public void navigateError(Object context, Uri uri, Throwable throwable) {
        }
    }
}
