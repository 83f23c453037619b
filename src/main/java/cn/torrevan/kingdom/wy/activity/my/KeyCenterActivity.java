/*
 * Menu screen with two rows: one opens the door-opening QR code screen, and the other records a
 * VisitorAuth analytics event and then opens the visitor screen. onResume and onPause report the
 * screen's foreground time to the MobclickAgent analytics agent.
 */
package cn.torrevan.kingdom.wy.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.activity.doorkey.OpenDoorQRCodeActivity;
import cn.torrevan.kingdom.wy.activity.doorkey.VisitorActivity;
import cn.torrevan.kingdom.wy.util.CommonUtils;

import com.umeng.analytics.MobclickAgent;

public class KeyCenterActivity extends BaseActivity {
	private View myKeyRow;
	private View visitorRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keycenter);
		setTitleRes(R.string.key_center_text);
		
		myKeyRow = findView(R.id.my_key_rl);
		myKeyRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KeyCenterActivity.this, OpenDoorQRCodeActivity.class);
				startActivity(intent);
			}
		});
		
		visitorRow = findView(R.id.my_visitor_rl);
		visitorRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged on each tap, before the visitor screen is started.
				CommonUtils.recordEvent(KeyCenterActivity.this, "VisitorAuth");
				Intent intent = new Intent(KeyCenterActivity.this, VisitorActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so the agent can measure the time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
