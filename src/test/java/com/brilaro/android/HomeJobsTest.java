/*
 * Robolectric tests of the home screen with a logged-in user: picking a location through the
 * server list, connecting and disconnecting the VPN, and the trial's limits on regions. setUp
 * launches MainActivity against a new stub server, waits for the quick login and for the
 * recommended location, and keeps the HomeFragment. Robolectric starts no other component, so
 * tests take each recorded activity or service intent, build it themselves and feed results back
 * with receiveResult. An expired login is simulated by swapping the account's token for a stale
 * one.
 */
package com.brilaro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.brilaro.android.account.AccountManager;
import com.brilaro.android.backend.ApiServer;
import com.brilaro.android.model.ServerItem;
import com.brilaro.android.model.account.Account;
import com.brilaro.android.service.AndroidVpnService;
import com.brilaro.android.ui.activity.MainActivity;
import com.brilaro.android.ui.activity.ReuseActivity;
import com.brilaro.android.ui.fragment.HomeFragment;
import com.brilaro.android.ui.fragment.ServerListFragment;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.tellario.lehocommkit2.uikit.dialog.PromptDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Installs DeviceVpnBuilder so the VPN service can build its tunnel here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVpnBuilder.class)
public class HomeJobsTest {

    private ApiServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        AppRun.grantPermissions();
        controller = AppRun.launch();
        main = controller.get();
        AppRun.quickLoginDone();
        // Once the tabs exist, the activity's first fragment is the home screen.
        home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        // The recommended location's name showing means the home screen has its server data.
        AppRun.await(() -> "United States".equals(text(R.id.locationTextView)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheRecommendedServerAndTheListOffersRetryOnFailureAndAPickReturnsHome() {
        assertEquals("United States", text(R.id.locationTextView));
        Account account = AccountManager.Companion.getManager().getAccount();
        String token = account.getToken();
        // A token the server refuses, so the list's first load fails.
        account.setToken("stale");
        main.findViewById(R.id.locationLayout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric records the start instead of performing it, so the list screen is built from
        // the requested intent.
        ReuseActivity list = Robolectric.buildActivity(ReuseActivity.class, request.intent).setup().get();
        assertTrue(list.getCurrentFragment() instanceof ServerListFragment);

        QMUIEmptyView empty = list.findViewById(R.id.emptyView);
        // The failure message appears in the empty view. The real token is restored before Retry,
        // so the second load succeeds.
        AppRun.await(() -> AppRun.hasText(empty, "Please log in"));
        account.setToken(token);
        assertTrue(AppRun.hasText(empty, "Retry"));
        AppRun.findText(empty, "Retry").performClick();
        RecyclerView servers = list.findViewById(R.id.serverListView);
        // The test's data holds four servers, and the wait ends once the adapter has all of them.
        AppRun.await(() -> servers.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, empty.getVisibility());

        // Gives the list a fixed 320 by 400 size, so its children have positions for tap to aim
        // at.
        servers.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        servers.layout(0, 0, 320, 400);
        // Tapping the third row picks it and finishes the list screen with its result.
        tap(servers, servers.getChildAt(2));
        assertTrue(list.isFinishing());
        // The list's result code and data are delivered to main by hand under the original
        // request, after which home shows the picked location.
        shadowOf(main).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Germany", text(R.id.locationTextView));
    }

    @Test
    public void aFreeRegionConnectsDuringTheTrialAndDisconnects() {
        main.findViewById(R.id.connectLayout).performClick();
        // Connecting first shows an offer whose second action is Connect.
        PromptDialog offer = (PromptDialog) ShadowDialog.getLatestDialog();
        assertEquals("Connect", offer.getAction2().getText().toString());
        offer.getAction2().performClick();
        consentToVpn();
        assertEquals("Connecting…", text(R.id.connectStatusView));

        AppRun.await(() -> shadowOf(main).peekNextStartedService() != null);
        Intent start = shadowOf(main).getNextStartedService();
        assertTrue(start.getStringExtra("extra_protocol").startsWith("ss://"));
        // The service is created from that intent and given its first start command with flags 0
        // and start id 1. Idling lets its status reach the home screen.
        ServiceController<AndroidVpnService> vpn = Robolectric.buildService(AndroidVpnService.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("Connected", text(R.id.connectStatusView));
        // The app keeps its own package out of the tunnel, and the shadow recorded that.
        assertTrue(DeviceVpnBuilder.DISALLOWED.contains(main.getPackageName()));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.connectLayout).performClick();
        Intent stop = shadowOf(main).getNextStartedService();
        // Because the default is true, the check passes only when the stop intent carries false
        // explicitly.
        assertFalse(stop.getBooleanExtra("extra_data", true));
        // The stop reaches the same service instance as its second start command, with start id 2.
        vpn.withIntent(stop).startCommand(0, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("Not connected", text(R.id.connectStatusView));

        // With a stale token, the next connection fails at the server: a Please log in toast shows
        // and the status returns to Not connected.
        AccountManager.Companion.getManager().getAccount().setToken("stale");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.connectLayout).performClick();
        ((PromptDialog) ShadowDialog.getLatestDialog()).getAction2().performClick();
        consentToVpn();
        assertEquals("Connecting…", text(R.id.connectStatusView));
        AppRun.await(() -> "Please log in".equals(AppRun.toast()));
        assertEquals("Not connected", text(R.id.connectStatusView));
    }

    @Test
    public void closingTheAppWhileItConnectsLeavesNoSpinBehind() {
        main.findViewById(R.id.connectLayout).performClick();
        ((PromptDialog) ShadowDialog.getLatestDialog()).getAction2().performClick();
        consentToVpn();
        assertEquals("Connecting…", text(R.id.connectStatusView));
        // The activity is destroyed mid-connect and five seconds are idled. With no assertion
        // afterwards, the test fails only if the idling throws.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    @Test
    public void aVipRegionDuringTheTrialIsRefused() {
        // pick skips the list screen. Type 1 is what this test uses for a VIP region.
        pick(2, "Japan", 1);
        main.findViewById(R.id.connectLayout).performClick();
        PromptDialog refusal = (PromptDialog) ShadowDialog.getLatestDialog();
        assertEquals("During the trial only free locations can be used.", refusal.getContent().getText().toString());
        // The refusal offers no second action.
        assertEquals(View.GONE, refusal.getAction2().getVisibility());
    }

    @Test
    public void anExpiredAccountWithNoTrialIsSentToTheVipTab() {
        Account account = AccountManager.Companion.getManager().getAccount();
        // Setting the trial period to 0 and calling notifyAccountUpdate makes the app see an
        // account without a trial.
        account.setTrial_period(0);
        AccountManager.Companion.getManager().notifyAccountUpdate(account);
        pick(3, "Germany", 2);
        main.findViewById(R.id.connectLayout).performClick();
        assertEquals("Your trial has ended. Subscribe to VIP to go on.", AppRun.toast());
        ShadowLooper.idleMainLooper();
        // After the toast, idling lets the switch to tab 1 take effect.
        assertEquals(1, ((TabHost) main.findViewById(R.id.mainTabHost)).getCurrentTab());
    }

    /** The user's answer to the system's VPN consent screen, when the app asks for it. */
    private void consentToVpn() {
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        // Null when the app started no consent screen, as when consent is already held, so there
        // is nothing to answer.
        if (consent != null) {
            shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null);
        }
    }

    private void pick(int regionId, String name, int type) {
        ServerItem item = new ServerItem();
        item.setRegion_id(regionId);
        item.setName(name);
        item.setType(type);
        // Delivers the item the way the list screen's result would arrive, skipping that screen
        // and its network request.
        home.onActivityResult(HomeFragment.REQUEST_CODE_SERVERS, Activity.RESULT_OK, new Intent().putExtra("extra_data", item));
        assertEquals(name, text(R.id.locationTextView));
    }

    private static void tap(RecyclerView list, View child) {
        long now = SystemClock.uptimeMillis();
        // Aims at the child's centre: a row spanning 0 to 320 across and 200 to 300 down is tapped
        // at (160, 250).
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP keeps DOWN's down time and comes 50 ms later, so the pair reads as one short tap.
        // Idling then runs the click it posts.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
