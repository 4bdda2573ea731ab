/*
 * Two waits share one five-second deadline: one for the login, one for the recommended location.
 * The picture therefore shows the home screen with its data whenever the server answers in time,
 * and the run stops at about five seconds if it never does. The decor view is then drawn into an
 * ARGB bitmap at its laid-out size, and the view tree is walked for texts. Native graphics mode is
 * what makes the draw produce real pixels.
 */
package com.brilaro.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilaro.android.account.AccountManager;
import com.brilaro.android.backend.ApiServer;
import com.brilaro.android.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, against the stub API server, saves the window as
 * target/app-start.png and prints the texts on screen. Not a test: it asserts nothing.
 * Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        ApiServer server = AppRun.startServer();
        try {
            AppRun.grantPermissions();
            MainActivity activity = AppRun.launch().get();
            long end = System.currentTimeMillis() + 5000;
            AppRun.await(() -> AccountManager.Companion.getManager().isLogin() || System.currentTimeMillis() > end);
            // United States is the recommended location's name, the same text HomeJobsTest waits
            // for in locationTextView.
            AppRun.await(() -> System.currentTimeMillis() > end || AppRun.hasText(activity.getWindow().getDecorView(), "United States"));
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/app-start.png (" + root.getWidth() + "x" + root.getHeight() + "). On screen:");
            printTexts(root);
        } finally {
            // Stops the server even when launching, drawing or writing the file fails.
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Walks the tree depth first. isShown excludes views that are hidden themselves or sit
        // under a hidden parent, and empty texts are skipped. Buttons are TextViews, so their
        // labels print too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
