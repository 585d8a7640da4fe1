/*
 * Asks for five fixed permissions on behalf of the given MainActivity and, once the result comes
 * back, marks its permissionChecked flag and lets its SDK proxy continue login.
 */
package com.garrivio.cssx;

import android.widget.Toast;

import com.garrivio.cssx.priority.MyPermissionsCallback;
import com.garrivio.cssx.priority.MyPermissionsManager;

class PermissionRunnable implements Runnable {

    /**
     * Shared with the callback below, which writes this activity's fields once the request
     * completes.
     */
    final MainActivity activity;

    PermissionRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MyPermissionsManager.getManager(activity).request(
                "android.permission.GET_TASKS", "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
                )
                .execute(new MyPermissionsCallback() {
                    @Override
                    public void onResult(boolean allGranted) {
                        // Both branches mark the check as done and resume login, so denying a
                        // permission does not stop login; allGranted only decides whether the test
                        // toast shows.
                        if (allGranted) { // 已授权
                            if (activity.showToast)
                                Toast.makeText(activity, "已授权", Toast.LENGTH_SHORT).show();
                            activity.permissionChecked = true;
                            // Skipped when no proxy exists yet, though the flag is still set.
                            if (activity.sdkProxy != null) {
                                activity.sdkProxy.requestLoginAfterCheckPermissions();
                            }
                        } else {
                            activity.permissionChecked = true;
                            if (activity.sdkProxy != null) {
                                activity.sdkProxy.requestLoginAfterCheckPermissions();
                            }
                        }
                    }
                });
    }
}
