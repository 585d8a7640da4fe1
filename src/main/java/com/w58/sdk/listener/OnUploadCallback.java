/*
 * Role report answer: success, or a failure code and message.
 */
package com.w58.sdk.listener;

public interface OnUploadCallback {
    void upLoadSucced();

    void upLoadFail(int code, String msg);
}
