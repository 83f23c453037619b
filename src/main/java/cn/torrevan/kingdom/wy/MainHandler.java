/*
 * Lazily creates one Handler bound to the main Looper and shares it, for posting work to the UI
 * thread.
 */
package cn.torrevan.kingdom.wy;

import android.os.Handler;
import android.os.Looper;

/** 主线程Handler */
public class MainHandler {

	private static Handler handler;

	public static Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}
}
