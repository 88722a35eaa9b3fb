/*
 * Pairs an Android permission string with the title shown to the user, plus an optional
 * description that the two-argument constructor leaves null. The three static instances cover the
 * camera, writing to external storage and audio recording.
 */
package com.jaltalor.platform.utils.permission;

/**
 * Description : 应用支持的权限
 */
public class Permission {

    /**
     * 相机
     */
    public static Permission CAMERA = new Permission(android.Manifest.permission.CAMERA, "相机");

    /**
     * 存储
     */
    public static Permission STORAGE = new Permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");

    /**
     * 录音
     */
    public static Permission RECORD_AUDIO = new Permission(android.Manifest.permission.RECORD_AUDIO, "录音");

    public final String permission;
    /**
     * PermissionDialog shows this title in bold inside its message.
     */
    public final String title;
    public final String desc;

    public Permission(String permission, String title) {
        this.permission = permission;
        this.title = title;
        this.desc = null;
    }

    /**
     * @param permission 权限
     * @param title      权限Tip标题
     * @param desc       权限描述
     */
    public Permission(String permission, String title, String desc) {
        this.permission = permission;
        this.title = title;
        this.desc = desc;
    }
}
