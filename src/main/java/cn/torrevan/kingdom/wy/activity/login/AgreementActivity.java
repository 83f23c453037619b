/*
 * Shows the static user-agreement layout under a fixed title; LoginActivity opens it from its
 * agreement link.
 */
package cn.torrevan.kingdom.wy.activity.login;

import android.os.Bundle;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;

public class AgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        setTitle("用户协议");
    }
}
