package com.miroria.app.phone.home.modules.navgation;

import android.view.View;

public class NavigationActivity$3 implements View.OnClickListener {
    public final NavigationActivity activity;

    public NavigationActivity$3(NavigationActivity activity) {
        this.activity = activity;
    }


    /**
     * Same visibility switch as show mode 3 in onNaviViewShowMode. Changes here must match it.
     */
    @Override
    public void onClick(View view) {
        //显示带按钮的view
        NavigationActivity.getContinueText(activity).setVisibility(View.VISIBLE);
        NavigationActivity.getExitText(activity).setVisibility(View.VISIBLE);

        //隐藏view
        NavigationActivity.getNaviInfoText(activity).setVisibility(View.GONE);
        NavigationActivity.getArrivalTimeText(activity).setVisibility(View.GONE);
    }
}
