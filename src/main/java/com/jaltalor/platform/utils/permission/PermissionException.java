package com.jaltalor.platform.utils.permission;

/**
 * Description : 权限异常
 */
public class PermissionException extends RuntimeException {
    /**
     * The permissions found not granted, in the order they were checked.
     */
    public final Permission[] permissions;

    /**
     * 权限异常
     *
     * @param permissions 权限集合
     */
    public PermissionException(Permission... permissions) {
        this.permissions = permissions;
    }

    public Permission[] getPermissions() {
        return permissions;
    }
}
