/*
 * Default navigator that starts a target from an origin, which may be a Context, a support
 * Fragment or, on Honeycomb and later, a platform Fragment. It turns the target class into an
 * Intent and starts it from that origin. Activity targets get a direct Intent, while fragment
 * targets are wrapped in an Intent for a host activity. Failures are reported as RouteException.
 */
package com.selritra.router;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.tellario.lehocommkit2.uikit.reuse.FragmentParameter;
import com.tellario.lehocommkit2.uikit.reuse.ReuseActivityHelper;

final class RouterNavigator implements Navigator {

    @Override
    public boolean navigate(Object origin, Class<?> clazz, Bundle parameters, int requestCode) throws RouteException {
        Context context = origin instanceof Context ? (Context) origin : null;
        android.support.v4.app.Fragment compatFragment = origin instanceof android.support.v4.app.Fragment ? (android.support.v4.app.Fragment) origin : null;
        Fragment primaryFragment = origin instanceof Fragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? ((Fragment) origin) : null;
        // Any other origin, such as a plain Object, is rejected before anything is resolved.
        if (context == null && compatFragment == null && primaryFragment == null) {
            throw new RouteException("Unsupported router context ." + "[@" + origin.getClass().getName() + "]");
        }
        if (context == null) {
            // Fragment origins borrow their host activity as the Context for building and
            // resolving the Intent.
            context = compatFragment != null ? compatFragment.getActivity() : primaryFragment.getActivity();
        }
        Intent intent = resolve(context, clazz, parameters);
        // Checks that some activity can handle the Intent before starting it, so a target missing
        // from the manifest is reported as a RouteException.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new RouteException("Router target component" + "[@" + intent.getComponent().toShortString() + "]" + " not add to AndroidManifest.xml");
        }
        // Non-negative codes start for a result from the fragment or activity, so the result
        // returns there; NO_REQUEST_CODE (-101) takes the plain branch.
        if (requestCode >= 0) {
            if (compatFragment != null) {
                compatFragment.startActivityForResult(intent, requestCode);
            } else if (primaryFragment != null) {
                primaryFragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // A Context that is not an Activity has nowhere to receive a result, so this case
                // is refused.
                throw new RouteException("Unsupported router context of startActivityForResult." + "[@" + origin.getClass().getName() + "]");
            }
        } else {
            if (compatFragment != null) {
                compatFragment.startActivity(intent);
            } else if (primaryFragment != null) {
                primaryFragment.startActivity(intent);
            } else if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                // Starting an activity from a Context that is not an Activity needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        // Returns true whenever nothing was thrown, so the router's not-found branch is never
        // reached from this navigator.
        return true;
    }

    @Override
    public Intent resolve(Context context, Class<?> clazz, Bundle parameters) throws RouteException {
        if (Activity.class.isAssignableFrom(clazz)) {
            Intent intent = new Intent(context, clazz);
            if (parameters != null) intent.putExtras(parameters);
            return intent;
        }
        if (android.support.v4.app.Fragment.class.isAssignableFrom(clazz)) {
            // Support fragments travel as a FragmentParameter inside an Intent built by
            // ReuseActivityHelper.
            FragmentParameter parameter = new FragmentParameter(clazz, parameters);
            return ReuseActivityHelper.builder(context).setFragmentParameter(parameter).build();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (Fragment.class.isAssignableFrom(clazz)) {
                // Platform fragments are hosted by InternalActivity, which receives the class name
                // and the parameters as extras.
                Intent intent = new Intent(context, InternalActivity.class);
                intent.putExtra("extra_fragment_name", clazz.getName());
                intent.putExtra("extra_fragment_parameters", parameters);
                return intent;
            }
        }
        throw new RouteException("Unsupported router target ." + "[@" + clazz.getName() + "]");
    }
}
