/*
 * Builds and shows three permission dialogs from the permission names in a PermissionParams: one
 * explaining a request, one after a denial, and one after a permanent denial. Each show method
 * builds a CustomDialog and stores it in the shared dialog field. It then inflates one row per
 * known permission into the layout's permissionsLayout container and wires the buttons. Rows come
 * from the permissionBeans table and are deduplicated by icon through hasItemWithIcon, which reads
 * the tag each row carries. Each button dismisses its own dialog before it calls back or opens
 * settings.
 */
package com.miroria.app.phone.home.permission.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.permission.params.PermissionBean
import com.miroria.app.phone.home.permission.params.PermissionParams

import app.dialog.ConfirmCallback
import com.blankj.utilcode.util.PermissionUtils
import lib.widget.dialog.CustomDialog

/**
 * Holds the most recently built dialog. Each show call replaces it.
 */
object DialogHelper {
    /**
     * Every show method writes this field and nothing here clears it, so after a dismiss it still
     * points at the dismissed dialog until the next show call.
     */
    var dialog: CustomDialog? = null
    /**
     * Maps a permission name to its icon, title, request text and denied text, in that argument
     * order. READ_PHONE_STATE, CALL_PHONE and READ_CALL_LOG share the phone icon, so at most one
     * of them appears in any one dialog.
     */
    private val permissionBeans = mapOf(
        "android.permission.ACCESS_FINE_LOCATION" to PermissionBean(
            R.mipmap.ic_location,
            "位置信息",
            "在使用过程中，本应用需要访问定位权限，用于提供天气预报和 导航功能，以及发现附近设备",
            "在使用过程中，将无法使用天气预报和导航功能，以及发现附近设备"
        ),
        "android.permission.READ_PHONE_STATE" to PermissionBean(
            R.mipmap.ic_phone,
            "电话状态",
            "在使用过程中，需要获取电话来电、去电状态",
            "在使用过程中，将无法获取电话来电、去电状态"
        ),
        "android.permission.WRITE_EXTERNAL_STORAGE" to PermissionBean(
            R.mipmap.ic_storage,
            "读写权限",
            "在使用过程中，需要获取读写权限用于外部存储",
            "在使用过程中，将无法获取读写权限外部存储功能不可用"
        ),
        "android.permission.CALL_PHONE" to PermissionBean(
            R.mipmap.ic_phone,
            "拨打电话",
            "在使用过程中，需要获取手机信息，用于直接拨打电话",
            "在使用过程中，将无法直接拨打电话"
        ),
        "android.permission.READ_CALL_LOG" to PermissionBean(
            R.mipmap.ic_phone,
            "拨打电话",
            "在使用过程中，需要获取手机信息，用于直接拨打电话",
            "在使用过程中，将无法直接拨打电话"
        ),
        "android.permission.READ_CONTACTS" to PermissionBean(
            R.mipmap.ic_address,
            "通讯录",
            "在使用过程中，需要获取通讯录权限，用于语音更精准识别您的联系人",
            "在使用过程中，将无法拨打通讯录电话"
        ),
        "android.permission.RECORD_AUDIO" to PermissionBean(
            R.mipmap.ic_microphone,
            "麦克风",
            "在使用过程中，需求获取麦克风权限，用于 AI 语音功能",
            "在使用过程中，将无法使用 AI 语音功能"
        )
    )

    /** 显示权限申请说明弹窗 */
    fun showApplicationGrantRequestDialog(params: PermissionParams, callback: ConfirmCallback) {
        dialog =
            CustomDialog.Builder(params.activity)
                .setContentView(R.layout.dialog_permissions)
                .also { CustomDialog.config.cancelable = false }
                .applyDefaultStyle()
                .build()
        // Rows are inflated against this container with attachToRoot false. They take its layout
        // params but join it only through addView, after the duplicate check.
        val permissionsLayout = dialog!!.findViewById<LinearLayout>(R.id.permissionsLayout)
        for (permission in params.deniedList) {
            // Permission names missing from the table get no row; if none are known, the dialog
            // still shows with an empty list.
            val permissionBean = permissionBeans[permission] ?: continue
            // 加载子布局
            val itemView = LayoutInflater.from(params.activity)
                .inflate(R.layout.permission_item, permissionsLayout, false) as ConstraintLayout
            // 动态设置子布局内容
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = permissionBean.permissionName
            val icon = itemView.findViewById<ImageView>(R.id.iv_icon)
            // 设置图标资源
            icon.setImageResource(permissionBean.resIcon)
            val tvMes = itemView.findViewById<TextView>(R.id.tv_mes)
            tvMes.text = permissionBean.permissionMes
            // The tag holds the icon id so hasItemWithIcon can spot a later row with the same
            // icon. For example, with deniedList [READ_PHONE_STATE, CALL_PHONE] both map to the
            // phone icon: the first row is added and the second is dropped, so deniedList order
            // decides which text shows.
            itemView.tag = permissionBean.resIcon
            // 如果没有重复的内容，则添加到顶层布局中
            if (!hasItemWithIcon(permissionsLayout, permissionBean.resIcon))
                permissionsLayout.addView(itemView)
        }
        dialog!!.show()
        // Captured so each click handler dismisses the dialog it was made for, even if a later
        // show call has replaced the dialog field.
        val shownDialog = dialog!!
        dialog!!.viewHelper.setOnClickListener(R.id.btn_negative) {
            shownDialog.dismiss()
            // The callback runs only after this dialog is dismissed.
            callback.negative()
        }
        dialog!!.viewHelper.setOnClickListener(R.id.btn_positive) {
            shownDialog.dismiss()
            callback.positive()
        }
    }

