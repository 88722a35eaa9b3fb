/*
 * Shows HTML text whose img tags are filled in by an image loader after the text is set.
 * setRichText parses the markup with URLImageGetter, which hands back an empty URLDrawable for
 * each image straight away; when the loader reports the image ready, the getter stores the bitmap
 * and a scale factor in that drawable, sizes its bounds and resets the text so the layout picks up
 * the new size.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;

public class RichTextView extends AppCompatTextView {

    /**
     * When positive, replaces the view's content width as the width images are scaled to.
     */
    public int viewWidth = 0;

    public RichTextView(Context context) {
        super(context, null, android.R.attr.textViewStyle);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRichText(String str) {
        CharSequence charSequence = str == null ? " " : Html.fromHtml(str, new URLImageGetter(this), null);
        setText(charSequence);
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    /**
     * Placeholder that draws nothing until a bitmap is set, then draws it scaled by rate in both
     * directions.
     */
    public class URLDrawable extends BitmapDrawable {

        public Bitmap bitmap;
        public float rate;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                Matrix m = new Matrix();
                m.setScale(rate, rate);
                canvas.drawBitmap(bitmap, m, getPaint());
            }
        }
    }

    public class URLImageGetter implements Html.ImageGetter {
        public TextView textView;

        public URLImageGetter(TextView textView) {
            this.textView = textView;
        }

        @Override
        public Drawable getDrawable(String paramString) {
            Logger.v("RichTextTAG", "getDrawable() paramString = " + paramString);
            final URLDrawable urlDrawable = new URLDrawable();
            ImageLoader.with(textView.getContext()).load(paramString).into(new ImageLoader.Target() {
                @Override
                public void onResourceReady(Drawable bitmapDrawable) {
                    final Bitmap bitmap = CommonUtils.getBitmapFromDrawable(bitmapDrawable);
                    int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                    if (RichTextView.this.viewWidth > 0) {
                        targetWidth = RichTextView.this.viewWidth;
                    }

                    // Width and height scale by the same factor, keeping the aspect ratio; a
                    // 600x400 image with a 300 pixel target gets rate 0.5 and bounds 300x200.
                    final float rate = targetWidth / (float) bitmap.getWidth();

                    urlDrawable.bitmap = bitmap;
                    urlDrawable.rate = rate;
                    urlDrawable.setBounds(0, 0, targetWidth, (int) (rate * bitmap.getHeight()));
                    // Setting the same text again makes the view lay out its spans afresh, so the
                    // placeholder's new bounds take effect.
                    textView.setText(textView.getText());
                }
            });
            return urlDrawable;
        }
    }

}
