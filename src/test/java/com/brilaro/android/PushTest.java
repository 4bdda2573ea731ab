/*
 * Checks the push path from message to screen. A text message handed to the push handler must post
 * exactly one notification titled with the message title, and tapping that notification must open
 * the server list screen in a new task. When the app is treated as in the background, the tap
 * first starts MainActivity, and the server list screen is started only after one more second of
 * main-looper time.
 */
package com.brilaro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brilaro.android.ui.activity.MainActivity;
import com.brilaro.android.ui.activity.ReuseActivity;
import com.brilaro.android.ui.fragment.ServerListFragment;
import com.tellario.lehocommkit2.LehoCommonsKit;
import com.tellario.lehocommkit2.uikit.reuse.FragmentParameter;
import com.tencent.android.tpush.XGPushTextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The Robolectric application is shared by push() and the assertions, so notifications and
     * started activities are read from the same shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aTappedPushOpensItsPathNowInTheForegroundAndAfterTheMainScreenInTheBackground() throws Exception {
        // The app counts as in the foreground here, so the tap starts the server list screen
        // directly.
        tap(push());
        assertOpensServerList(shadowOf(app).getNextStartedActivity());

        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty list of running processes makes the app look backgrounded to any check against
        // ActivityManager.
        shadowOf(manager).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        tap(push());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Nothing else may be started yet; the path screen has to wait until the main screen is
        // up.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Runs the main looper one second ahead, which releases the delayed start of the server
        // list screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertOpensServerList(shadowOf(app).getNextStartedActivity());
    }

    private Notification push() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so the count of one below belongs to this message alone.
        notifications.cancelAll();
        // The payload's path value is what the tap must route to; the title becomes the
        // notification title checked below.
        LehoCommonsKit.get().getPushHandler().onTextMessage(app,
                new XGPushTextMessage("New servers", "Two regions added", "{\"path\":\"brilaro://app/servers\",\"type\":\"news\"}"));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New servers", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        return notification;
    }

    private static void tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        // Lets the work posted by the PendingIntent run before the caller inspects started
        // activities.
        ShadowLooper.idleMainLooper();
    }

    private static void assertOpensServerList(Intent intent) {
        assertEquals(ReuseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ServerListFragment.class.getName(), FragmentParameter.deserialization(intent).getFragmentClassName());
        // The intent has to carry FLAG_ACTIVITY_NEW_TASK, as Android requires for activities
        // started from a non-activity context.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
