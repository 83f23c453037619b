/*
 * Displays the password-recovery layout with a fixed title; this screen has no input handling of
 * its own.
 */
package cn.torrevan.kingdom.wy.activity.login;

import android.os.Bundle;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;

public class FindPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        setTitle("找回密码");
    }
}
