/*
 * Shows the image drawable clipped to a circle, with a progress ring around it, and spins it while
 * playing. onDraw draws the rotated drawable into an offscreen layer and clips it with a cached
 * oval mask. While not playing it adds a translucent disc and an icon on top. It then strokes the
 * ring background and the progress arc from the top. initAnim builds an endless animator that sets
 * rotation and redraws each frame, and play and pause start, resume or pause that animator.
 */
package com.miroria.app.phone.home.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.miroria.app.phone.home.R;

public class PlayImageView extends AppCompatImageView {

    public Paint maskPaint = null;
    public Bitmap maskBitmap = null;
    public Paint backgroundPaint = null;
    /**
     * Fill of the disc drawn behind the overlay icon while not playing.
     */
    public int backgroundColor = Color.parseColor("#26000000");
    public int progressBackgroundColor;
    public int progressColor;
    public int duration;
    public int progress;
    public int progressWidth;
    public Paint progressPaint;
    public RectF progressRect;
    public Drawable playImage;
    public Drawable pauseImage;
    public boolean playing;
    public ValueAnimator animator;
    /**
     * Angle in degrees, 0 to 360, written by the animator; it keeps its value across pause so
     * play() can tell whether to resume.
     */
    public int rotation;

    public PlayImageView(Context context) {
        this(context, null);
    }

    public PlayImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayImageView(Context context, AttributeSet attrs, int defAttrStyle) {
        super(context, attrs, defAttrStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PlayImageView);

        progressBackgroundColor = array.getColor(R.styleable.PlayImageView_piv_progress_background_color, Color.parseColor("#D41313"));
        progressColor = array.getColor(R.styleable.PlayImageView_piv_progress_color, Color.parseColor("#D41313"));
        progressWidth = array.getDimensionPixelSize(R.styleable.PlayImageView_piv_progress_width, 3);
        duration = array.getInt(R.styleable.PlayImageView_piv_duration, 0);
        progress = array.getInt(R.styleable.PlayImageView_piv_progress, 0);
        playImage = array.getDrawable(R.styleable.PlayImageView_piv_play_image);
        pauseImage = array.getDrawable(R.styleable.PlayImageView_piv_pause_image);

        // Every value is read into a field before this, because the TypedArray must not be used
        // once recycled.
        array.recycle();

        // Draw Progress
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);  // 圆角绘制

        // Circle
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps existing layer pixels only where the mask is opaque, so anything outside
        // the oval is erased.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setFilterBitmap(false);

        // Background
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        progressRect = new RectF();

        // onDraw sets the drawable's bounds itself and applies no image matrix, so the drawable is
        // stretched to fill the view.
        setScaleType(ScaleType.CENTER_CROP);
        initAnim();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }

        // The offscreen layer confines the DST_IN mask to what this view draws, rather than
        // erasing content behind the view.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        drawable.setBounds(0, 0, getWidth(), getHeight());

        // draw bitmap
        canvas.save();
        // Rotates about the view centre, so with rotation 90 a square image turns a quarter
        // clockwise in place.
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        drawable.draw(canvas);
        canvas.restore();

        canvas.save();

        // create mask bitmap
        if (null == maskBitmap || maskBitmap.isRecycled()
                || maskBitmap.getWidth() != getWidth() || maskBitmap.getHeight() != getHeight()) {
            // The mask is rebuilt only when missing, recycled or resized; setProgressWidth clears
            // it so the inset is recomputed.
            int w = getWidth();
            int h = getHeight();
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(maskBitmap);
            int radius = progressWidth;

            // The oval is inset by the stroke width, e.g. a 100x100 view with width 3 gives an
            // oval from 3 to 97, where the ring is centred.
            RectF destination = new RectF(radius, radius, w - radius, h - radius);
            maskCanvas.drawOval(destination, new Paint(Paint.ANTI_ALIAS_FLAG));
        }

        // draw mask bitmap
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);

        // The overlay is drawn after the mask, so it is not clipped, and only while playing is
        // false.
        if (!isPlaying()) {
            Drawable icon = null;
            if (playing) {
                icon = pauseImage;
            } else {
                icon = playImage;
            }
            if (icon != null) {
                // draw single background
                canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                        getWidth() / 2 - progressWidth, backgroundPaint);
                // draw icon
                icon.setBounds(0, 0, getWidth() / 2, getWidth() / 2);
                canvas.save();
                // Bounds are half the width and shifted by a quarter, which centres the icon when
                // the view is square.
                canvas.translate(getWidth() / 4, getHeight() / 4);
                icon.draw(canvas);
                canvas.restore();
                canvas.save();
            }
        }

        // draw progress bar
        progressRect.set(progressWidth, progressWidth,
                getWidth() - progressWidth,
                getHeight() - progressWidth);

        // draw background
        progressPaint.setColor(progressBackgroundColor);
        // The full circle starts at -90 degrees, the top, and sweeps clockwise.
        canvas.drawArc(progressRect, -90, 360, false, progressPaint);

        if (progress != 0 || duration != 0) {
            // draw progress
            progressPaint.setColor(progressColor);
            canvas.drawArc(progressRect, -90, getProgressAngle(), false, progressPaint);
        }

        // restore to canvas
        canvas.restoreToCount(saved);
    }

    private float getProgressAngle() {
        if (duration > 0 && progress >= 0) {
            // Example: progress 30 with duration 120 gives 30 * 360 / 120 = 90 degrees, a quarter
            // ring.
            return progress * 360.0f / duration;
        }
        // A duration of zero or less, or a negative progress, gives no sweep and avoids dividing
        // by zero.
        return 0;
    }

    /**
     * This setter and the colour setters do not call invalidate, so their values appear on the
     * next redraw.
     */
    public PlayImageView setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public PlayImageView setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        return this;
    }

    public PlayImageView setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
        return this;
    }

    public PlayImageView setProgressWidth(int width) {
        this.progressWidth = width;
        this.maskBitmap = null;
        progressPaint.setStrokeWidth(width);
        return this;
    }

    public PlayImageView setPauseImageResource(int imageResId) {
        this.pauseImage = getResources().getDrawable(imageResId);
        return this;
    }

    public PlayImageView setPlayImageResource(int imageResId) {
        this.playImage = getResources().getDrawable(imageResId);
        return this;
    }

    /**
     * Redraws at once; a value above duration gives a sweep past 360 degrees.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getDuration() {
        return duration;
    }

    public int getProgress() {
        return progress;
    }

    public void initAnim() {
        rotation = 0;
        // One turn of 0 to 360 every 5000 ms with linear timing gives a constant spin speed.
        animator = ObjectAnimator.ofInt(0, 360);
        animator.setDuration(5000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
        invalidate();
        // Pausing keeps the animator's position, so rotation stays at the last angle.
        animator.pause();
    }

    public void play() {
        playing = true;
        invalidate();
        // A non-zero angle means the animator was paused mid-turn, so resume continues from there;
        // otherwise start begins from 0.
        if (rotation != 0) {
            animator.resume();
        } else {
            animator.start();
        }
    }
}
