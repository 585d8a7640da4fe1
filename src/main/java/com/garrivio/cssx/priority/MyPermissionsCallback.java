package com.garrivio.cssx.priority;

public interface MyPermissionsCallback {
    /**
     * @param allGranted whether every permission asked for is granted
     */
    void onResult(boolean allGranted);
}
