package com.miroria.app.phone.home.modules.navgation;

import android.view.View;

import com.miroria.app.phone.home.R;

public class NavigationActivity$6 implements View.OnClickListener {
    public final NavigationActivity activity;

    public NavigationActivity$6(NavigationActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        // No enter animation. activity_close plays as this screen leaves.
        this.activity.overridePendingTransition(0, R.anim.activity_close);
        // Moves the task back without finishing, so navigation keeps running in the background.
        this.activity.moveTaskToBack(true);
    }
}
