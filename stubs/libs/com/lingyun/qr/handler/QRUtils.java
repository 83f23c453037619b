/*
 * Stand-in for the LingLing door SDK's QR helper (com.lingyun.qr.handler.QRUtils), a device's SDK
 * that can't be had here: only the member the app calls. It builds the door-opening payload from
 * the arguments it is given (the user's LingLing id, the SDK keys of the doors, validity, uses, a
 * flag and the custom text) and the time it was made; the app draws it as a QR code.
 */
package com.lingyun.qr.handler;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class QRUtils {

    public static String createDoorControlQR(Context context, String lingLingId, List<String> sdkKeys,
                                             int validMinutes, int useCount, int flag, String custom) {
        String keys = sdkKeys == null ? "" : TextUtils.join(",", sdkKeys);
        return "LL;" + lingLingId + ";" + keys + ";" + validMinutes + ";" + useCount + ";" + flag + ";"
                + custom + ";" + System.currentTimeMillis() / 1000;
    }
}
