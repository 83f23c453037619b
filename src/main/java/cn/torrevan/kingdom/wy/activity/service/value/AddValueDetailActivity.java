/*
 * Shows one value-added service: an icon chosen by an integer type extra, and the content and
 * title of the AddValueService passed in the intent. An apply button forwards that service to
 * ApplyActivity. onCreate reads both extras before calling initViews, bindData and the click
 * listener, because bindData and the listener depend on them. A Handler can also replace the shown
 * service with the first entry of a JSON list carried in a response message.
 */
package cn.torrevan.kingdom.wy.activity.service.value;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.model.AddValueService;
import cn.torrevan.kingdom.wy.model.ResponseResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 增值服务
 */
public class AddValueDetailActivity extends BaseActivity {
    ImageView icon;
    TextView content;
    Button applyButton;
    /**
     * Read from the 'addvalue_type' extra, defaulting to 1; it is 1-based and must lie in 1 to 6
     * to index iconIds.
     */
    int addValueType;
    /**
     * May be null when no extra was passed; bindData and the apply button both check for that.
     */
    AddValueService service;


    public int[] titleIds = new int[]{
            R.string.service_greentree_text,
            R.string.service_computerrent_text,
            R.string.service_officefurniture_text,
            R.string.service_water_text,
            R.string.service_financial_text,
            R.string.service_sport_text
    };

    /**
     * Indexed by addValueType - 1, so type 1 maps to the first drawable and type 6 to the last.
     */
    public int[] iconIds = new int[]{
            R.drawable.image_service_greentree,
            R.drawable.image_service_computerrent,
            R.drawable.image_service_funiturerent,
            R.drawable.image_service_water,
            R.drawable.image_service_financial,
            R.drawable.image_service_sport
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_addvalue);
        addValueType = getIntent().getIntExtra("addvalue_type", 1);
        service = (AddValueService) getIntent().getSerializableExtra("addValueService");
        initViews();
        bindData();
        setApplyClickListener();

    }

    /**
     * Only messages with what 1 are handled; the data JSON is parsed as a list of AddValueService,
     * and a null or empty list leaves the current service and text unchanged.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ResponseResult result = (ResponseResult) msg.obj;
                Gson gson = new Gson();
                List<AddValueService> list = gson.fromJson(result.getDataJson(), new TypeToken<List<AddValueService>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    // Replacing the field also changes what the apply button forwards.
                    service = list.get(0);
                    content.setText(service.getContent());
                    setTitle(service.getTitle());
                }
            }
        }
    };

    public void initViews() {
        icon = findView(R.id.value_icon);
        content = findView(R.id.value_content);
        applyButton = findView(R.id.apply_btn);
    }

    public void setApplyClickListener() {
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a service there is nothing to apply for.
                if (service == null) {
                    return;
                }
                Intent intent = new Intent(AddValueDetailActivity.this, ApplyActivity.class);
                // The service is passed under the same 'addValueService' key that ApplyActivity
                // reads.
                intent.putExtra("addValueService", service);
                startActivity(intent);
            }
        });
    }

    public void bindData() {
        // Example: the default type 1 selects iconIds[0]; the icon is set even when no service was
        // passed.
        icon.setImageDrawable(getResources().getDrawable(iconIds[addValueType - 1]));
        if (service != null) {
            content.setText(service.getContent());
            setTitle(service.getTitle());
        }
    }


}
