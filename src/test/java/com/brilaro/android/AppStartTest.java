/*
 * Robolectric tests of MainActivity's start. With permissions granted, it builds three tabs, shows
 * HomeFragment in the first and has a ready billing client. With a permission denied, it shows an
 * Exit or Grant prompt and builds the tabs once a later request succeeds. Each test gets its own
 * stub server and ends by waiting for the start-up quick login.
 */
package com.brilaro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.TabHost;

import com.brilaro.android.backend.ApiServer;
import com.brilaro.android.component.PermissionComponent;
import com.brilaro.android.ui.activity.MainActivity;
import com.brilaro.android.ui.fragment.HomeFragment;
import com.tellario.lehocommkit2.uikit.dialog.PromptDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAppStartsWithItsThreeTabsAndBilling() {
        AppRun.grantPermissions();
        MainActivity activity = AppRun.launch().get();

        TabHost tabs = activity.findViewById(R.id.mainTabHost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        // The billing client's getter is a Kotlin internal member, so Java calls it by its
        // module-suffixed name.
        assertTrue(activity.getManager().getMBillingClient$brilaro_vpn().isReady());
        // Lets the login begun at launch finish before tearDown stops the server.
        AppRun.quickLoginDone();
    }

    @Test
    public void aDeniedPermissionAsksToExitOrGrant() {
        MainActivity activity = AppRun.launch().get();
        // Permissions were not granted before launch, so no fragment exists yet.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());

        String[] permissions = PermissionComponent.INSTANCE.getPERMISSIONS();
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so only the first
        // permission comes back denied.
        int[] results = new int[permissions.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(MainActivity.REQUEST_PERMISSION, permissions, results);

        PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Exit", prompt.getAction1().getText().toString());
        assertEquals("Grant", prompt.getAction2().getText().toString());

        // Grants at the shadow before the click, then checks that Grant makes the activity request
        // again under the same request code.
        AppRun.grantPermissions();
        prompt.getAction2().performClick();
        assertEquals(MainActivity.REQUEST_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] granted = new int[permissions.length];
        // All zeros means every permission is granted, which lets the activity build its tabs.
        activity.onRequestPermissionsResult(MainActivity.REQUEST_PERMISSION, permissions, granted);
        TabHost tabs = activity.findViewById(R.id.mainTabHost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        AppRun.quickLoginDone();
    }
}
