/*
 * Wraps one inflated RecyclerView row and offers chainable setters that find a child view by id
 * and update it. Child views are found once with findViewById and kept in a SparseArray, so
 * binding the same holder again skips the tree search; a second SparseArray holds views that
 * callers register under their own keys. Every setter returns the holder itself and does nothing
 * when the id resolves to no view. The image setters drive Fresco: the plain ones set a URI or a
 * controller with resize options, the list variants skip reloading when a tag on the view already
 * records the same source, and the GIF variants turn on auto-play.
 */
package com.tellario.lehocommkit2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.utils.UriUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache of child views keyed by id, filled lazily by getView; a miss stores whatever
     * findViewById returned, null included.
     */
    private SparseArray<View> mViews;

    /**
     * Views registered explicitly through setVariable; nothing in this map is ever looked up from
     * the layout.
     */
    private SparseArray<View> mVariable;

    protected BaseViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
        mVariable = new SparseArray<>();
    }

    /**
     * The row is inflated with attachToRoot false, so the parent's layout params are applied but
     * the RecyclerView does the attaching itself.
     */
    protected BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        this(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public static BaseViewHolder get(Context context, ViewGroup parent, int layoutId) {
        return new BaseViewHolder(context, parent, layoutId);
    }

    public static BaseViewHolder get(View itemView) {
        return new BaseViewHolder(itemView);
    }

    public void setVariable(int id, View view){
        mVariable.put(id, view);
    }

    /**
     * The cast is unchecked, so the caller's target type decides it and a mismatch throws
     * ClassCastException where the result is assigned; an id never registered gives null.
     */
    public <T extends View> T getVariable(int id){
        return (T) mVariable.get(id);
    }

    /**
     * Checks the cache before searching itemView; SparseArray.get returns null both for an absent
     * key and for a stored null, so an id missing from the layout is searched again on every call.
     */
    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    /**
     * 为view设置OnClick事件
     *
     * @param resId 控件id
     * @param l     点击事件
     * @return ViewHolder
     */
    public BaseViewHolder setOnClickListener(@IdRes int resId, View.OnClickListener l) {
        View view = getView(resId);
        if (view != null) {
            view.setOnClickListener(l);
        }
        return this;
    }

    public BaseViewHolder setText(@IdRes int resId, CharSequence text) {
        TextView textView = getView(resId);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    public BaseViewHolder setText(@IdRes int resId, @StringRes int stringResId) {
        // The string resource is resolved by the TextView itself, so the text follows the view's
        // current configuration.
        TextView textView = getView(resId);
        if (textView != null) {
            textView.setText(stringResId);
        }
        return this;
    }

    public BaseViewHolder setTextColor(@IdRes int resId, @ColorRes int colorRes) {
        TextView textView = getView(resId);
        if (textView != null) {
            // The color resource is first resolved to an ARGB int through the row's Resources,
            // because setTextColor reads its argument as a color value and not as a resource id.
            int color = itemView.getResources().getColor(colorRes);
            textView.setTextColor(color);
        }
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int resId, int resource) {
        ImageView imageView = getView(resId);
        if (imageView != null) {
            imageView.setImageResource(resource);
        }
        return this;
    }

    public BaseViewHolder setImageBitmap(@IdRes int resId, Bitmap bitmap) {
        ImageView imageView = getView(resId);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        return this;
    }

    /**
     * 设置view的可见性
     *
     * @param resId 控件id
     * @param type  可见性
     * @return ViewHolder
     */
    public BaseViewHolder setVisibility(@IdRes int resId, int type) {
        // The type is passed straight to View.setVisibility, so it should be View.VISIBLE,
        // View.INVISIBLE or View.GONE.
        View view = getView(resId);
        if (view != null) {
            view.setVisibility(type);
        }
        return this;
    }

    public BaseViewHolder setImage(@IdRes int resId, String url) {
        // Converts the string with UriUtils.parseUriOrEmpty and reuses the Uri overload, which
        // ignores a null Uri.
        return setImage(resId, UriUtils.parseUriOrEmpty(url));
    }

    public BaseViewHolder setImage(@IdRes int resId, Uri uri) {
        // The view must be a SimpleDraweeView; setImageURI lets Fresco build a controller with
        // default request settings.
        SimpleDraweeView simpleDraweeView = getView(resId);
        if (simpleDraweeView != null && uri != null) {
            simpleDraweeView.setImageURI(uri);
        }
        return this;
    }

    public BaseViewHolder setImage(@IdRes int resId, Uri uri, ResizeOptions options) {
        return setImage(resId, uri, options, false);
    }

    public BaseViewHolder setImage(@IdRes int resId, Uri uri, ResizeOptions options, boolean isGroup) {
        DraweeView draweeView = getView(resId);
        if (draweeView != null && uri != null) {
            ImageRequest request = null;
            if (isGroup) {
                request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(options)
                        .build();
            } else {
                request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(options)
                        .build();
            }
            // Passing the current controller as the old one lets Fresco reuse it instead of
            // allocating one per bind; the attached listener is the base class and adds no
            // behaviour.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(draweeView.getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>())
                    .build();
            draweeView.setController(controller);
        }
        return this;
    }

    public BaseViewHolder setListViewImage(@IdRes int viewId, final String url) {
        final DraweeView draweeView = getView(viewId);
        // Skips the load when the tag under R.id.id_image_url already equals url. That tag is
        // written only in onFinalImageSet, so it marks a finished load: binding "a" again after it
        // displayed returns at once, while binding "b" builds a new controller.
        if (draweeView != null && !TextUtils.isEmpty(url)) {
            Object Tag = draweeView.getTag(R.id.id_image_url);
            if (Tag != null && Tag.equals(url)) {
                return this;
            }
            // No old controller is passed here, so each load gets a fresh controller.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            // If a load fails, this callback is not reached and the tag keeps the
                            // previous source, so the next bind of the same url tries again.
                            draweeView.setTag(R.id.id_image_url, url);
                        }
                    })
                    .build();
            draweeView.setController(controller);
        }
        return this;
    }

    public BaseViewHolder setListViewImage(@IdRes int resId, final Uri uri, int width, int height) {
        final DraweeView draweeView = getView(resId);
        if (draweeView != null && uri != null) {
            // The tag is compared with Uri.equals, and this overload stores a Uri while the String
            // overload stores a String; the two never match, so switching overloads on one view
            // always reloads.
            Object Tag = draweeView.getTag(R.id.id_image_url);
            if (Tag != null && Tag.equals(uri)) {
                return this;
            }
            // The request asks Fresco to downsample the decoded image to about width by height.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            draweeView.setTag(R.id.id_image_url, uri);
                        }
                    })
                    .build();
            draweeView.setController(controller);
        }
        return this;
    }

    public BaseViewHolder setListViewImage(@IdRes int resId, String url, int width, int height) {
        // Converts the string with UriUtils.parseUriOrEmpty and reuses the Uri overload, which
        // ignores a null Uri.
        return setListViewImage(resId, UriUtils.parseUriOrEmpty(url), width, height);
    }

    public BaseViewHolder setImage(@IdRes int resId, Uri uri, int width, int height, boolean isGif) {
        // isGif is forwarded as the fourth argument of setImage(int, Uri, ResizeOptions, boolean).
        return setImage(resId, uri, new ResizeOptions(width, height), isGif);
    }

    public BaseViewHolder setImage(@IdRes int resId, Uri uri, int width, int height) {
        return setImage(resId, uri, width, height, false);
    }

    public BaseViewHolder setImage(@IdRes int resId, String url, int width, int height) {
        return setImage(resId, UriUtils.parseUriOrEmpty(url), width, height, false);
    }

    public BaseViewHolder setGifImage(@IdRes final int resId, Uri uri) {
        // Null options mean the request is built without any resize.
        return setGifImage(resId, uri, null);
    }

    public BaseViewHolder setGifImage(@IdRes int resId, Uri uri, int width, int height) {
        return setGifImage(resId, uri, new ResizeOptions(width, height));
    }

    public BaseViewHolder setGifImage(@IdRes int resId, Uri uri, ResizeOptions options) {
        DraweeView draweeView = getView(resId);
        if (draweeView != null && uri != null) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            // Resize options are set only when given, so a null keeps Fresco's default decode
            // size.
            if (options != null) {
                builder.setResizeOptions(options);
            }
            ImageRequest request = builder.build();

            // Auto-play starts an animated image as soon as it is ready; unlike setImage, no old
            // controller is handed over for reuse.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .build();
            draweeView.setController(controller);
        }
        return this;
    }

    /**
     * 设置view隐藏，还是显示，view可占位
     *
     * @param resId 控件id
     * @param show  是否显示
     * @return ViewHolder
     */
    public BaseViewHolder showOrHideView(@IdRes int resId, boolean show) {
        View view = getView(resId);
        // INVISIBLE keeps the view's space in the layout, so the row does not shift when the view
        // is hidden, unlike with GONE.
        if (null != view) {
            if (show)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public BaseViewHolder setTag(@IdRes int resId, Object tag) {
        View view = getView(resId);
        if (view != null) {
            view.setTag(tag);
        }
        return this;
    }

    public BaseViewHolder setTag(@IdRes int resId, @IdRes int key, Object tag) {
        View view = getView(resId);
        if (view != null) {
            // Android requires key to be an application resource id; other ints make View.setTag
            // throw IllegalArgumentException.
            view.setTag(key, tag);
        }
        return this;
    }

    /**
     * 设置View是否可以点击
     */
    public BaseViewHolder setClickable(int resId, boolean enable) {
        // Only the clickable flag changes; listeners already set with setOnClickListener stay
        // attached.
        View view = getView(resId);
        if (view != null) {
            view.setClickable(enable);
        }
        return this;
    }
}
