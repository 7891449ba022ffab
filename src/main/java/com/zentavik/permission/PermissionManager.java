/*
 * Checks a set of Android runtime permissions and either reports success through a callback or
 * asks the system for the missing ones. checkPermission filters out granted permissions with
 * findDeniedPermissions and passes the rest to requestContactsPermissions, which calls
 * Activity.requestPermissions. The outcome arrives later in the activity's result handler, where
 * verifyPermissions can judge the grant array. The callback runs only when nothing is missing or
 * below API 23, not after a later grant.
 */
package com.zentavik.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    public static void checkPermission(
            Activity activity, View view, String[] permissions, int requestCode,
            permissionInterface callback) {
        // Runtime permissions start at API 23; below that they are granted at install, so the
        // callback is called at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> notAllowedPermissionList = findDeniedPermissions(activity, permissions);
            // An empty list means every requested permission is already granted, so no system
            // dialog is shown.
            if (notAllowedPermissionList == null || notAllowedPermissionList.size() <= 0) {
               callback.success();
            } else {
                requestContactsPermissions(
                        activity,
                        view,
                        notAllowedPermissionList.toArray(new String[notAllowedPermissionList.size()]),
                        requestCode);
            }
        } else {
            callback.success();
        }
    }

    public static void requestContactsPermissions(
            Activity activity, View view, String[] permissions, int requestCode) {
        shouldShowPermissions(activity, permissions);
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * 权限申请回调的处理代码
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty array counts as not granted, so a cancelled request never reads as success.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps input order and returns an empty list, not null, when all are granted.
     */
    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> needRequestPermissionList = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * Stops at the first permission that should get an explanation before asking.
     */
    public static boolean shouldShowPermissions(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public interface permissionInterface{
        public void success();
    }
}
