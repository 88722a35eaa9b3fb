package com.miroria.app.phone.home.modules.navgation;

import android.view.View;

import com.miroria.app.phone.home.business.ai.SuperVHelper;
import com.miroria.app.phone.home.common.MediaPlayerKt;

import kotlin.Unit;

public class NavigationActivity$7 implements View.OnClickListener {
    public final NavigationActivity activity;

    public NavigationActivity$7(NavigationActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        // Recognition starts in the callback, after playStartMp3 signals. The lambda returns Unit
        // because the callback is a Kotlin function type.
        MediaPlayerKt.playStartMp3(view.getContext(), player -> {
            SuperVHelper.INSTANCE.startRecognize();
            return Unit.INSTANCE;
        });
        // Runs right after playStartMp3 returns, not inside the callback, so SDK speech is cut
        // before recognition begins.
        this.activity.aMapNavi.stopSpeak();
    }
}
