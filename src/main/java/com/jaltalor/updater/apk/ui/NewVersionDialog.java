/*
 * Prompt for a new version that shows its title and description with cancel and confirm buttons.
 * Cancel stores the current time in SharedPreferences, and checkNeedShowDialog then suppresses
 * background prompts for delayTipTimeInMinute minutes; on a forced update it also kills the
 * process. Confirm returns early when the handler's checkPermission returns true, then stops if
 * tryInstall returns true, and otherwise opens DownloadApkDialog. A static dialogShowing flag set
 * in onStart and cleared in onStop keeps a second instance from showing, and an optional voice
 * clip, read once from a layout view's tag, plays while the dialog is visible.
 */
package com.jaltalor.updater.apk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.updater.apk.ApkUpdater;
import com.jaltalor.updater.apk.OnCheckListener;
import com.jaltalor.updater.apk.R;
import com.jaltalor.updater.apk.utils.VoicePlayer;

/**
 * 新版本提示框
 */
public class NewVersionDialog extends Dialog {

    /**
     * Static, so it is shared by every instance in the process.
     */
    public static boolean dialogShowing;
    public final OnCheckListener.VersionInfo versionInfo;
    /**
     * Static cache: once a tag has been read it is reused by later dialogs and never read again.
     */
    public static String versionTipVoice;
    public VoicePlayer voicePlayer;

    public NewVersionDialog(Context context, OnCheckListener.VersionInfo versionInfo) {
        super(context, R.style.jaltalor_dialog_updater);
        this.versionInfo = versionInfo;
    }

    public static boolean checkNeedShowDialog(Context context, OnCheckListener.VersionInfo info) {
        // Forced updates ignore the snooze window entirely.
        if (info.forceUpdate) return true;
        //短时间内取消过弹框，暂时不再弹出
        SharedPreferences sp = context.getSharedPreferences("JaltalorVersionUpdater", Context.MODE_PRIVATE);
        long lastCancelTime = sp.getLong("lastCancelDialogTime", 0);
        // With a 30 minute delay the window is 1,800,000 ms; a cancel 10 minutes ago (600,000 ms)
        // is inside it, so no prompt. With no stored time the default 0 makes the difference huge,
        // and a zero delay never suppresses.
        if (System.currentTimeMillis() - lastCancelTime < info.delayTipTimeInMinute * 60000L) {//时间差在延迟提示时间内，暂时不再弹框
            Log.v("ApkUpdateTAG", "checkNeedShowDialog() true.");
            return false;
        }
        return true;
    }

    private void initTipVoice() {
        // Must run after setContentView, because it looks up a view in the inflated layout.
        if (null != versionTipVoice) return;

        final View view = findViewById(R.id.view_tip_voice);
        if (null != view && null != view.getTag()) {
            versionTipVoice = view.getTag().toString();
            Log.v("ApkUpdateTAG", "initTipVoice() " + versionTipVoice);
        }
    }

    public static void saveCancelDialogTime(Context context) {
        // apply() writes in the background, so the method returns before the value reaches disk.
        final long lastCancelDialogTime = System.currentTimeMillis();
        context.getSharedPreferences("JaltalorVersionUpdater", Context.MODE_PRIVATE)
                .edit()
                .putLong("lastCancelDialogTime", lastCancelDialogTime)
                .apply();
    }

    /**
     * 对话框已在显示中时，不再重复显示
     *
     * @see Dialog#show()
     */
    @Override
    public void show() {
        // Blocks only while another instance sits between onStart and onStop.
        if (dialogShowing) return;
        super.show();
    }

    public static void show(final Activity context, OnCheckListener.VersionInfo versionInfo) {
        // The handler builds the dialog, which lets the host supply its own instance for this
        // version.
        ApkUpdater.updateHandler.get().createNewVersionDialog(context, versionInfo).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_new_version);
        initView();
        initListener();
        initTipVoice();
    }

    @Override
    public void onStart() {
        super.onStart();
        dialogShowing = true;
        Log.v("ApkUpdateTAG", "onStart() ");
        // Plays on every start; onStop stops the player and drops it, so a reshown dialog plays
        // again.
        if (null != versionTipVoice) {
            voicePlayer = new VoicePlayer(getContext(), versionTipVoice);
            voicePlayer.play();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dialogShowing = false;
        Log.v("ApkUpdateTAG", "onStop() ");
        if (null != voicePlayer) {
            voicePlayer.stop();
            voicePlayer = null;
        }
    }

    public void initListener() {
        final View btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCancelBtnClick(v);
            }
        });
        final View btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callConfirmBtnClick(v);
            }
        });
        // On a forced update the cancel button reads as exit, since pressing it kills the app.
        if (btnCancel instanceof TextView) {
            ((TextView) btnCancel).setText(versionInfo.forceUpdate ? R.string.jaltalor_updater_btn_exit : R.string.jaltalor_updater_btn_cancel);
        }
        // Hidden only when the layout tags the button "forceHide"; otherwise it stays as an exit
        // button.
        if (versionInfo.forceUpdate && "forceHide".equals(btnCancel.getTag())) {//强制更新时，取消按钮隐藏
            btnCancel.setVisibility(View.GONE);
        }
    }

    public void initView() {
        final TextView tvVersionName = findViewById(R.id.tv_version_name);
        final TextView tvVersionDesc = findViewById(R.id.tv_version_desc);
        tvVersionDesc.setMovementMethod(ScrollingMovementMethod.getInstance());

        tvVersionName.setText(versionInfo.title);
        final String desc = versionInfo.desc;
        final CharSequence descFinal;
        // Parsed as HTML only when it contains "<br/>"; any other markup is shown as literal text.
        if (null != desc && desc.contains("<br/>")) {
            descFinal = Html.fromHtml(desc);
        } else {
            descFinal = desc;
        }
        tvVersionDesc.setText(descFinal);
    }

    public void callCancelBtnClick(View view) {
        dismiss();
        // The cancel time is saved even on a forced update, just before the process is killed.
        saveCancelDialogTime(getContext());
        if (versionInfo.forceUpdate) {
            killApp();
        }
    }

    public void killApp() {
        // Kills the current process, with System.exit as a fallback if it is still running.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void callConfirmBtnClick(View view) {
        // When checkPermission returns true the dialog stays open, so the user can press confirm
        // again.
        if (ApkUpdater.updateHandler.get().checkPermission(getContext())) return;
        dismiss();
        if (ApkUpdater.getInstance(getContext()).tryInstall()) return;
        // The last argument makes the download dialog non-cancelable for forced updates.
        DownloadApkDialog.show(getContext(), versionInfo.downloadUrl, versionInfo.versionCode, !versionInfo.forceUpdate);
    }
}
