package com.brilaro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.TestStore;
import com.brilaro.android.account.AccountManager;
import com.brilaro.android.backend.ApiServer;
import com.brilaro.android.model.account.Account;
import com.brilaro.android.ui.activity.MainActivity;
import com.tellario.lehocommkit2.utils.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipAndSettingsTest {

    /**
     * The toast text expected when the server refuses a purchase; the awaits below match it
     * exactly.
     */
    private static final String REFUSED = "Google Play purchases cannot be verified by this server";

    private ApiServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server starts and permissions are granted before the logged-in launch, so
        // MainActivity comes up against a reachable backend.
        server = AppRun.startServer();
        AppRun.grantPermissions();
        TestStore.clear();
        main = AppRun.launchLoggedIn();
    }

    @After
    public void tearDown() {
        // TestStore is static, so it is cleared again here and its products and purchase do not
        // leak into the next test.
        TestStore.clear();
        server.stop();
    }

    private void showTab(int index) {
        ((TabHost) main.findViewById(R.id.mainTabHost)).setCurrentTab(index);
        // Idles the looper so the tab change and the views it shows are laid out before the caller
        // looks them up.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theVipTabSellsTheConfiguredPlansAndAPurchaseIsKeptUntilTheServerTakesIt() throws Exception {
        // Three products are offered, but only two plans are expected in the list below, so the
        // list is filtered rather than a copy of the store.
        TestStore.addProduct(sku("vip_year_01", "Year", 39990000));
        TestStore.addProduct(sku("vip_month_01", "Month", 4990000));
        TestStore.addProduct(sku("vip_lifetime", "Lifetime", 99990000));
        showTab(1);
        RecyclerView plans = main.findViewById(R.id.vipRecyclerView);
        // Plans load asynchronously from the store; await polls the looper until the adapter holds
        // both.
        AppRun.await(() -> plans.getAdapter().getItemCount() == 2);
        ShadowLooper.idleMainLooper();
        assertTrue(AppRun.hasText(plans, "Month"));
        View month = AppRun.findText(plans, "Month");
        View item = (View) month.getParent();

        // With no purchase set, the click must show no toast and store nothing.
        item.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(AppRun.toast());
        assertEquals("", Pref.get().getString("report_subs_data", ""));

        String json = "{\"productId\":\"vip_month_01\",\"purchaseToken\":\"t-1\",\"packageName\":\"com.brilaro.android\"}";
        // The purchase JSON set here is exactly what must later appear in the preference.
        TestStore.setPurchase(new Purchase(json, ""));
        item.performClick();
        AppRun.await(() -> REFUSED.equals(AppRun.toast()));
        // The refused purchase is kept in report_subs_data, so it can be reported again.
        assertEquals(json, Pref.get().getString("report_subs_data", ""));

        ShadowToast.reset();
        // A fresh launch reports the kept purchase again; it is refused again and stays stored.
        AppRun.launch();
        AppRun.await(() -> REFUSED.equals(AppRun.toast()));
        assertEquals(json, Pref.get().getString("report_subs_data", ""));
    }

    @Test
    public void settingsOpenLinksShareRateAndSignOut() {
        // Tab 2 holds the settings rows.
        showTab(2);
        main.findViewById(R.id.readmeView).performClick();
        Intent readme = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, readme.getAction());
        assertTrue(readme.getDataString().endsWith("/privacy.html"));

        main.findViewById(R.id.shareView).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Brilaro VPN", share.getStringExtra(Intent.EXTRA_SUBJECT));

        main.findViewById(R.id.rateView).performClick();
        // No activity handles the rate intent under Robolectric, so the app falls back to this
        // toast.
        assertEquals("No app store is installed", AppRun.toast());

        View signOut = main.findViewById(R.id.signOutBtn);
        assertEquals(View.VISIBLE, signOut.getVisibility());
        Account account = AccountManager.Companion.getManager().getAccount();
        signOut.performClick();
        assertEquals(View.GONE, signOut.getVisibility());
        assertFalse(AccountManager.Companion.getManager().isLogin());

        // Notifying with the account saved before sign-out must make the sign-out button visible
        // again.
        AccountManager.Companion.getManager().notifyAccountUpdate(account);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, signOut.getVisibility());
    }

    /**
     * Builds subscription details from JSON, with the price shown as micros divided by one
     * million; for example, 4990000 gives "$4.99".
     */
    private static SkuDetails sku(String id, String title, long micros) throws Exception {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"title\":\"" + title
                + "\",\"description\":\"" + title + " of VIP\",\"price\":\"$" + micros / 1000000.0
                + "\",\"price_amount_micros\":" + micros + "}");
    }
}
