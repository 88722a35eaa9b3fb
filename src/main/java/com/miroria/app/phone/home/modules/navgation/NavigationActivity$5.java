package com.miroria.app.phone.home.modules.navgation;

import android.view.View;

public class NavigationActivity$5 implements View.OnClickListener {
    public final NavigationActivity activity;

    public NavigationActivity$5(NavigationActivity activity) {
        this.activity = activity;
    }


    /**
     * Returns the map to lock mode and restores guidance text, matching show mode 1 in
     * onNaviViewShowMode.
     */
    @Override
    public void onClick(View view) {
        this.activity.naviView.recoverLockMode();

        //隐藏带按钮的view
        NavigationActivity.getContinueText(activity).setVisibility(View.GONE);
        NavigationActivity.getExitText(activity).setVisibility(View.GONE);

        //显示原来的view
        NavigationActivity.getNaviInfoText(activity).setVisibility(View.VISIBLE);
        NavigationActivity.getArrivalTimeText(activity).setVisibility(View.VISIBLE);
    }
}
