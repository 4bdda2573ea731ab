/*
 * Checks three kit UI pieces under Robolectric, after a fresh kit initialisation with default
 * settings before each test. The first test starts a fragment for a result and hand-carries the
 * result between two activities. It takes the intent Robolectric recorded, builds a ReuseActivity
 * from it, then feeds the fragment's result back into the caller. The other tests check that a
 * PromptDialog closes only when its listener returns true, and that FraTabHost hides the fragment
 * of a tab that is switched away from rather than destroying it.
 */
package com.tellario.lehocommkit2.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.tellario.lehocommkit2.LehoKitConfiguration;
import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.TestKit;
import com.tellario.lehocommkit2.uikit.activity.BaseActivity;
import com.tellario.lehocommkit2.uikit.dialog.PromptDialog;
import com.tellario.lehocommkit2.uikit.fragment.BaseFragment;
import com.tellario.lehocommkit2.uikit.reuse.ReuseActivity;
import com.tellario.lehocommkit2.uikit.widget.tabhost.FraTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KitScreensTest {

    @Before
    public void setUp() {
        TestKit.init(LehoKitConfiguration.newBuilder(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aFragmentStartedForResultAnswersItsCaller() {
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        Bundle args = new Bundle();
        args.putString("question", "ping");
        // Robolectric does not launch the target. It only records the intent and request code 7,
        // which the test reads back next.
        caller.startFragmentForResult(7, AnsweringFragment.class, args);

        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        // Building ReuseActivity from the recorded intent alone proves that the fragment class and
        // its arguments travel inside that intent.
        ReuseActivity reuse = Robolectric.buildActivity(ReuseActivity.class, started.intent).setup().get();
        AnsweringFragment fragment = (AnsweringFragment) reuse.getCurrentFragment();
        assertNotNull(fragment.getView());
        fragment.answer();
        assertTrue(reuse.isFinishing());

        // Robolectric does not route results between activities. receiveResult delivers the code
        // and intent that ReuseActivity set to Caller.onActivityResult.
        shadowOf(caller).receiveResult(started.intent, shadowOf(reuse).getResultCode(), shadowOf(reuse).getResultIntent());
        assertEquals(7, caller.requestCode);
        assertEquals(Activity.RESULT_OK, caller.resultCode);
        assertEquals("ping-pong", caller.data.getStringExtra("answer"));
    }

    @Test
    public void aPromptClosesOnlyWhenItsListenerSaysSo() {
        Activity activity = Robolectric.buildActivity(Caller.class).setup().get();
        // Action 1's listener returns false and action 2's returns true. The assertions below show
        // that false keeps the dialog open and true dismisses it.
        PromptDialog dialog = PromptDialog.launch(activity)
                .setAction1Listener(d -> false)
                .setAction2Listener(d -> true);
        dialog.show();
        dialog.getAction1().performClick();
        assertTrue(dialog.isShowing());
        dialog.getAction2().performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tabsSwitchWhileTheHiddenTabKeepsItsView() {
        TabsActivity activity = Robolectric.buildActivity(TabsActivity.class).setup().get();
        // Idling lets the tab host commit its fragment transaction, so the first tab's fragment
        // and view exist before they are read.
        ShadowLooper.idleMainLooper();
        Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        View firstView = first.getView();
        assertNotNull(firstView);

        activity.tabHost.setCurrentTab(1);
        ShadowLooper.idleMainLooper();
        // Switching tabs adds the second fragment but keeps the first in the manager. The same
        // view instance shows that the first was hidden, not rebuilt.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        Fragment second = activity.getSupportFragmentManager().getFragments().get(1);
        assertTrue(first.isHidden());
        assertSame(firstView, first.getView());
        assertFalse(second.isHidden());

        activity.tabHost.setCurrentTab(0);
        ShadowLooper.idleMainLooper();
        assertFalse(first.isHidden());
        assertTrue(second.isHidden());
        assertSame(firstView, first.getView());
    }

    public static class Caller extends BaseActivity {
        int requestCode;
        int resultCode;
        Intent data;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Stores the three values only after super has run, so the test can assert on what
            // arrived.
            super.onActivityResult(requestCode, resultCode, data);
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    public static class AnsweringFragment extends BaseFragment {
        @Override
        protected int getContentLayoutResourceId() {
            return R.layout.lehokit_reuse_activity_container;
        }

        void answer() {
            // The answer is built from the "question" argument, so "ping" becomes "ping-pong".
            // Without arguments, getArguments() is null and this throws.
            setResult(Activity.RESULT_OK, new Intent().putExtra("answer", getArguments().getString("question") + "-pong"));
            finish();
        }
    }

    public static class TabFragment extends Fragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle state) {
            // A fresh FrameLayout per fragment lets assertSame tell a kept view from a recreated
            // one.
            return new FrameLayout(inflater.getContext());
        }
    }

    public static class TabsActivity extends FragmentActivity {
        FraTabHost tabHost;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            tabHost = new FraTabHost(this);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            TabWidget tabs = new TabWidget(this);
            // A TabHost finds its tab widget and content frame by these standard ids during setup,
            // so setContentView must come before setup, and addTab after it.
            tabs.setId(android.R.id.tabs);
            FrameLayout content = new FrameLayout(this);
            content.setId(android.R.id.tabcontent);
            column.addView(content);
            column.addView(tabs);
            tabHost.addView(column);
            setContentView(tabHost);
            tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
            tabHost.addTab(tabHost.newTabSpec("a").setIndicator(new TextView(this)), TabFragment.class, null);
            tabHost.addTab(tabHost.newTabSpec("b").setIndicator(new TextView(this)), TabFragment.class, null);
        }
    }
}
