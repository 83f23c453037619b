/*
 * Lists the cities held by the application and shows the current one on top. A tapped city is
 * returned to the caller under "selectCity" with result code 20, and then the screen closes.
 */
package cn.torrevan.kingdom.wy.activity.building;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.model.City;

public class SelectCityActivity extends BaseActivity {

    LinearLayout cityListLayout;
    TextView currentCityView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        setTitle("选择所在城市");

        initViews();
        showCityList();

    }

    public void initViews(){
        cityListLayout = findView(R.id.root_view);
        currentCityView = findView(R.id.current_city);
        // Relies on the application already having a current city; its name is shown as is.
        currentCityView.setText(MyApplication.getCurrentCity().getCityName());
    }

    public void showCityList() {
        // A null or empty city list leaves the screen showing only the current city.
        if(MyApplication.getCities() != null && MyApplication.getCities().size() > 0) {
            LinearLayout.LayoutParams layoutParams;
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int padding = CommonUtils.dp2px(this, 10);
            int textSize = CommonUtils.sp2px(this, 6);
            for(int i = 0; i < MyApplication.getCities().size(); i++){
                final City city = MyApplication.getCities().get(i);
                TextView textView = new TextView(this);
                textView.setLayoutParams(layoutParams);
                textView.setText(MyApplication.getCities().get(i).getCityName());
                textView.setTextSize(textSize);
                // Rows 0, 2, 4 and so on get the gray line background, which gives alternating
                // rows.
                if(i % 2 == 0){
                    textView.setBackground(getResources().getDrawable(R.drawable.bg_gray_line));
                }
                // Padding goes on the left, top and bottom only; the right side stays 0.
                textView.setPadding(padding, padding, 0, padding);
                cityListLayout.addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Returns the City object captured for this row, not just its name.
						intent.putExtra("selectCity",city);
						setResult(20, intent);
						SelectCityActivity.this.finish();
					}
				});
            }
        }
    }
}
