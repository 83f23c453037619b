/*
 * Shows the about screen: sets its layout and title, then fills the version text view with a label
 * followed by the version name that CommonUtils returns for this context.
 */
package cn.torrevan.kingdom.wy.activity.my;

import android.os.Bundle;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.util.CommonUtils;

public class AboutUsActivity extends BaseActivity {
    TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle("关于我们");

        versionView = findView(R.id.version);
        versionView.setText("版本号：" + CommonUtils.getVersionName(this));
    }
}
