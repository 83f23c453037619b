/*
 * Settings screen with a push switch, a cache size display and clear action, and links to the
 * about and suggestion screens. The push choice is stored in the SHARE_SET preferences under
 * ISPUSH as 1 or 0. initViews reads it to set the switch, and onSwitchOn and onSwitchOff write it
 * back. The clear-cache row empties the image loader's disk cache and then reads the size again
 * through CacheUtils.
 */
package cn.torrevan.kingdom.wy.activity.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.util.CacheUtils;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.DisplayUtils;
import cn.torrevan.kingdom.wy.widget.SlideSwitch;
import cn.torrevan.kingdom.wy.widget.SlideSwitch.OnSwitchListener;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SystemSetActivity extends BaseActivity implements
		OnClickListener, OnSwitchListener {
	View headRow;
	View clearCacheRow;
	TextView cacheSizeText;
	SlideSwitch slideSwitch;
	View aboutUsRow,suggestionRow;
	SharedPreferences prefs;
	String prefsName = "SHARE_SET";
	String pushKey = "ISPUSH";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_set);
		setTitle("我的设置");
		prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		initViews();
	}

	public void initViews() {
		slideSwitch = findView(R.id.swit);
		slideSwitch.setSlideListener(this);
		// A missing key defaults to 1, so push shows as on until the user turns it off; any stored
		// value other than 1 shows as off.
		if (prefs.getInt(pushKey, 1) == 1) {
			slideSwitch.setState(true);
		} else {
			slideSwitch.setState(false);
		}
		
		aboutUsRow = findView(R.id.about_us);
		aboutUsRow.setOnClickListener(this);
		
		suggestionRow = findView(R.id.suggestion);
		suggestionRow.setOnClickListener(this);
		
		headRow = findView(R.id.head_bg_ll);
		cacheSizeText = findView(R.id.cache_size);
		clearCacheRow = findView(R.id.clear_cache);
		clearCacheRow.setOnClickListener(this);
		
		String cacheSize = CacheUtils.getCacheSize(this);
		cacheSizeText.setText(cacheSize);
		ViewGroup.LayoutParams lp = headRow.getLayoutParams();
		// The height is half the screen width, for example 540 px on a screen 1080 px wide.
		lp.height = (int) (0.5 * DisplayUtils.getScreenWidth(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.suggestion:
			// Opens the suggestion form only when checkLoginWithToast returns true.
			if(CommonUtils.checkLoginWithToast(this)) 
				startActivity(new Intent(this, SuggestionActivity.class));
			break;
			
		case R.id.about_us:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;

		case R.id.clear_cache:
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.getDiskCache().clear();
			// The size is read again after clearing so the label shows the emptied cache.
			String cacheSize = CacheUtils.getCacheSize(this);
			cacheSizeText.setText(cacheSize);
			break;
		}
	}

	// push switch turned on
	@Override
	public void onSwitchOn() {
		Editor editor = prefs.edit();
		editor.putInt(pushKey, 1);
		// commit writes synchronously, so the value is stored before the method returns.
		editor.commit();
	}

	// push switch turned off
	@Override
	public void onSwitchOff() {
		Editor editor = prefs.edit();
		editor.putInt(pushKey, 0);
		editor.commit();
	}

}
