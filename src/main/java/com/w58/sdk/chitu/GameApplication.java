package com.w58.sdk.chitu;

import com.chitu350.game.sdk.ChituApplication;

/**
 * 配置好Appliadtion，并在AndroidManifest.xml中指定name
 */
public class GameApplication extends ChituApplication {
}
