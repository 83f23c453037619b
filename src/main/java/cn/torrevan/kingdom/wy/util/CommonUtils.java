/*
 * Static helpers for images, taps, login, analytics, dialogs and device queries. The image loader
 * must be set up by initImageLoader before any loadImage call. The login checks read one
 * application-wide flag, and the tap debounce keeps its last time in a static field shared by
 * every caller.
 */
package cn.torrevan.kingdom.wy.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.activity.login.LoginActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

public class CommonUtils {

	/** 图片来源：网络地址 */
	private static final int IMAGE_NET = 1;

	/** 两次点击的最短间隔 */
	private static final long CLICK_INTERVAL = 500;

	/**
	 * Shared by every caller, so taps on two different views within 500 ms also count as a double
	 * click.
	 */
	private static long lastClickTime;

	/** 初始化图片加载器 */
	public static void initImageLoader(Context context) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * Uses the default event image for the loading, empty and failed states.
	 */
	public static void loadImage(String url, ImageView imageView, int type) {
		loadImage(url, imageView, type, R.drawable.eventimg_default);
	}

	/**
	 * @param type 1：网络图片，其他：本地文件路径
	 * @param defaultRes 加载中及失败时显示的图片
	 */
	public static void loadImage(String url, ImageView imageView, int type, int defaultRes) {
		// Memory caching is always on, and disk caching is used only for network images, because
		// local files are already on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
				.cacheInMemory(true).cacheOnDisk(type == IMAGE_NET).build();
		String uri = url == null || type == IMAGE_NET ? url : "file://" + url;
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/** 防止重复点击：距上次点击不足500毫秒时返回true */
	public static boolean isDoubleClick() {
		// Uses elapsedRealtime, which does not follow wall-clock changes, so adjusting the clock
		// cannot upset the debounce.
		long now = SystemClock.elapsedRealtime();
		// For example, a last tap at 1000 and now at 1300 gives 300 < 500, so the result is true.
		// The time is stored either way, so taps 300 ms apart keep returning true.
		boolean doubleClick = now - lastClickTime < CLICK_INTERVAL;
		lastClickTime = now;
		return doubleClick;
	}

	public static boolean isLoggedIn(Context context) {
		return MyApplication.loggedIn;
	}

	/** 未登录时打开登录页 */
	public static boolean requireLogin(Context context) {
		if (isLoggedIn(context)) {
			return true;
		}
		// Returns false after opening the login screen, so callers should stop the action they
		// were about to run.
		Intent intent = new Intent(context, LoginActivity.class);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}

	/** 未登录时提示先登录 */
	public static boolean checkLoginWithToast(Context context) {
		if (isLoggedIn(context)) {
			return true;
		}
		UiUtils.showToast(context, "请先登录");
		return false;
	}

	/** 统计事件 */
	public static void recordEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/** 拨打电话确认框 */
	public static void showCallDialog(final Context context, final String tel) {
		// The negative button has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(context)
				.setMessage(tel)
				.setNegativeButton("取消", null)
				.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only fills in the number in the dialer, so no call
						// permission is needed.
						context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
					}
				}).show();
	}

	public static int dp2px(Context context, float dp) {
		// The cast truncates. For example, 10 dp at density 1.5 gives 15, and 1 dp at density 0.75
		// gives 0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static int sp2px(Context context, float sp) {
		// Also scales by the user's font size setting before the cast truncates.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string rather than null when the package lookup fails.
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null result means there is no active network, which counts as offline.
		return info != null && info.isConnected();
	}

	/** 输入框获取焦点并弹出键盘 */
	public static void focusAndShowInput(Activity activity, EditText editText) {
		// Focus comes first because showSoftInput acts on the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is a request that the system may decline.
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
