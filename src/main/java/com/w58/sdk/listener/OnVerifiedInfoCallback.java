/*
 * Real-name answer: the result, or a failure code and message.
 */
package com.w58.sdk.listener;

public interface OnVerifiedInfoCallback {
    void requestSucc(VerifiedInfoResult verifiedInfoResult);

    void requestFail(int code, String msg);
}
