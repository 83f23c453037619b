/*
 * Settings screen with entries for profile, cache, app-market rating, sharing, about and logout.
 * Every click branch is guarded against double taps by CommonUtils.isDoubleClick. Clearing the
 * cache wipes the image loader's disk cache and refreshes the size label. Sharing uses the first
 * "androiddownloadurl" entry from the application dictionary. Logout clears the login flag and the
 * stored "share_user", then broadcasts ACTION_LOGOUT and closes. The switch callbacks persist 1 or
 * 0 under pushKey.
 */
package cn.torrevan.kingdom.wy.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.util.AppMarketHelper;
import cn.torrevan.kingdom.wy.util.CacheUtils;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.ShareDialog;
import cn.torrevan.kingdom.wy.util.UiUtils;
import cn.torrevan.kingdom.wy.widget.SlideSwitch;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 设置页面
 */

public class UserinfoSettingActivity extends BaseActivity implements View.OnClickListener, SlideSwitch.OnSwitchListener {

	public static String ACTION_LOGOUT = "cn.torrevan.kingdom.wy.activity.my.LOGOUT";
	private View userInfoButton;
	private View clearCacheButton;
	private TextView cacheSizeText;
	private View praiseButton;
	private View recommendButton;
	private View aboutUsButton;
	private View logoutButton;
	SharedPreferences preferences;
	/**
	 * Preference key for the push flag: onSwitchOn stores 1, onSwitchOff stores 0.
	 */
	String pushKey = "ISPUSH";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_setting);
		setTitleRes(R.string.personal_setting_text);
		preferences = getSharedPreferences("SharedPreferences", Activity.MODE_PRIVATE);
		initView();
		initListener();
	}

	public void initView() {
		userInfoButton = findView(R.id.user_info_btn);
		clearCacheButton = findView(R.id.clear_cache_btn);
		cacheSizeText = findView(R.id.cache_size);
		// The size text is computed once here and recomputed only after a cache clear.
		String cacheSize = CacheUtils.getCacheSize(this);
		cacheSizeText.setText(cacheSize);
		aboutUsButton = findView(R.id.about_us_btn);
		praiseButton = findView(R.id.say_good);
		recommendButton = findView(R.id.recommend_to_friend);
		logoutButton = findView(R.id.logout_btn);
	}

	public void initListener() {
		userInfoButton.setOnClickListener(this);
		clearCacheButton.setOnClickListener(this);
		cacheSizeText.setOnClickListener(this);
		aboutUsButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		praiseButton.setOnClickListener(this);
		recommendButton.setOnClickListener(this);
	}

	@Override
	public void onSwitchOn() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(pushKey, 1);
		editor.commit();
	}

	@Override
	public void onSwitchOff() {

		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(pushKey, 0);
		editor.commit();
	}

	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
		case R.id.user_info_btn:
			if(!CommonUtils.isDoubleClick()) {
				intent = new Intent(UserinfoSettingActivity.this,
						UserInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.clear_cache_btn:
			if(!CommonUtils.isDoubleClick()) {
				// The disk cache is cleared before the size is read again, so the label shows what
				// remains afterwards.
				ImageLoader.getInstance().getDiskCache().clear(); 
				// 清除本地缓存
				String cacheSize = CacheUtils.getCacheSize(this);
				cacheSizeText.setText(Html.fromHtml(cacheSize));

				UiUtils.showToast(UserinfoSettingActivity.this, "清除缓存成功");
			}

			break;
		case R.id.about_us_btn:
			if(!CommonUtils.isDoubleClick()) {
				intent = new Intent(UserinfoSettingActivity.this,
						AboutUsActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.say_good:
			if(!CommonUtils.isDoubleClick()) {
				AppMarketHelper.openMarket(UserinfoSettingActivity.this);
			}
			break;

		case R.id.recommend_to_friend:
			if(!CommonUtils.isDoubleClick()) {
				MyApplication app = MyApplication.getInstance();
				Map<?, ?> dictionary = app
						.getDictionary();
				// The entry is cast without a check to a list of maps. Its first map's "cval"
				// value becomes the shared link, and a missing or empty list opens no dialog.
				List<Map<String, String>> downloadUrls = (List<Map<String, String>>) dictionary
						.get("androiddownloadurl");
	
				if (downloadUrls != null && downloadUrls.size() > 0)
					new ShareDialog(this, getResources().getString(
							R.string.app_name)
							+ "App下载", String.valueOf(downloadUrls.get(0).get("cval")));
			}
			break;

		case R.id.logout_btn:
			if(!CommonUtils.isDoubleClick()) {
				// The in-memory flag drops first, then the stored user is removed and committed
				// synchronously, all before the logout broadcast is sent.
				MyApplication.loggedIn = false;
				SharedPreferences.Editor editor = preferences.edit();
				editor.remove("share_user");
				editor.commit();
	
				sendBroadcast(new Intent(ACTION_LOGOUT));
				finish();
	
				UiUtils.showToast(UserinfoSettingActivity.this, "已退出");
			}
			break;

		}
	}
}
