package com.miroria.app.phone.home.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 帧动画播放器
 */

public class FrameAnimationHelper {

    public int[] frameResources;

    public ImageView imageView;

    public int frameIndex = 0;

    /**
     * This is the delay between frames in milliseconds; 30 gives about 33 frames a second.
     */
    public int delayMillis = 30;

    public boolean loop= true;

    public boolean ascending = false;

    public Bitmap currentBitmap;

    public BitmapFactory.Options decodeOptions;

    public byte[][] frameBytes;

    /**
     * The runnable reposts itself every delayMillis until stop or release removes it.
     */
    public Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            if(loop){
                if(frameIndex<frameResources.length){
                    imageView.setImageBitmap(decodeFrame(frameIndex));
                    frameIndex++;
                }
                // Loop mode wraps to the first frame after the last, so 3 frames show 0, 1, 2, 0,
                // and so on.
                if(frameIndex==frameResources.length){
                    frameIndex=0;
                }
            } else {
                if(frameIndex==0){
                    ascending = true;
                }
                if (frameIndex <= frameResources.length){
                    imageView.setImageBitmap(decodeFrame(frameIndex));
                    if (ascending) {
                        frameIndex++;
                    } else {
                        frameIndex--;
                    }
                }
                // Non-loop mode flips direction when the index equals the frame count or zero.
                if(frameIndex==frameResources.length){
                    ascending = false;
                }
                if(frameIndex==0){
                    ascending = true;
                }
            }

            imageView.postDelayed(frameRunnable, delayMillis);
        }
    };

    public FrameAnimationHelper(Context context, ImageView imageView, int resource) {
        Resources resources = context.getResources();
        // resource is a typed array of frame drawables. An entry with no resource id becomes 0.
        TypedArray array = resources.obtainTypedArray(resource);
        int len = array.length();
        int[] resIds = new int[array.length()];
        for (int i = 0; i < len; i++) {
            resIds[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        setFrameResources(imageView, resIds);
        if (frameResources == null || frameResources.length < 1) {
            throw new RuntimeException("FrameAnimationHelper need frame resource");
        }

        frameBytes = new byte[frameResources.length][];
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Reusing a bitmap through inBitmap requires it to be mutable.
        decodeOptions.inMutable = true;
        // 读取所有帧的原始数据，出错时停止读取
        if (frameBytes[0] == null) {
            Resources r = imageView.getResources();
            byte[] cbuf = new byte[4096];
            try {
                // All frames stay in memory as encoded bytes. An IOException stops reading and
                // leaves the later entries null.
                for (int i = 0; i < frameResources.length; i++) {
                    InputStream inputStream = r.openRawResource(frameResources[i]);
                    try {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        int n;
                        while ((n = inputStream.read(cbuf)) != -1) {
                            outputStream.write(cbuf, 0, n);
                        }
                        frameBytes[i] = outputStream.toByteArray();
                    } finally {
                        inputStream.close();
                    }
                }
            } catch (IOException e) {
                //ignore
            }
        }
        imageView.setImageBitmap(decodeFrame(frameIndex));
    }

    public final Bitmap decodeFrame(int index) {
        if (index < frameResources.length) {
            // Because the current bitmap is passed as inBitmap, the bitmap returned last time may
            // be reused and overwritten by this decode.
            decodeOptions.inBitmap = currentBitmap;
            currentBitmap = BitmapFactory.decodeByteArray(frameBytes[index], 0, frameBytes[index].length, decodeOptions);
            return currentBitmap;
        }
        return currentBitmap;
    }

    public void release() {
        if (imageView != null) {
            imageView.removeCallbacks(frameRunnable);
        }
        currentBitmap = null;
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setFrameResources(ImageView imageView, int[] frameResources) {
        this.frameResources = frameResources;
        this.imageView = imageView;
    }

    public void start() {
        if (frameIndex>=frameResources.length) {
            frameIndex = 0;
        }
        imageView.post(frameRunnable);
    }

    public void stop() {
        // This shows the first frame but keeps frameIndex, so start resumes from the stopped
        // position.
        imageView.setImageBitmap(decodeFrame(0));
        imageView.removeCallbacks(frameRunnable);
    }
}
