/*
 * Runs a version check through ApkUpdater.check and routes its three outcomes (newer version, same
 * version, failure) to the UI, either silently in the background or behind a loading dialog. Both
 * paths record the outcome in the static ApkUpdater.existNewVersion flag and hand a newer version
 * to NewVersionDialog. In the dialog path, dismissing the loading dialog for any reason cancels
 * the check task.
 */
package com.jaltalor.updater.apk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.jaltalor.updater.apk.ApkUpdater;
import com.jaltalor.updater.apk.OnCheckListener;
import com.jaltalor.updater.apk.R;
import com.jaltalor.updater.apk.utils.Cancelable;
import com.jaltalor.updater.apk.utils.ToastUtil;
import com.jaltalor.updater.apk.utils.Utils;

/**
 * 检测指定应用是否有新版本提示框
 */
public class CheckUpdateDialog extends Dialog {

    public CheckUpdateDialog(Context context) {
        super(context, R.style.jaltalor_dialog_updater);
    }

    /**
     * Background check: passes false where show passes true, stays silent on same version or
     * failure, and returns the Cancelable so the caller can stop the check.
     */
    public static Cancelable checkUpdate(final Activity activity, String checkUrl) {
        return ApkUpdater.check(activity, checkUrl, false, new OnCheckListener() {
            @Override
            public void onExistNewVersion(VersionInfo info) {
                ApkUpdater.existNewVersion = true;
                // The prompt appears only while the activity is alive and checkNeedShowDialog
                // allows it, for example not within the snooze window after the user cancelled it.
                if (!activity.isFinishing() && NewVersionDialog.checkNeedShowDialog(activity, info)) {
                    NewVersionDialog.show(activity, info);
                }
            }

            @Override
            public void onKeepVersion() {
                ApkUpdater.existNewVersion = false;
                Log.d("ApkUpdateTAG", "onKeepVersion()");
            }

            @Override
            public void onFailure(Exception e) {
                Log.w("ApkUpdateTAG", "onFailure()", e);
            }
        });
    }

    /**
     * 显示检测APK最新版本进度框
     */
    public static Dialog show(final Activity context, String checkUrl) {
        // Created before the check starts because the callbacks capture it; the dismiss listener
        // is attached afterwards because it needs checkTask.
        final CheckUpdateDialog loadDialog = new CheckUpdateDialog(context);
        final Cancelable checkTask = ApkUpdater.check(context, checkUrl, true, new OnCheckListener() {
            @Override
            public void onExistNewVersion(VersionInfo info) {
                ApkUpdater.existNewVersion = true;
                Utils.closeDialogSafe(loadDialog);
                if (!context.isFinishing()) {
                    // Unlike checkUpdate, there is no checkNeedShowDialog call here, so a check
                    // started this way shows the prompt even right after a cancel.
                    NewVersionDialog.show(context, info);
                }
            }

            @Override
            public void onKeepVersion() {
                ApkUpdater.existNewVersion = false;
                Log.d("ApkUpdateTAG", "onKeepVersion()");
                Utils.closeDialogSafe(loadDialog);
                ToastUtil.show(context, context.getString(R.string.jaltalor_updater_tip_not_new_version));
            }

            @Override
            public void onFailure(Exception e) {
                Log.w("ApkUpdateTAG", "onFailure()", e);
                Utils.closeDialogSafe(loadDialog);
                ToastUtil.show(context, context.getString(R.string.jaltalor_updater_tip_check_failure));
            }
        });
        // Covers every way the dialog closes, whether a callback's closeDialogSafe or a back
        // press, so the check is cancelled each time.
        loadDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                checkTask.cancel();
            }
        });
        loadDialog.show();
        return loadDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_check_update);
    }
}
