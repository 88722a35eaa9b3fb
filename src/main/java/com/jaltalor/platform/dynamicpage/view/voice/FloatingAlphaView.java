/*
 * Draws two slanted, translucent white bands that sweep from left to right across the view as a
 * shimmer. initView fixes the view height from the scaled bounds of a drawable resource, and
 * onMeasure forces that height. start builds a looping ValueAnimator once; each of its values
 * becomes mOffset and triggers a redraw. onDraw places both band paths relative to mOffset and
 * fills them with a white gradient. Later calls to start reuse the first animator, so its range
 * stays the one computed when it was built, even though mMaxOffset is recomputed on each call.
 */
package com.jaltalor.platform.dynamicpage.view.voice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.jaltalor.platform.R;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;

public class FloatingAlphaView extends View {
    public int mGapWidth;
    /**
     * Horizontal shift in pixels added to every path x-coordinate; the animator moves it from 0 to
     * mMaxOffset.
     */
    public int mOffset;
    public int mMaxOffset;
    public int mBottomWidth;
    public int mWidth;
    public int mHeight;
    public Path mPath;
    public Paint mPaint;

    public ValueAnimator mValueAnimator;
    public LinearGradient mLinearGradient;

    public FloatingAlphaView(Context context) {
        super(context);
        initView();
    }

    public FloatingAlphaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        //两个条形阴影间的间隙
        mGapWidth = CommonUtils.dpToPx(12);
        //view宽度
        mWidth = CommonUtils.getScreenWidth(getContext());
        //底部横条的长度
        mBottomWidth = CommonUtils.dpToPx(70);
        mPath = new Path();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With bounds-only decoding, no pixels are loaded. The call just fills outHeight and the
        // density fields used below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.jaltalor_voice_view_bg, options);
        Logger.i("FloatingAlphaView",
                options.inDensity, " options.inTargetDensity：", options.inTargetDensity, "options.outHeight:" + options.outHeight);
        if (0 != options.inTargetDensity) { //如果 inTargetDensity = 0为不缩放图片
            // Example: inDensity 160 and inTargetDensity 480 give a ratio of 1/3, so an outHeight
            // of 100 becomes (int)(300 + 0.5) = 300.
            float ratio = (float) options.inDensity / options.inTargetDensity;
            mHeight = (int) (options.outHeight / ratio + 0.5); //需要四舍五入
        } else {
            mHeight = options.outHeight;
        }

        mPaint = new Paint();
    }

    private void setPaintColor(int start, int end) {
        // Runs from fully transparent white at x = start to white at alpha 0x3f at x = end. CLAMP
        // holds the end colours beyond that span.
        mLinearGradient = new LinearGradient(start, 0, end, 0, new int[]{0x00ffffff, 0x3fffffff}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        mPaint.setShader(mLinearGradient);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();//这里和restore一定要配对，不然后果很严重，clip生效问题

        //------------画长条-----------
        mPath.reset();
        // The first band is a parallelogram mGapWidth wide. Its bottom edge is shifted left by
        // mHeight, so both sides slope at 45 degrees and its right top corner sits at mOffset.
        mPath.moveTo(-mGapWidth + mOffset, 0);
        mPath.lineTo(-mGapWidth - mHeight + mOffset, mHeight);
        mPath.lineTo(-mHeight + mOffset, mHeight);
        mPath.lineTo(mOffset, 0);
        // This clip lasts only until the restore before the second band, so it never affects the
        // second band.
        canvas.clipPath(mPath);
        //颜色渐淡
        setPaintColor(-mGapWidth * 2 - mHeight - mBottomWidth + mOffset, mOffset);
        canvas.drawPath(mPath, mPaint);
        mPath.reset();

        //------------画短条-----------
        mPath.moveTo(-mGapWidth * 2 - mHeight - mBottomWidth + mOffset, 0);
        mPath.lineTo(-mGapWidth * 2 - mHeight - mBottomWidth + mOffset, mHeight);
        mPath.lineTo(-mGapWidth * 2 - mHeight + mOffset, mHeight);
        mPath.lineTo(-mGapWidth * 2 + mOffset, 0);
        // The earlier clip is restored first, so this clip applies alone. The restore below
        // undoes it for later drawing.
        canvas.restore();
        canvas.save();
        canvas.clipPath(mPath);
        // drawPaint fills the whole clip area with the gradient shader, so only the second band's
        // shape gets colour.
        canvas.drawPaint(mPaint);

        canvas.restore();//与save配对使用
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        Logger.i("FloatingAlphaView", "onMeasure:", mHeight);
        setMeasuredDimension(widthMeasureSpec, mHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Replaces the screen width set in initView with the real laid-out width, which start
        // reads for the sweep distance.
        mWidth = w;
        Logger.i("FloatingAlphaView", "onSizeChanged :" + h, "w:", w);
    }

    public void start() {
        // The distance the second band's left edge, starting at -2*gap - height - bottomWidth,
        // must travel to pass the right edge, plus 10 px. Example: width 1080, gap 36, height 300,
        // bottomWidth 210 gives 1080 + 72 + 300 + 210 + 10 = 1672.
        mMaxOffset = mWidth - (-mGapWidth * 2 - mHeight - mBottomWidth) + 10;
        Logger.i("FloatingAlphaView", mHeight, "mMaxOffset", mMaxOffset, "mWidth", mWidth);
        // Once built, the animator is only restarted. Its range from the first call is kept, so a
        // new mMaxOffset after a width change is not applied.
        if (mValueAnimator != null) {
            mValueAnimator.start();
            return;
        }
        mValueAnimator = ValueAnimator.ofInt(0, mMaxOffset);
        mValueAnimator.setDuration(2000);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Each 2-second pass starts slowly and speeds up, then jumps back to offset 0 on repeat.
        mValueAnimator.setInterpolator(new AccelerateInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mOffset = (Integer) valueAnimator.getAnimatedValue();
                // postInvalidate schedules onDraw with the new offset and may be called off the UI
                // thread.
                postInvalidate();
            }
        });
        mValueAnimator.start();
    }

    public void stop() {
        // end() also sends the final value to the update listener. For the width the animator was
        // built with, that leaves both bands past the right edge, so nothing stays visible.
        if (null != mValueAnimator) mValueAnimator.end();
    }


}
