/*
 * Stand-in for the Tencent QQ SDK's IUiListener (the result of a QQ sign-in or share), which
 * can't be had here: only the members the app calls.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