    /** 显示权限被拒弹窗 */
    fun showDeniedDialog(params: PermissionParams, callback: ConfirmCallback? = null) {
        // Unlike the request dialog, each row here shows deniedPermissionMes, and only the
        // negative button is wired.
        dialog =
            CustomDialog.Builder(params.activity)
                .setContentView(R.layout.dialog_permissions_denied)
                .applyDefaultStyle()
                .setCancelable(false)
                .build()
        val permissionsLayout = dialog!!.findViewById<LinearLayout>(R.id.permissionsLayout)
        for (permission in params.deniedList) {
            val permissionBean = permissionBeans[permission] ?: continue
            // 加载子布局
            val itemView = LayoutInflater.from(params.activity)
                .inflate(R.layout.permission_item, permissionsLayout, false) as ConstraintLayout
            // 动态设置子布局内容
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = permissionBean.permissionName
            val icon = itemView.findViewById<ImageView>(R.id.iv_icon)
            // 设置图标资源
            icon.setImageResource(permissionBean.resIcon)
            val tvMes = itemView.findViewById<TextView>(R.id.tv_mes)
            tvMes.text = permissionBean.deniedPermissionMes
            itemView.tag = permissionBean.resIcon
            // 如果没有重复的内容，则添加到顶层布局中
            if (!hasItemWithIcon(permissionsLayout, permissionBean.resIcon))
                permissionsLayout.addView(itemView)
        }
        dialog!!.show()
        val shownDialog = dialog!!
        dialog!!.viewHelper.setOnClickListener(R.id.btn_negative) {
            shownDialog.dismiss()
            // The callback is optional, so with null the button only closes the dialog.
            callback?.negative()
        }
    }

    /** 显示权限被永久拒绝弹窗 */
    fun showDeniedForeverDialog(params: PermissionParams) {
        // Lists deniedForeverList rather than deniedList and takes no callback; its only wired
        // button leads to the app's system settings page.
        dialog =
            CustomDialog.Builder(params.activity)
                .setContentView(R.layout.dialog_permissions_denied_forever)
                .applyDefaultStyle()
                .build()
        val permissionsLayout = dialog!!.findViewById<LinearLayout>(R.id.permissionsLayout)
        for (permission in params.deniedForeverList) {
            val permissionBean = permissionBeans[permission] ?: continue
            // 加载子布局
            val itemView = LayoutInflater.from(params.activity)
                .inflate(R.layout.permission_item, permissionsLayout, false) as ConstraintLayout
            // 动态设置子布局内容
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = permissionBean.permissionName
            val icon = itemView.findViewById<ImageView>(R.id.iv_icon)
            // 设置图标资源
            icon.setImageResource(permissionBean.resIcon)
            val tvMes = itemView.findViewById<TextView>(R.id.tv_mes)
            tvMes.text = permissionBean.deniedPermissionMes
            itemView.tag = permissionBean.resIcon
            // 如果没有重复的内容，则添加到顶层布局中
            if (!hasItemWithIcon(permissionsLayout, permissionBean.resIcon))
                permissionsLayout.addView(itemView)
        }
        dialog!!.show()
        val shownDialog = dialog!!
        dialog!!.viewHelper.setOnClickListener(R.id.btn_positive) {
            shownDialog.dismiss()
            // Opens this app's details page in system settings through PermissionUtils, once the
            // dialog is gone.
            PermissionUtils.launchAppDetailsSettings()
        }
    }

    /** 视图标签判断是否有相同的权限说明项 */
    fun hasItemWithIcon(layout: LinearLayout?, resIcon: Int): Boolean {
        // A null layout counts as having no matching row.
        if (layout != null) {
            for (i in 0 until layout.childCount) {
                val childView: View = layout.getChildAt(i)
                // The Any? tag is compared with the Int by equals, so only rows tagged with the
                // same icon id match and untagged views never do. Only rows already added are
                // scanned, not the row being checked.
                if (childView.tag == resIcon) {
                    return true // 找到符合条件的 childView
                }
            }
        }
        return false
    }
}
