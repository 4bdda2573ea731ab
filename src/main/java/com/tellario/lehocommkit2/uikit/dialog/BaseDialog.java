/*
 * A Dialog subclass that adds no behaviour; both constructors pass the context, and optionally a
 * theme resource, straight to Dialog.
 */
package com.tellario.lehocommkit2.uikit.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the kit's dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
