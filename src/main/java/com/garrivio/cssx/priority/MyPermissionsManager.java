/*
 * Builds a permission request in three steps: getManager wraps an activity, request stores the
 * permission names, and execute checks each one against the activity. Permissions that are still
 * missing go, together with the callback, into fields of a fragment that has no UI. The fragment
 * asks the system from onStart and answers the callback from the result. request must come before
 * execute; otherwise the list is empty and the callback gets true at once.
 */
package com.garrivio.cssx.priority;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for the permissions not yet granted and reports once the answer is in: at once
 * when all are granted already, else from a headless fragment that receives the answer.
 */
public class MyPermissionsManager {
    /**
     * Results that carry any other request code reach the fragment but are ignored, so the
     * callback is never called for them.
     */
    private static final int REQUEST_CODE = 0x58;
    private final Activity activity;
    private String[] permissions = new String[0];

    private MyPermissionsManager(Activity activity) {
        this.activity = activity;
    }

    public static MyPermissionsManager getManager(Activity activity) {
        return new MyPermissionsManager(activity);
    }

    public MyPermissionsManager request(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void execute(MyPermissionsCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onResult(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // The fragment gets only the missing permissions, so the system is never asked again for
        // ones already held.
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state; the actual request waits for the fragment's onStart.
        activity.getFragmentManager().beginTransaction().add(fragment, "MyPermissionsManager").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        MyPermissionsCallback callback;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
                // Clearing the array means a later onStart, for example after the activity comes
                // back to the front, does not ask a second time.
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            // A result shorter than the request counts as not granted. For example, 2 permissions
            // asked with 0 results gives false, even though the loop below finds no denial.
            boolean allGranted = grantResults.length == asked.length;
            for (int result : grantResults) {
                allGranted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment removes itself before calling back, so each execute that needs to ask
            // adds exactly one fragment and later takes it away.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onResult(allGranted);
        }
    }
}
