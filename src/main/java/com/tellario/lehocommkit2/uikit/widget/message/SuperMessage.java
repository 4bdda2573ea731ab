package com.tellario.lehocommkit2.uikit.widget.message;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.utils.Preconditions;

import java.lang.reflect.Field;

/**
 * Toast wrapper with a custom layout, placed at the top and widened to full window width.
 */
public class SuperMessage {

    private static final String TAG = "SuperMessage";

    public static class Duration {
        /**
         * Values are milliseconds; a Toast knows only short and long, so anything above SHORT shows
         * long.
         */
        public static final int VERY_SHORT = 1500;
        public static final int SHORT = 2000;
        public static final int MEDIUM = 2750;
        public static final int LONG = 3500;
        public static final int EXTRA_LONG = 4500;
    }

    private Toast mWrapperToast;
    private TextView mMessageView;

    public SuperMessage(Context context) {
        Preconditions.checkNotNull(context);
        mWrapperToast = new Toast(context);
        // Inflated with no parent, so the root's layout_* attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_super_message, null);
        // The layout needs a TextView with id text; if it is missing, setText does nothing, and a
        // view of another type throws here.
        mMessageView = view.findViewById(R.id.text);
        mWrapperToast.setView(view);
        // Top with no offset by default; setGravity can replace it.
        mWrapperToast.setGravity(Gravity.TOP, 0, 0);
        initializeParams();
    }

    /**
     * Sets MATCH_PARENT width through Toast's private mTN.mParams, since Toast has no public width
     * setter. Any failure is only printed, and the toast keeps its default width.
     */
    private void initializeParams() {
        try {
            Field fieldTN = mWrapperToast.getClass().getDeclaredField("mTN");
            fieldTN.setAccessible(true);
            Object objTN = fieldTN.get(mWrapperToast);
            Field fieldParams = objTN.getClass().getDeclaredField("mParams");
            fieldParams.setAccessible(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) fieldParams.get(objTN);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        if (mWrapperToast != null) {
            mWrapperToast.show();
        }
    }

    public void setText(CharSequence text) {
        if (mMessageView != null) {
            mMessageView.setText(text);
        }
    }

    /**
     * The int is a string resource id, not a number to display.
     */
    public void setText(int resId) {
        if (mMessageView != null) {
            mMessageView.setText(resId);
        }
    }

    public void setDuration(int duration) {
        if (mWrapperToast != null) {
            mWrapperToast.setDuration(duration > Duration.SHORT ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }
    }

    public int getDuration() {
        if (mWrapperToast != null) {
            return mWrapperToast.getDuration();
        }
        return 0;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (mWrapperToast != null) {
            mWrapperToast.setGravity(gravity, xOffset, yOffset);
        }
    }

    public void dismiss() {
        if (mWrapperToast != null) {
            mWrapperToast.cancel();
        }
    }

    /**
     * Uses Duration.SHORT, 2000 ms.
     */
    public static SuperMessage makeText(Context context, CharSequence text) {
        return makeText(context, text, Duration.SHORT);
    }

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param context  The context to use.
     * @param text     The text to show.  Can be formatted text.
     * @param duration How long to display the message, see {@link Duration}.
     */
    public static SuperMessage makeText(Context context, CharSequence text, int duration) {
        // Each call builds a new Toast; nothing appears until show() is called.
        SuperMessage superMessage = new SuperMessage(context);
        superMessage.setText(text);
        superMessage.setDuration(duration);
        return superMessage;
    }

    /**
     * The int is a string resource id; uses Duration.SHORT.
     */
    public static SuperMessage makeText(Context context, int text) {
        return makeText(context, text, Duration.SHORT);
    }

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param context  The context to use.
     * @param text     The text resource to show.  Can be formatted text.
     * @param duration How long to display the message, see {@link Duration}.
     */
    public static SuperMessage makeText(Context context, int text, int duration) {
        SuperMessage superMessage = new SuperMessage(context);
        superMessage.setText(text);
        superMessage.setDuration(duration);
        return superMessage;
    }

}
