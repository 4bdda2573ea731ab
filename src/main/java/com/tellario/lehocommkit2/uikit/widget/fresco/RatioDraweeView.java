/*
 * Sizes the image view to a width-to-height ratio, taking one side from the measure spec and
 * deriving the other. Ratios come from XML attributes, from setRatio, or, when both are
 * WRAP_IMAGE_RATIO, from the pixel size Fresco reports once the final image is set. setImageURI
 * attaches the view as the controller listener so that callback reaches it, and any ratio change
 * requests a new layout.
 */
package com.tellario.lehocommkit2.uikit.widget.fresco;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.utils.KitLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 按照设置的比例显示图片
 */

public class RatioDraweeView extends KeepDraweeView implements ControllerListener<ImageInfo> {

    private static final String TAG = "RatioDraweeView";

    /**
     * When both ratios equal this value, onMeasure applies no ratio until the final image supplies
     * real sizes.
     */
    public static final float WRAP_IMAGE_RATIO = -1;

    public enum DatumRatio{
        WIDTH,HEIGHT
    }

    private DatumRatio mDatumRatio = DatumRatio.WIDTH;
    /**
     * A ratio of 0 or below on either side turns the ratio sizing off.
     */
    private float mWidthRatio = 0;
    private float mHeightRatio = 0;

    public RatioDraweeView(Context context) {
        super(context);
    }

    public RatioDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        keepAttributeSet(context, attrs, 0, 0);
    }

    public RatioDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        keepAttributeSet(context, attrs, defStyleAttr, 0);
    }

    public RatioDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        keepAttributeSet(context, attrs, defStyleAttr, defStyleRes);
    }

    public RatioDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    /**
     * Only the constructors that take an AttributeSet call this; the others keep WIDTH and zero
     * ratios. A datum value of 0 selects WIDTH, any other value HEIGHT.
     */
    protected void keepAttributeSet(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {

        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.RatioDraweeView, defStyleAttr,
                        defStyleRes);

        int ratioIndex = typedArray.getInt(R.styleable.RatioDraweeView_lrdvDatumRatio, 0);
        mDatumRatio = ratioIndex == 0 ? DatumRatio.WIDTH : DatumRatio.HEIGHT;
        mWidthRatio = typedArray.getFloat(R.styleable.RatioDraweeView_lrdvWidthRatio,mWidthRatio);
        mHeightRatio = typedArray.getFloat(R.styleable.RatioDraweeView_lrdvHeightRatio,mHeightRatio);

        typedArray.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Worked example with datum WIDTH: a 300 px width and ratio 4:3 give height round(300 / 4
        // * 3) = 225, forced with EXACTLY. With datum HEIGHT, a 200 px height and 16:9 give width
        // round(200 / 9 * 16) = 356.
        if (mWidthRatio > 0 && mHeightRatio > 0) {
            if (mDatumRatio == DatumRatio.WIDTH) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = Math.round(width / mWidthRatio * mHeightRatio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }else {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                int width = Math.round(height / mHeightRatio * mWidthRatio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatio(DatumRatio datumRatio, float widthRatio, float heightRatio) {
        // Skips requestLayout when nothing changed, so repeated identical calls cause no new
        // measure pass.
        if (mDatumRatio != datumRatio || widthRatio != mWidthRatio || heightRatio != mHeightRatio) {
            mDatumRatio = datumRatio;
            mWidthRatio = widthRatio;
            mHeightRatio = heightRatio;
            requestLayout();
        }
    }

    @Override
    public void setImageURI(Uri uri, @Nullable Object callerContext) {
        // setOldController lets Fresco reuse the existing controller where it can, and setting
        // this view as listener is what lets onFinalImageSet adapt the ratio.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(this)
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .build();

        setController(controller);
    }

    @Override
    public void setController(@Nullable DraweeController draweeController) {
        super.setController(draweeController);
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        KitLog.i("LehoKit","onSubmit:" + callerContext);

    }

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
        KitLog.i("LehoKit","onFinalImageSet:" + imageInfo);
        // A 640 x 480 image turns the ratios into 640 and 480 and requests layout; from then on
        // they are no longer -1, so later images keep that ratio until setRatio sets -1 again.
        if(imageInfo != null){
            if(mWidthRatio == WRAP_IMAGE_RATIO && mHeightRatio == WRAP_IMAGE_RATIO){
                setRatio(mDatumRatio,imageInfo.getWidth(),imageInfo.getHeight());
            }
        }
    }

    /**
     * The remaining callbacks only log under the LehoKit tag.
     */
    @Override
    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
        KitLog.i("LehoKit","onIntermediateImageSet:" + imageInfo);
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
        KitLog.e("LehoKit","onIntermediateImageFailed:" + id,throwable);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        KitLog.e("LehoKit","onRelease:" + id,throwable);
    }

    @Override
    public void onRelease(String id) {
        KitLog.i("LehoKit","onRelease:" + id);
    }
}
