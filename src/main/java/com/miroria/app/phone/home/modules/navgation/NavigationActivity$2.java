package com.miroria.app.phone.home.modules.navgation;

import android.view.View;

import com.miroria.app.phone.home.R;

public class NavigationActivity$2 implements View.OnClickListener {
    public final NavigationActivity activity;

    public NavigationActivity$2(NavigationActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        NavigationActivity activity = this.activity;
        // Only attached to the overview button, so this check always passes.
        if (view == NavigationActivity.getOverviewView(activity)) {
            // The icon is set for the mode being entered. The flag is flipped afterwards, so each
            // tap alternates between overview and lock mode.
            if (activity.overviewMode) {
                NavigationActivity.getOverviewView(activity).setImageDrawable(this.activity.getResources().getDrawable(R.mipmap.ic_quit_overview_nav));
                this.activity.naviView.displayOverview();
            } else {
                NavigationActivity.getOverviewView(activity).setImageDrawable(this.activity.getResources().getDrawable(R.mipmap.ic_overview_nav));
                this.activity.naviView.recoverLockMode();
            }
            this.activity.overviewMode = !this.activity.overviewMode;
        }
    }
}
