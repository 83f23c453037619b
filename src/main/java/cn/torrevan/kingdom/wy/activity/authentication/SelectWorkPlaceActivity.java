/*
 * Activity whose onCreate only hands the saved state to BaseActivity and adds no layout or views
 * of its own.
 */
package cn.torrevan.kingdom.wy.activity.authentication;

import android.os.Bundle;

import cn.torrevan.kingdom.wy.BaseActivity;

/**
 * 工作地点选择
 */
public class SelectWorkPlaceActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
