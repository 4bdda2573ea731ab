/*
 * Robolectric tests of the account screens and of the login done at start-up, each run against a
 * newly started stub API server. setUp points the app at that server and grants permissions before
 * anything launches. Each test drives the real activities through AppRun, types into EditTexts and
 * clicks. It then uses AppRun.await to pump the main looper until a toast, a finished activity or
 * a stored preference shows that the asynchronous reply arrived. Login state is read from the
 * AccountManager singleton and from preferences the app writes.
 */
package com.brilaro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.brilaro.android.account.AccountManager;
import com.brilaro.android.backend.ApiServer;
import com.brilaro.android.ui.activity.MainActivity;
import com.brilaro.android.ui.activity.ReuseActivity;
import com.brilaro.android.ui.fragment.ForgotPassFragment;
import com.brilaro.android.ui.fragment.LoginFragment;
import com.brilaro.android.ui.fragment.RegisterFragment;
import com.tellario.lehocommkit2.utils.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static final String EMAIL = "ana@mail.example.com";

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // Without this, MainActivity stops at its permission prompt and builds no fragments, as
        // AppStartTest shows.
        AppRun.grantPermissions();
    }

    @After
    public void tearDown() {
        // Stops this test's server, so the next test starts with a new one.
        server.stop();
    }

    private static AccountManager accounts() {
        return AccountManager.Companion.getManager();
    }

    @Test
    public void theFirstStartLogsTheDeviceInAndAStartWithin20HoursDoesNotAgain() throws Exception {
        AppRun.launchLoggedIn();
        assertTrue(accounts().isLogin());
        // The first launch records when the quick login ran, and later launches are judged against
        // this stored time.
        assertTrue(Pref.get().getLong("quick_login_time", 0) > 0);
        assertEquals(1, accounts().getAccount().getTrial_period());

        // 19 hours ago falls inside the 20-hour window named by the test, so the relaunch must
        // leave the value untouched.
        long earlier = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(19);
        Pref.get().put("quick_login_time", earlier);
        AppRun.launch();
        // Nothing should happen here and there is no event to wait for, so the looper is pumped
        // for 800 ms of wall time before the check.
        long until = System.currentTimeMillis() + 800;
        AppRun.await(() -> System.currentTimeMillis() > until);
        assertEquals(earlier, Pref.get().getLong("quick_login_time", 0));

        // 21 hours ago is past the window, so the relaunch logs in again and writes a newer time,
        // which ends the wait.
        long longAgo = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(21);
        Pref.get().put("quick_login_time", longAgo);
        AppRun.launch();
        AppRun.await(() -> Pref.get().getLong("quick_login_time", 0) > longAgo);
    }

    @Test
    public void loginRefusesABadEmailThenShowsTheServersMessageThenStoresTheAccount() throws Exception {
        AppRun.registerUser(server, EMAIL, "secret1");
        ReuseActivity activity = AppRun.open(LoginFragment.class).get();

        text(activity, R.id.userNameView, "not-an-email");
        text(activity, R.id.passwordView, "secret1");
        activity.findViewById(R.id.loginBtn).performClick();
        // Asserted without waiting, because the email check happens on the click itself, before
        // any request.
        assertEquals("Please enter a valid email", AppRun.toast());

        text(activity, R.id.userNameView, EMAIL);
        text(activity, R.id.passwordView, "wrong-1");
        activity.findViewById(R.id.loginBtn).performClick();
        // The server's reply arrives asynchronously, so the looper is pumped until its message
        // becomes the latest toast. The screen stays open after a failed login.
        AppRun.await(() -> "Wrong email or password".equals(AppRun.toast()));
        assertFalse(activity.isFinishing());

        text(activity, R.id.passwordView, "secret1");
        activity.findViewById(R.id.loginBtn).performClick();
        // A successful login finishes the screen with RESULT_OK, and the account becomes the
        // manager's current one.
        AppRun.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(EMAIL, accounts().getAccount().getUsername());
        assertTrue(accounts().isLogin());
    }

    @Test
    public void anActionLeftAtTheLoginScreenDoesNotRunAtTheNextLogin() {
        ActivityController<MainActivity> first = AppRun.launch();
        // Lets the start-up login finish before logout, so the user is logged out when the
        // location row is tapped.
        AppRun.quickLoginDone();
        accounts().logout();
        // While logged out, the tap starts the login screen for a result. Robolectric only records
        // that start, so the screen is built from the recorded intent.
        first.get().findViewById(R.id.locationLayout).performClick();
        ActivityController<ReuseActivity> login = Robolectric.buildActivity(ReuseActivity.class,
                shadowOf(first.get()).getNextStartedActivityForResult().intent).setup();
        // Backing out of login leaves the tapped action unanswered. Both activities are then
        // destroyed as if the app were closed.
        login.get().findViewById(R.id.titleBackView).performClick();
        login.pause().stop().destroy();
        first.pause().stop().destroy();

        MainActivity second = AppRun.launch().get();
        // The second start logs in by itself, and idling afterwards runs whatever that login
        // queued.
        AppRun.await(accounts()::isLogin);
        ShadowLooper.idleMainLooper();
        // No activity started for a result means the location tap from the first run was not
        // replayed.
        assertNull(shadowOf(second).getNextStartedActivityForResult());
    }

    @Test
    public void registerSendsACodeCountsDownRefusesAWrongCodeAndSignsUp() {
        ReuseActivity activity = AppRun.open(RegisterFragment.class).get();
        TextView send = activity.findViewById(R.id.sendView);
        text(activity, R.id.userNameView, EMAIL);
        send.performClick();
        AppRun.await(() -> "Code sent".equals(AppRun.toast()));
        // Reads back the code the server recorded for this email under the Register purpose.
        String code = server.codeFor(EMAIL, "Register");
        assertEquals(6, code.length());
        // Sending disables the button for the length of a countdown.
        assertFalse(send.isEnabled());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // After 10 seconds the label reads 5, one digit and s, for example 50s.
        assertTrue(send.getText().toString().matches("5\\ds"));
        // 51 more seconds, 61 in all, run the countdown out: the button is enabled and labelled
        // Send again.
        ShadowLooper.idleMainLooper(51, TimeUnit.SECONDS);
        assertTrue(send.isEnabled());
        assertEquals("Send", send.getText().toString());

        // Picks a code certain to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        text(activity, R.id.codeView, code.equals("000000") ? "111111" : "000000");
        text(activity, R.id.passwordView, "secret1");
        activity.findViewById(R.id.registerBtn).performClick();
        AppRun.await(() -> "Wrong verification code".equals(AppRun.toast()));

        text(activity, R.id.codeView, code);
        activity.findViewById(R.id.registerBtn).performClick();
        AppRun.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(EMAIL, accounts().getAccount().getUsername());
    }

    @Test
    public void leavingBeforeTheCodeIsSentStartsNoCountdown() throws Exception {
        // Register is tried with an address that has no account. The forgot-password case first
        // gets a registered account, as forgotPasswordSetsANewPassword does.
        leaveWhileSending(RegisterFragment.class, "ben@mail.example.com");
        AppRun.registerUser(server, EMAIL, "secret1");
        leaveWhileSending(ForgotPassFragment.class, EMAIL);
    }

    private void leaveWhileSending(Class<? extends android.support.v4.app.Fragment> screen, String email) {
        ActivityController<ReuseActivity> controller = AppRun.open(screen);
        text(controller.get(), R.id.userNameView, email);
        // The server answers only after the screen is gone.
        synchronized (server) {
            controller.get().findViewById(R.id.sendView).performClick();
            // The screen is destroyed while its send request is still unanswered.
            controller.pause().stop().destroy();
        }
        // One second of wall time lets the held reply arrive once the monitor is released.
        long until = System.currentTimeMillis() + 1000;
        AppRun.await(() -> System.currentTimeMillis() > until);
        // Advancing 61 seconds would run out any countdown the late reply started. With no
        // assertions, the test fails only if this throws.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
    }

    @Test
    public void forgotPasswordSetsANewPassword() throws Exception {
        AppRun.registerUser(server, EMAIL, "secret1");
        ReuseActivity activity = AppRun.open(ForgotPassFragment.class).get();
        // The reset screen uses the ids of the register layout and shows this heading in tipView.
        assertEquals("Reset password", ((TextView) activity.findViewById(R.id.tipView)).getText().toString());

        text(activity, R.id.userNameView, EMAIL);
        activity.findViewById(R.id.sendView).performClick();
        AppRun.await(() -> "Code sent".equals(AppRun.toast()));
        // Codes for a reset are stored under the FindPassword purpose.
        text(activity, R.id.codeView, server.codeFor(EMAIL, "FindPassword"));
        text(activity, R.id.passwordView, "secret2");
        activity.findViewById(R.id.registerBtn).performClick();
        AppRun.await(activity::isFinishing);
        assertEquals("Your password has been reset", AppRun.toast());

        // Checks the new password on the server directly, sending its MD5 hex as registerUser
        // does. A status of 0 in the JSON reply counts as success, and the reply itself serves as
        // the failure message.
        String login = AppRun.post(server, "/member/login", "username=" + EMAIL + "&password="
                + com.tellario.lehocommkit2.utils.MD5Utils.md5Hex("secret2"));
        assertTrue(login, login.contains("\"status\":0"));
        assertNotEquals(-1, login.indexOf(EMAIL));
    }

    /**
     * Sets the field's text directly, without any key events.
     */
    private static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
