/*
 * A full-width dialog at the bottom of the screen that hosts a ShareLayout. The constructor hands
 * the share parameters to the layout, registers the dialog as the layout's dismiss listener, and
 * then calls addPlatformWithFlag. Platform clicks reach whichever listener is set through
 * setOnPlatformClickListener.
 */
package com.tellario.lehocommkit2.uikit.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;

import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.uikit.widget.sharewidget.OnPlatformClickListener;
import com.tellario.lehocommkit2.uikit.widget.sharewidget.OnPlatformDismissListener;
import com.tellario.lehocommkit2.uikit.widget.sharewidget.PlatformContainer;
import com.tellario.lehocommkit2.uikit.widget.sharewidget.ShareLayout;
import com.tellario.lehocommkit2.uikit.widget.sharewidget.ShareParams;

public class ShareDialog extends BaseDialog implements OnPlatformDismissListener {
    private ShareLayout mShareLayout;
    /**
     * Defaults to true, so a dismiss request from the layout closes the dialog unless
     * setDismissable(false) was called.
     */
    private boolean mDismissable = true;

    public ShareDialog(@NonNull Context context, ShareParams shareParams) {
        super(context, R.style.FillWindowDialog);
        setContentView(R.layout.lehokit_dialog_share);
        mShareLayout = findViewById(R.id.share_layout);
        mShareLayout.setShareParams(shareParams);
        mShareLayout.setOnDismissListener(this);
        mShareLayout.addPlatformWithFlag();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is checked for null before its gravity and size attributes are changed.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void onPlatformDismiss() {
        // Called by the share layout when it asks to close; ignored while dismissing is switched
        // off.
        if (mDismissable)
            dismiss();
    }

    public ShareLayout getShareLayout() {
        return mShareLayout;
    }

    public PlatformContainer getPlatformContainer() {
        return getShareLayout().getPlatformContainer();
    }

    public void setOnPlatformClickListener(OnPlatformClickListener clickListener) {
        // Delegates to the layout's platform container, so it relies on the layout found and set
        // up in the constructor.
        getPlatformContainer().setOnPlatformClickListener(clickListener);
    }

    public void setDismissable(boolean dismissable) {
        mDismissable = dismissable;
    }
}
