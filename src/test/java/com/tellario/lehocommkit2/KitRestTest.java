/*
 * Covers the remaining kit features, one per test: the share panel and its platforms, push
 * messages reaching a PushHandlerDelegate and shown notifications being stored, toast lengths,
 * fonts loaded from files, the countdown component, one-time hand-over through TemporaryProvider,
 * ratio-based measuring, hiding the soft keyboard on an outside tap, and forwarding activity
 * results to nested fragments. Main-looper work is run with ShadowLooper, and background work is
 * waited on with AppRun.await. The push test replaces the kit's configuration through
 * TestKit.init.
 */
package com.tellario.lehocommkit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilaro.android.AppRun;
import com.tellario.lehocommkit2.component.CounterComponent;
import com.tellario.lehocommkit2.component.FontManager;
import com.tellario.lehocommkit2.config.NotificationDelegate;
import com.tellario.lehocommkit2.config.PushHandlerDelegate;
import com.tellario.lehocommkit2.provider.temporarydata.TemporaryProvider;
import com.tellario.lehocommkit2.push.receiver.MessageReceiver;
import com.tellario.lehocommkit2.uikit.dialog.LoadingDialog;
import com.tellario.lehocommkit2.uikit.dialog.ShareDialog;
import com.tellario.lehocommkit2.uikit.fragment.AbsFragment;
import com.tellario.lehocommkit2.uikit.widget.fresco.RatioDraweeView;
import com.tellario.lehocommkit2.uikit.widget.keyboard.KeepKeyboardLayout;
import com.tellario.lehocommkit2.uikit.widget.sharewidget.PlatformContainer;
import com.tellario.lehocommkit2.uikit.widget.sharewidget.PlatformGridLayout;
import com.tellario.lehocommkit2.uikit.widget.sharewidget.PlatformType;
import com.tellario.lehocommkit2.uikit.widget.sharewidget.ShareLayout;
import com.tellario.lehocommkit2.uikit.widget.sharewidget.ShareParams;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KitRestTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSharePanelShowsItsPlatformsAndAShareReportsTheMissingClient() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File image = new File(app.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        ShareParams params = new ShareParams();
        params.mActivity = activity;
        params.mShareImageUri = Uri.fromFile(image);
        // The QQ_FACE platform is added by flag, and the test then expects it among the six cells
        // of the grid.
        params.addFlag(PlatformType.FLAG_QQ_FACE);
        ShareDialog dialog = new ShareDialog(activity, params);
        dialog.show();
        // Runs the dialog's queued layout so the cells have positions for the checks below.
        ShadowLooper.idleMainLooper();
        PlatformContainer container = ((ShareLayout) dialog.findViewById(R.id.share_layout)).getPlatformContainer();
        PlatformGridLayout grid = container.getPlatformGridLayout();

        assertEquals(6, grid.getChildCount());
        assertNotNull(container.getPlatform(PlatformType.QQ_FACE));
        // The first cell must sit inside the grid's padding, with no overlap on the left and its
        // top exactly at the top padding.
        assertTrue(grid.getChildAt(0).getLeft() >= grid.getPaddingLeft());
        assertEquals(grid.getPaddingTop(), grid.getChildAt(0).getTop());

        View weChat = grid.getChildAt(3);
        // The WECHAT platform is the fourth cell, at index 3.
        assertSame(container.getPlatform(PlatformType.WECHAT), weChat);
        // With no client installed, a click shows a LoadingDialog, then a toast reports the
        // missing client and the dialog is dismissed; the toast arrives later, so the test waits
        // for it.
        weChat.performClick();
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        AppRun.await(() -> "WeChat is not installed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
        Activity[] sharedFrom = new Activity[1];
        // A custom share handler replaces the default one, and the passage it receives carries the
        // activity given in ShareParams.
        container.getPlatform(PlatformType.WECHAT).setShareHandler(passage -> {
            sharedFrom[0] = passage.getActivity();
            return true;
        }).share();
        assertSame(activity, sharedFrom[0]);

        // After clear there is nothing left for display to add, so the grid stays empty.
        container.clear();
        container.display();
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void aPushMessageReachesTheHandlerAndAShownNotificationIsSaved() {
        final List<String> received = new ArrayList<>();
        // TestKit.init resets the kit's singletons first, so this delegate replaces any
        // configuration left behind by another test.
        TestKit.init(LehoKitConfiguration.newBuilder(app).setPushHandlerDelegate(new PushHandlerDelegate() {
            @Override
            public Intent makeMainIntent(Context context, Intent cache) {
                return cache;
            }

            @Override
            public void handleIntent(Context context, Intent intent) {
            }

            @Override
            public void handleDelayedIntent(Context context, Intent intent) {
            }

            @Override
            public void onTextMessage(Context context, XGPushTextMessage message) {
                received.add(message.getCustomContent());
            }

            @Override
            public void onNotificationShowedResult(Context context, XGPushShowedResult result) {
                received.add(result.getTitle());
            }
        }));
        MessageReceiver receiver = new MessageReceiver();
        // A text message with empty custom content is not passed to the delegate, so only the
        // second message's custom content and the shown notification's title are recorded.
        receiver.onTextMessage(app, new XGPushTextMessage("News", "Body", ""));
        receiver.onTextMessage(app, new XGPushTextMessage("News", "Body", "{\"path\":\"/main\"}"));
        receiver.onNotifactionShowedResult(app, new XGPushShowedResult(77L, "Shown", "Text", 1, "main"));

        assertEquals(2, received.size());
        assertEquals("{\"path\":\"/main\"}", received.get(0));
        assertEquals("Shown", received.get(1));
        // The shown result is also stored in xg_notifications.db, in the notification table, with
        // its message id 77 and its title.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("xg_notifications.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor saved = db.rawQuery("SELECT msg_id, title FROM notification", null)) {
            assertTrue(saved.moveToFirst());
            assertEquals(77L, saved.getLong(0));
            assertEquals("Shown", saved.getString(1));
        } finally {
            db.close();
        }
    }

    @Test
    public void aLongMessageShowsLong() {
        // NotificationDelegate.DEFAULT maps longMessage to a long toast and shortMessage to a
        // short one.
        NotificationDelegate.DEFAULT.longMessage(app, "long");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        NotificationDelegate.DEFAULT.shortMessage(app, "short");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void aFontFromAFolderIsFoundByItsName() throws Exception {
        // The font is expected to be registered under its file name without the .ttf extension.
        File font = new File(app.getCacheDir(), "Lobster-Regular.ttf");
        try (FileOutputStream out = new FileOutputStream(font)) {
            out.write(new byte[]{0, 1, 0, 0});
        }
        FontManager.Configuration configuration = new FontManager.Configuration(app);
        configuration.setFileFonts(new String[]{font.getPath()});
        FontManager.init(configuration);
        // Fonts from files are loaded in the background, so the test waits until the name is known
        // before reading the font.
        AppRun.await(() -> FontManager.get().containsFont("Lobster-Regular"));
        assertNotNull(FontManager.get().get("Lobster-Regular"));
    }

    @Test
    public void aCounterCountsDownOnceASecond() {
        final List<Integer> counts = new ArrayList<>();
        final boolean[] finished = new boolean[1];
        // Counting down from 3, each tick reports the new count, giving 2, 1 and 0, followed by
        // onFinish.
        CounterComponent counter = new CounterComponent(3, new CounterComponent.Callback() {
            @Override
            public void onStart(CounterComponent counter) {
            }

            @Override
            public void onCountdown(CounterComponent counter, int old, int currentCount) {
                counts.add(currentCount);
            }

            @Override
            public void onFinish(CounterComponent counter) {
                finished[0] = true;
            }
        });
        counter.start();
        // A second start while the counter runs must not add a second timer; seeing two ticks
        // after 2 seconds instead of four proves this.
        counter.start();
        // Two seconds of main-looper time give the ticks for 2 and 1; two more bring 0 and the
        // finish.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2, counts.size());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(java.util.Arrays.asList(2, 1, 0), counts);
        assertTrue(finished[0]);
    }

    @Test
    public void theTemporaryProviderHandsACopyOverOnce() {
        HashMap<String, String> handed = new HashMap<>();
        handed.put("k", "v");
        // push returns a code for the map; pop with that code hands back an equal map that is a
        // different object, and a second pop with the same code gives null.
        long code = TemporaryProvider.get().push(handed);
        HashMap<String, String> taken = TemporaryProvider.get().pop(code);
        assertEquals(handed, taken);
        assertTrue(taken != handed);
        assertNull(TemporaryProvider.get().pop(code));
    }

    @Test
    public void aRatioViewTakesItsHeightFromItsWidth() {
        RatioDraweeView view = new RatioDraweeView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lrdvWidthRatio, "4")
                .addAttribute(R.attr.lrdvHeightRatio, "3")
                .build());
        // The width is fixed at 300 and the height left open, so the height comes from the 4:3
        // ratio: 300 × 3 / 4 = 225.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(225, view.getMeasuredHeight());
    }

    @Test
    public void aTapOutsideTheFocusedFieldHidesTheKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeepKeyboardLayout layout = new KeepKeyboardLayout(activity);
        EditText field = new EditText(activity);
        // The field covers 200 by 50 at the top left, so a touch at y 300 lands outside it.
        layout.addView(field, new FrameLayout.LayoutParams(200, 50));
        activity.setContentView(layout);
        // Layout has to run first so the field has bounds to test the touch against.
        ShadowLooper.idleMainLooper();
        field.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(field, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        // An ACTION_DOWN outside the focused field is the event the layout reacts to by hiding the
        // soft input.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void aResultReachesEveryNestedFragmentOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Nested parent = new Nested();
        Nested child = new Nested();
        Nested grandchild = new Nested();
        activity.getSupportFragmentManager().beginTransaction().add(parent, "parent").commitNow();
        parent.getChildFragmentManager().beginTransaction().add(child, "child").commitNow();
        child.getChildFragmentManager().beginTransaction().add(grandchild, "grandchild").commitNow();

        // Calling the parent directly delivers request code 9 to the child and to the grandchild
        // once each, because every Nested passes it on through AbsFragment.
        parent.onActivityResult(9, Activity.RESULT_OK, null);
        assertEquals(1, child.results);
        assertEquals(1, grandchild.results);
    }

    public static class Nested extends AbsFragment {
        int results;

        /**
         * Counts the call, then lets AbsFragment forward the result to this fragment's own
         * children; skipping super would stop the chain here.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            results++;
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
