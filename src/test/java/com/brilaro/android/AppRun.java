/*
 * Also covers launching MainActivity or a ReuseActivity that hosts a fragment, then pumping the
 * main looper so posted work runs. Tests read outcomes through toast, findText and the preference
 * values the app writes, and talk to the server directly through post and registerUser.
 * startServer and grantPermissions must come before any launch, because the app logs in and checks
 * permissions while it starts.
 */
package com.brilaro.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.brilaro.android.api.NetCode;
import com.brilaro.android.backend.ApiServer;
import com.brilaro.android.component.PermissionComponent;
import com.brilaro.android.ui.activity.MainActivity;
import com.selritra.common.network.LocalServer;
import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.uikit.reuse.ReuseActivityHelper;
import com.tellario.lehocommkit2.utils.MD5Utils;
import com.tellario.lehocommkit2.utils.Pref;
import com.brilaro.android.ui.activity.ReuseActivity;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app: the stub API server on this machine, the host setting
 * pointing at it, and the permissions a user would grant.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the stub server and points the app's host setting at it. */
    public static ApiServer startServer() throws IOException {
        // The path is resolved against the working directory, as target/ is in AppLauncher.
        ApiServer server = ApiServer.start(new File("stubs/backend.json"), 0);
        // Stored under the app's host key before anything launches, so the app's requests go to
        // this server.
        Pref.get().put(NetCode.HOST_KEY, server.url());
        return server;
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants exactly the list the app asks for, so MainActivity passes its permission check at
        // start.
        shadowOf(app).grantPermissions(PermissionComponent.INSTANCE.getPERMISSIONS());
    }

    public static ActivityController<MainActivity> launch() {
        // setup takes the activity through create, start and resume, and the idle then runs what
        // those steps posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The main screen once the quick login at the first start is done. */
    public static MainActivity launchLoggedIn() {
        MainActivity main = launch().get();
        quickLoginDone();
        return main;
    }

    /** Waits for the quick login to finish: its last step records the trial's start. */
    public static void quickLoginDone() {
        // The default of -1 keeps the wait going until the app writes a positive start time.
        await(() -> Pref.get().getLong("trial_period_start_time", -1) > 0);
    }

    /** A ReuseActivity hosting the fragment, as the app opens one. */
    public static ActivityController<ReuseActivity> open(Class<? extends Fragment> fragment) {
        // Built by the kit's own helper, so the intent names the fragment the way the app's own
        // intents do.
        android.content.Intent intent = ReuseActivityHelper.builder(RuntimeEnvironment.getApplication())
                .setFragment((Class) fragment).build();
        ActivityController<ReuseActivity> controller = Robolectric.buildActivity(ReuseActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The text of the last message the app showed through the kit, or null. */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        // The text is looked up by the kit's R.id.text inside the toast's own view.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        return text.getText().toString();
    }

    /** Signs a user up on the server directly, as another device would. */
    public static void registerUser(ApiServer server, String email, String password) throws IOException {
        // The server issues a code for the Register purpose and codeFor reads it back. reg then
        // receives the password as MD5 hex, the same form the tests use to log in.
        post(server, "/member/send-email-code", "username=" + enc(email) + "&source=Register");
        post(server, "/member/reg", "username=" + enc(email) + "&code=" + server.codeFor(email, "Register")
                + "&password=" + MD5Utils.md5Hex(password));
    }

    /** POSTs a form to the server and returns its reply. */
    public static String post(ApiServer server, String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // setDoOutput gives the request a body, which HttpURLConnection sends as a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            // The form is written as given, so callers must encode values themselves, as
            // registerUser does with enc.
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException for an error status, so only successful replies come
        // back.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next returns the whole reply
            // as one token. An empty reply would throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Whether a shown TextView under view has the text. */
    public static boolean hasText(android.view.View view, String text) {
        return findText(view, text) != null;
    }

    /** The shown TextView under view with the text, or null. */
    public static TextView findText(android.view.View view, String text) {
        // contentEquals compares characters, so a styled CharSequence still matches. text must be
        // non-null.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Children are searched in order, so the first match in depth-first order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until done holds, or fails after ten seconds. */
    public static void await(BooleanSupplier done) {
        LocalServer.await(done);
    }
}
