/*
 * Static helpers for runtime permissions; the checks and requests treat versions below Android M
 * as already granted. The Permission overloads map each entry to its permission string, keeping
 * order, and then call the String versions. Checks either throw (assertPermission), return a flag
 * (checkPermission, showPermissionRationale) or go on to request only the denied permissions.
 * requestPermissionDialog instead shows PermissionDialog, whose button calls requestPermissions.
 */
package com.jaltalor.platform.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Throws PermissionException listing every denied permission (callers catch it to ask for
     * them). Below Android M it always passes.
     */
    public static void assertPermission(Activity activity, Permission... permissions) throws PermissionException {
        // The catch also receives the PermissionException thrown below and rethrows that same
        // object, so callers still get it; any other failure propagates unchanged too.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            List<Permission> notPermissions = new ArrayList<>();
            for (Permission permission : permissions) {
                boolean granted = ContextCompat.checkSelfPermission(activity, permission.permission) == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    notPermissions.add(permission);
                }
            }
            if (!notPermissions.isEmpty()) {
                // Holds only the denied entries, in the order they were passed.
                throw new PermissionException(notPermissions.toArray(new Permission[notPermissions.size()]));
            }
        } catch (Throwable throwable) {
            // rethrow never returns; the throw keyword only lets the compiler see that this path
            // ends here.
            throw rethrow(throwable);
        }
    }

    /**
     * 检查权限是否全部已授予
     *
     * @param activity    activity
     * @param permissions 权限集合
     * @return 是否全部已授予
     */
    public static boolean checkPermission(Activity activity,
                                          String... permissions) {
        // An empty array, or any version below M, gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 请求获取未授权(已授权申请过滤)的权限集合
     *
     * @param activity    请求权限的Activity或Fragment
     * @param permissions 定义的权限
     */
    public static <T> boolean requestPermissions(T activity, Permission... permissions) {
        List<String> result;
        String permission;
        result = new ArrayList(permissions.length);
        for (Permission temp : permissions) {
            permission = temp.permission;
            result.add(permission);
        }
        return requestPermissions(activity, result.toArray(new String[result.size()]));
    }

    /**
     * Returns true only when a request was actually issued. It returns false below M, when
     * everything is already granted, or when an exception was caught and printed.
     */
    public static <T> boolean requestPermissions(T activity, String... permissions) {
        // Anything that is not a Fragment is cast to Activity; any other type fails that cast and
        // ends in the catch, which returns false.
        boolean fromFragment = activity instanceof Fragment;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            List<String> notPermissions = new ArrayList<>();
            for (String permission : permissions) {
                int permissionCheck;
                if (fromFragment) {
                    Fragment sp4Compat = (Fragment) activity;
                    // A fragment's permission state is read through its host activity.
                    permissionCheck = ContextCompat.checkSelfPermission(sp4Compat.getActivity(), permission);
                } else {
                    Activity sp4Compat = (Activity) activity;
                    permissionCheck = ContextCompat.checkSelfPermission(sp4Compat, permission);
                }
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    notPermissions.add(permission);
                }
            }
            if (!notPermissions.isEmpty()) {
                String[] result = new String[notPermissions.size()];
                notPermissions.toArray(result);
                // Requesting through the Fragment itself sends the result to the fragment's
                // onRequestPermissionsResult instead of the activity's; both routes use request
                // code 16.
                if (fromFragment) {
                    Fragment sp4Compat = (Fragment) activity;
                    sp4Compat.requestPermissions(result, 16);
                } else {
                    Activity sp4Compat = (Activity) activity;
                    ActivityCompat.requestPermissions(sp4Compat, result, 16);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否有未授权且需要展示申请说明的权限
     *
     * @param activity    页面
     * @param permissions 待校验权限
     * @return {@code true}是, {@code false}否
     */
    public static boolean showPermissionRationale(Activity activity, Permission... permissions) {
        List<String> result;
        String permission;
        result = new ArrayList(permissions.length);
        for (Permission temp : permissions) {
            permission = temp.permission;
            result.add(permission);
        }
        return showPermissionRationale(activity, result.toArray(new String[result.size()]));
    }

    /**
     * Below M there is no rationale to show, so the result is false.
     */
    public static boolean showPermissionRationale(Activity activity, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // True as soon as any permission is both denied and flagged by shouldShowRequestPermissionRationale. Granted
                // permissions never count.
                boolean rationale = ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                if (rationale) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the dialog instead of requesting at once; the request happens when its button is
     * pressed.
     */
    public static void requestPermissionDialog(Activity activity, Permission... permissions) {
        new PermissionDialog(activity, permissions).show();
    }

    public static void requestPermissionDialog(Fragment fragment, Permission... permissions) {
        new PermissionDialog(fragment, permissions).show();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast is erased at run time, so the original throwable is thrown as is, whatever its
        // type.
        throw (T) throwable;
    }
}
