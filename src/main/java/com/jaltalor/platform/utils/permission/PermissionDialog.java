/*
 * Full-screen dialog that tells the user which permissions to enable, with one button that asks
 * for them again and closes the dialog. It stores the host Activity or Fragment and hands it to
 * PermissionUtil.requestPermissions, which picks the request route by type. openSetting separately
 * opens the system app-details page for this package.
 */
package com.jaltalor.platform.utils.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;

/**
 * Description : 权限申请对话框
 */
public class PermissionDialog extends Dialog {

    /**
     * Holds an Activity or a Fragment. The Fragment constructor still uses the fragment's activity
     * as the dialog's context.
     */
    public final Object object;
    public final Permission[] permissions;

    /**
     * Activity权限申请对话框
     *
     * @param activity    权限申请宿主页
     * @param permissions 权限
     */
    public PermissionDialog(Activity activity, Permission... permissions) {
        super(activity, R.style.jaltalor_dialog_fullscreen_dim);
        this.object = activity;
        this.permissions = permissions;
    }

    /**
     * Fragment权限申请对话框
     *
     * @param fragment    权限申请宿主页
     * @param permissions 权限
     */
    public PermissionDialog(Fragment fragment, Permission... permissions) {
        super(fragment.getActivity(), R.style.jaltalor_dialog_fullscreen_dim);
        this.object = fragment;
        this.permissions = permissions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_permission);
        initView();
    }

    private void initView() {
        TextView messageView = findViewById(R.id.tv_message);
        messageView.setText(Html.fromHtml(String.format("请前往“设置”打开%s权限", parsePermissionTitle())));
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only permissions that are still denied get requested; if none remain, the dialog
                // simply closes.
                PermissionUtil.requestPermissions(object, permissions);
                dismiss();
            }
        });
    }

    /**
     * Joins the titles in bold with 、 and puts 和 before the last one. For A, B, C the loop appends
     * A then 、, B then 和, then C and breaks, giving “A”、“B”和“C”. One title gives just that title,
     * and an empty array returns a single space.
     */
    private String parsePermissionTitle() {
        StringBuilder builder = new StringBuilder();
        int lastIndex = permissions.length - 1;
        if(lastIndex == -1)return " ";
        for (int i = 0; ; i++) {
            builder.append("“<b>").append(permissions[i].title).append("</b>”");
            if (i == lastIndex) {
                break;
            }
            if (i == lastIndex - 1) {
                builder.append("和");
            }else {
                builder.append("、");
            }
        }
        return builder.toString();
    }

    public static void openSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // The activity's onActivityResult receives 1638 as the request code when the settings page
        // returns.
        activity.startActivityForResult(intent, 1638);
    }
}
