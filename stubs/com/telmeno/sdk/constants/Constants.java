/*
 * Stand-in for the wan58 SDK's settings: the screen orientation its views are laid out for.
 */
package com.telmeno.sdk.constants;

import com.telmeno.sdk.mvp.model.ScreenType;

public class Constants {
    public static ScreenType SCREEN_TYPE = ScreenType.SCREEN_PORT;
}
