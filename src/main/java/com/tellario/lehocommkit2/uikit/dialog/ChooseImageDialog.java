/*
 * A dialog anchored at the bottom that offers gallery, camera and cancel choices. The constructor
 * sets the layout and wires all three buttons to onClick. onCreate pins the window to the bottom
 * of the screen at full width, and a registered OnChooseImageListener receives the chosen source.
 */
package com.tellario.lehocommkit2.uikit.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.tellario.lehocommkit2.R;

public class ChooseImageDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "ChooseImageDialog";

    /**
     * Distinct codes passed as the source argument of onChooseImageClick; listeners compare
     * against these constants.
     */
    public static final int SOURCE_GALLERY = 0x0101;
    public static final int SOURCE_CAMERA = 0x0201;

    private OnChooseImageListener mChooseImageListener;

    public ChooseImageDialog(Context context) {
        this(context, R.style.FillWindowDialog);
    }

    public ChooseImageDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.lehokit_dialog_choose_image);
        // The layout is set in the constructor, so the buttons exist and can be wired before
        // onCreate runs.
        findViewById(R.id.gallery).setOnClickListener(this);
        findViewById(R.id.camera).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gallery) {
            if (mChooseImageListener != null) {
                mChooseImageListener.onChooseImageClick(this, SOURCE_GALLERY);
            }
        } else if (v.getId() == R.id.camera) {
            if (mChooseImageListener != null) {
                mChooseImageListener.onChooseImageClick(this, SOURCE_CAMERA);
            }
        }
        dismiss();
    }

    public void setChooseImageListener(OnChooseImageListener chooseImageListener) {
        mChooseImageListener = chooseImageListener;
    }

    public interface OnChooseImageListener {
        void onChooseImageClick(ChooseImageDialog dialog, int source);
    }
}
