/*
 * Stand-in for the wan58 SDK's screen orientations.
 */
package com.telmeno.sdk.mvp.model;

public enum ScreenType {
    SCREEN_PORT,
    SCREEN_LAND
}
