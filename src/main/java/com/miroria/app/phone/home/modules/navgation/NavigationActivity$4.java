package com.miroria.app.phone.home.modules.navgation;

import android.view.View;

import com.jalrino.lib.superv.SuperV;

public class NavigationActivity$4 implements View.OnClickListener {
    public final NavigationActivity activity;

    public NavigationActivity$4(NavigationActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        // Speaks the end message, then finishes. onDestroy then stops and destroys navigation.
        SuperV.INSTANCE.playTextLocalTts("导航已结束");
        this.activity.finish();
    }
}
