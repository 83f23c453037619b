/*
 * Stand-in for the Tencent QQ SDK's UiError (why a QQ sign-in or share failed), which can't be had
 * here: only the members the app calls.
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;

    public String errorMessage;

    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
