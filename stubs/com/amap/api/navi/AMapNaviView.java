// Stand-in for AMap's navigation map view, com.amap.api.navi.AMapNaviView of navi-3dmap 10.0.800,
// which draws the map through the native map engine (can't load on the JVM). Only the members the
// app calls: an empty frame that reports its load and its show mode (1 lock car, 2 overview) to
// the view listener.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {

    private AMapNaviViewListener listener;
    private AMapNaviViewOptions viewOptions;

    public AMapNaviView(Context context) {
        super(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void setViewOptions(AMapNaviViewOptions viewOptions) {
        this.viewOptions = viewOptions;
    }

    public final void onCreate(Bundle savedInstanceState) {
        post(() -> {
            if (listener != null) {
                listener.onNaviViewLoaded();
            }
        });
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onDestroy() {
        listener = null;
    }

    public final void onSaveInstanceState(Bundle outState) {
    }

    public void displayOverview() {
        if (listener != null) {
            listener.onNaviViewShowMode(2);
        }
    }

    public void recoverLockMode() {
        if (listener != null) {
            listener.onNaviViewShowMode(1);
        }
    }
}
