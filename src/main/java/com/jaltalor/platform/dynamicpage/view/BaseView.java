/*
 * Base for inflated FrameLayout widgets. Each constructor runs initBase, which inflates
 * getLayoutId into the view and then calls initView, initListener and initData. Subclasses report
 * item clicks through callAdapterClick, which uses the listener and position stored by
 * setItemClick. Static helpers set text together with visibility, and load images with optional
 * scaling, a label overlay and rounded corners.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.LabelMergeTransformation;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.imagecore.transformations.ScaleTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.utils.CommonUtils;

public abstract class BaseView extends FrameLayout implements View.OnClickListener, ItemClick {
    public ItemInnerClickListener dynAdapterClickListener;
    public int dynPosition;
    /**
     * Only the constructors that receive attributes store them, so it is null for the context-only
     * constructor.
     */
    public AttributeSet mAttributeSet;

    public BaseView(Context context) {
        super(context);
        // initBase runs inside the superclass constructor, before a subclass's field initializers
        // run. The hooks therefore cannot rely on values those initializers set, and an explicitly
        // initialised field is assigned again after the hooks return.
        initBase();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttributeSet = attrs;
        initBase();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAttributeSet = attrs;
        initBase();
    }

    /**
     * Called during construction, so it must not depend on subclass fields.
     */
    abstract public int getLayoutId();

    public void initData() {
    }

    abstract public void initView();

    /**
     * Hook for wiring the listeners of the views found in initView.
     */
    public void initListener() {
    }

    /**
     * The attributes the view was inflated with, null when built in code.
     */
    public AttributeSet getAttributeSet() {
        return mAttributeSet;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Inflate first so initView can find views; initView runs before initData so data setup can
     * use them. Listeners are wired between the two.
     */
    private void initBase() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        initView();
        initListener();
        initData();
    }

    public static boolean isNotEmptySetText(TextView textView, CharSequence text) {
        boolean hasText;
        // Empty or null text leaves the previous text in place and hides the view; non-empty text
        // is set and shown. The result tells whether text was present.
        if (TextUtils.isEmpty(text)) {
            hasText = false;
        } else {
            textView.setText(text);
            hasText = true;
        }
        setViewVisible(textView, hasText);
        return hasText;
    }

    /**
     * Non-empty text is shown only when show is true, but the result still reports only whether
     * text was present. For example, "abc" with show false returns true and leaves the view
     * hidden.
     */
    public static boolean isNotEmptySetText(TextView textView, CharSequence text, boolean show) {
        if (TextUtils.isEmpty(text)) {
            setViewVisible(textView, false);
            return false;
        } else {
            textView.setText(text);
            setViewVisible(textView, show);
            return true;
        }
    }

    /**
     * Null views are ignored, and visibility is written only when it changes. Hiding uses GONE and
     * acts only on VISIBLE views, so an INVISIBLE view stays INVISIBLE. Showing turns both GONE
     * and INVISIBLE into VISIBLE.
     */
    public static void setViewVisible(View view, boolean show) {
        if (view != null) {
            if (show) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Without a listener the click is dropped and the view is not tagged. Otherwise the model is
     * stored on the view under jaltalor_dynpage_click_item before the listener runs, with the
     * position from the last setItemClick.
     */
    public void callAdapterClick(View view, ItemClickModel clickModel) {
        if (dynAdapterClickListener != null) {
            view.setTag(R.id.jaltalor_dynpage_click_item, clickModel);
            dynAdapterClickListener.onItemInnerClick(view, dynPosition);
        }
    }

    @Override
    public void setItemClick(ItemInnerClickListener listener, int position) {
        this.dynAdapterClickListener = listener;
        this.dynPosition = position;
    }

    public static void isNotEmptyLoadCornersImageView(ImageView imageView, String url, int maskResId, int radius, int width, int height, int placeholderId) {
        isNotEmptyLoadCornersImageView(imageView, url, maskResId, radius, RoundedCornersTransformation.CornerType.ALL, width, height, placeholderId);
    }

    /**
     * Sizes and radius are in dp, and placeholderId serves as both the loading and the error
     * image.
     */
    public static void isNotEmptyLoadCornersImageView(ImageView imageView, String url, int maskResId, int radius, RoundedCornersTransformation.CornerType type, int width, int height, int placeholderId) {
        ImageLoader.with(imageView.getContext())
                .load(url)
                .bitmapTransform(getTransformation(maskResId, radius, type, width, height))
                .placeholder(placeholderId)
                .error(placeholderId)
                .crossFade()
                .diskCacheStrategy(ImageLoader.DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Builds the transform chain in the order scale, label, rounded corners, and the rounding is
     * always present. Example: width 100, height 60 and mask 0 give two entries, a scale to 100x60
     * dp and the rounding; a zero width or height skips the scale.
     */
    public static ImageLoader.BitmapTransform[] getTransformation(int maskResId, int radius, RoundedCornersTransformation.CornerType type, int width, int height) {
        ScaleTransformation transformScale = null;
        LabelMergeTransformation transformLabel = null;
        if (width != 0 && height != 0) {
            transformScale = new ScaleTransformation(CommonUtils.dpToPx(width), CommonUtils.dpToPx(height));
        }
        if (maskResId != 0) {
            transformLabel = new LabelMergeTransformation(maskResId);
        }
        int index = 0;
        ImageLoader.BitmapTransform[] transformations = new ImageLoader.BitmapTransform[1 + (transformScale == null ? 0 : 1) + (transformLabel == null ? 0 : 1)];
        if (transformScale != null) {
            transformations[index++] = transformScale;
        }
        if (transformLabel != null) {
            transformations[index++] = transformLabel;
        }
        transformations[index] = new RoundedCornersTransformation(CommonUtils.dpToPx(radius), 0, type);
        return transformations;
    }
}
