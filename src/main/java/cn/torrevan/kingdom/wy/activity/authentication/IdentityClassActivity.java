/*
 * Screen that asks the user to pick an identity: onCreate sets the layout and a fixed title, then
 * initViews looks up the two choice views from that layout and makes this activity their click
 * listener, so onClick receives both and dispatches on the clicked view's id.
 */
package cn.torrevan.kingdom.wy.activity.authentication;

import android.os.Bundle;
import android.view.View;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;

public class IdentityClassActivity extends BaseActivity implements View.OnClickListener{

    private View employeeView,proprietorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identityclass);
        setTitle("\u60a8\u7684\u8eab\u4efd");
        initViews();
    }

        public void initViews(){
          employeeView = findView(R.id.employee);
          proprietorView = findView(R.id.proprietor);
          employeeView.setOnClickListener(this);
          proprietorView.setOnClickListener(this);
        }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.employee:

                break;

            case R.id.proprietor:

                break;
        }
    }

}
