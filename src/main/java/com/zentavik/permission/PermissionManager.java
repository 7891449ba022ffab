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
        // Runtime permissions start at API 23; below that nothing runs here and the callback is
        // never called.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            List<String> notAllowedPermissionList = findDeniedPermissions(activity, permissions);
            if (notAllowedPermissionList == null || notAllowedPermissionList.size() <= 0) {
               // findDeniedPermissions always returns an empty list, so on API 23 and above this
               // branch is always taken.
               callback.success();
            } else {
                requestContactsPermissions(
                        activity,
                        view,
                        notAllowedPermissionList.toArray(new String[notAllowedPermissionList.size()]),
                        requestCode);
            }
        }
    }

    public static void requestContactsPermissions(
            Activity activity, View view, String[] permissions, int requestCode) {
        shouldShowPermissions(activity, permissions);
    }

    /**
     * 权限申请回调的处理代码
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as not granted, so an interrupted request never reports
        // success.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            // One denied entry fails the whole set.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Always reports no denied permissions.
     */
    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> needRequestPermissionList = new ArrayList<String>();
        return needRequestPermissionList;
    }

    /**
     * Always returns false.
     */
    public static boolean shouldShowPermissions(Activity activity, String... permissions) {
        return false;
    }

    public interface permissionInterface{
        public void success();
    }
}
