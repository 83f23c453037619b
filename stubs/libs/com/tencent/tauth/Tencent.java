/*
 * Stand-in for the Tencent QQ SDK's Tencent (sign-in and share through the QQ app), which can't be
 * had here: only the members the app calls. Sharing hands the request to the QQ app; where no QQ
 * app is installed, the listener gets an error, as it does when QQ is missing.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    /** Package of the QQ app. */
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            listener.onError(new UiError(-6, "未安装QQ", "share to QQ needs the QQ app"));
            return;
        }
        intent.putExtras(params);
        intent.putExtra("appId", appId);
        activity.startActivity(intent);
        listener.onComplete(params);
    }
}
