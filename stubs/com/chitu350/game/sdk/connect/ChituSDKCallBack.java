/*
 * Stand-in for the Chitu platform SDK's callback: how the platform answers init, login, logout,
 * pay and exit.
 */
package com.chitu350.game.sdk.connect;

import com.chitu350.game.sdk.verify.ChituToken;

public interface ChituSDKCallBack {
    void onInitResult(int resultCode);

    void onLoginResult(ChituToken tokenInfo);

    void onLogoutResult(int logoutCode);

    void onPayResult(int resultCode);

    void onExit();
}
