/*
 * Lets the user pick one of their door keys, a visit duration and a visit reason, then sends an
 * invitation either through a share link or by SMS. Startup runs initData before initViews.
 * initData fires the key-list request and builds the time and reason pickers, while the key picker
 * is built only when keyListHandler receives a successful reply. Each picker writes its chosen
 * position into a nullable Integer field, and isSelectionComplete checks all three before either
 * share row sends its request. The share rows record shareType first, so that shareHandler can
 * tell on reply whether to call the share helper or open an SMS composer.
 */
package cn.torrevan.kingdom.wy.activity.doorkey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.util.UiUtils;
import cn.torrevan.kingdom.wy.widget.BottomSelectDialog;
import cn.torrevan.kingdom.wy.wxapi.WeChatShareHelper;
import cn.torrevan.kingdom.wy.model.VisitorKey;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.model.User;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitorActivity extends BaseActivity {
    MyApplication myApplication = MyApplication.getInstance();
    User currentUser = myApplication.getLoginUser();

    View selectKeyView;       // 选择钥匙
    TextView keyText;
    View timeRow;             // 来访时间
    TextView timeText;
    View reasonRow;           // 来访原因
    TextView reasonText;
    View weixinRow;           // 微信分享
    View msgRow;              // 短信邀请

    BottomSelectDialog keyPicker;
    List<VisitorKey> keyList;      // 钥匙列表
    /**
     * Nullable so that null means the user has not chosen yet; timeIndex and reasonIndex follow
     * the same rule.
     */
    Integer keyIndex;               // 选择的钥匙

    BottomSelectDialog timePicker;      // 选择访客时间
    List<BottomSelectDialog.Item> timeOptions;
    Integer timeIndex;

    BottomSelectDialog reasonPicker;    // 选择来访原因
    List<BottomSelectDialog.Item> reasonOptions;
    Integer reasonIndex;

    /**
     * Reads the same preference file that LoginActivity writes; share_deviceIds and
     * share_linglingid exist there only after a login whose user had a non-empty lingLingId,
     * otherwise the empty-string defaults are used.
     */
    SharedPreferences sharedPreferences;
    /**
     * Set by the tapped share row before its request; shareHandler treats 1 as the share-helper
     * path and any other value as SMS.
     */
    int shareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor);
        setTitleRes(R.string.visit_title);
        // Must be assigned before initData, which reads share_deviceIds from it.
        sharedPreferences = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        // initData runs first so that timePicker and reasonPicker already exist when initViews
        // attaches the click listeners that call show() on them.
        initData();
        initViews();
    }

    public void initViews() {
        selectKeyView = findView(R.id.select_key);
        keyText = findView(R.id.key_text);
        selectKeyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // keyPicker stays null until keyListHandler gets a successful key-list reply, so a
                // tap before that, or after a failed request, only shows a toast.
                if (keyPicker != null) {
                    keyPicker.show();
                } else {
                    UiUtils.showToast(VisitorActivity.this, getResources().getString(R.string.no_key_right));
                }
            }
        });
        timeRow = findView(R.id.select_visittime_rl);
        timeText = findView(R.id.time_text);
        timeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker.show();
            }
        });
        reasonRow = findView(R.id.visit_reason_rl);
        reasonText = findView(R.id.reason_text);
        reasonRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonPicker.show();
            }
        });
        weixinRow = findView(R.id.weixin_rl);
        weixinRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = 1;
                // All three choices are required; a non-null keyIndex also implies keyList was
                // loaded, since keyIndex is only set from the picker built out of that list.
                if (isSelectionComplete()) {
                    String lingLingId = sharedPreferences.getString("share_linglingid", "");
                    String deviceIds = keyList.get(keyIndex).getDeviceId();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("lingLingId", lingLingId);
                    params.put("deviceIds", deviceIds);
                    // Sends the option's subtitle, which is the hour count, not its label:
                    // choosing the second time option sends "6" while the row shows "6小时".
                    params.put("visitTime", timeOptions.get(timeIndex).getSubtitle());
                    params.put("visitReason", reasonOptions.get(reasonIndex).getText());
                    params.put("type", String.valueOf(2));
                    // The reply goes to shareHandler, which reads keyIndex again when it builds
                    // the message.
                    ApiRequests.sendCommonRequest(VisitorActivity.this, params, FunctionIds.funcIdCode1601208, shareHandler);
                } else {
                    UiUtils.showToast(VisitorActivity.this, "请选择钥匙信息");
                }
            }
        });
        msgRow = findView(R.id.msg_rl);
        msgRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request as the share row; only shareType differs, so shareHandler opens the
                // SMS composer instead.
                shareType = 2;
                if (isSelectionComplete()) {
                    String lingLingId = sharedPreferences.getString("share_linglingid", "");
                    String deviceIds = keyList.get(keyIndex).getDeviceId();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("lingLingId", lingLingId);
                    params.put("deviceIds", deviceIds);
                    params.put("visitTime", timeOptions.get(timeIndex).getSubtitle());
                    params.put("visitReason", reasonOptions.get(reasonIndex).getText());
                    params.put("type", String.valueOf(2));
                    ApiRequests.sendCommonRequest(VisitorActivity.this, params, FunctionIds.funcIdCode1601208, shareHandler);
                } else {
                    UiUtils.showToast(VisitorActivity.this, "请选择钥匙信息");
                }
            }
        });
    }

    /**
     * Returns true only when key, time and reason have each been picked; nothing in this class
     * resets them to null, so once true it stays true.
     */
    public boolean isSelectionComplete() {
        if (keyIndex == null) {
            return false;
        }
        if (timeIndex == null) {
            return false;
        }
        if (reasonIndex == null) {
            return false;
        }
        return true;
    }

    public void initData() {
        // Falls back to an empty string if no device ids were saved at login; the query is still
        // sent.
        String deviceIds = sharedPreferences.getString("share_deviceIds", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceIds", deviceIds);
        ApiRequests.sendPagedQuery(VisitorActivity.this, params, FunctionIds.funcIdCode1601207, keyListHandler);

        timeOptions = new ArrayList<>();
        // Each time item carries a display label plus a subtitle holding the number of hours that
        // is later sent as visitTime.
        BottomSelectDialog.Item item1 = new BottomSelectDialog().new Item("1小时", "1");
        BottomSelectDialog.Item item2 = new BottomSelectDialog().new Item("6小时", "6");
        BottomSelectDialog.Item item3 = new BottomSelectDialog().new Item("12小时", "12");
        BottomSelectDialog.Item item4 = new BottomSelectDialog().new Item("24小时", "24");
        timeOptions.add(item1);
        timeOptions.add(item2);
        timeOptions.add(item3);
        timeOptions.add(item4);
        timePicker = new BottomSelectDialog(this, "选择来访时间", timeOptions, new BottomSelectDialog.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the position rather than the item, so the share rows index back into
                // timeOptions; selectItem marks the row inside the dialog.
                timeIndex = i;
                timeText.setText(timeOptions.get(i).getText());
                timePicker.selectItem(i);
            }
        });

        reasonOptions = new ArrayList<>();
        // Reason items have only a label, and that label itself is sent as visitReason.
        BottomSelectDialog.Item item5 = new BottomSelectDialog().new Item("快递");
        BottomSelectDialog.Item item6 = new BottomSelectDialog().new Item("面试");
        BottomSelectDialog.Item item7 = new BottomSelectDialog().new Item("服务");
        BottomSelectDialog.Item item8 = new BottomSelectDialog().new Item("商务");
        BottomSelectDialog.Item item9 = new BottomSelectDialog().new Item("访客");
        BottomSelectDialog.Item item10 = new BottomSelectDialog().new Item("其他");
        reasonOptions.add(item5);
        reasonOptions.add(item6);
        reasonOptions.add(item7);
        reasonOptions.add(item8);
        reasonOptions.add(item9);
        reasonOptions.add(item10);
        reasonPicker = new BottomSelectDialog(this, "选择来访", reasonOptions, new BottomSelectDialog.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                reasonIndex = i;
                reasonText.setText(reasonOptions.get(i).getText());
                reasonPicker.selectItem(i);
            }
        });
    }

    public Handler keyListHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; any other result leaves keyPicker null, so the key row
            // keeps showing the no-key toast.
            if (msg.what == 1) {
                ResponseResult response = (ResponseResult) msg.obj;
                Log.e("dataJson", response.getDataJson());
                Gson gson = new Gson();
                // keyList is replaced on each successful reply, and both the share rows and
                // shareHandler index into it with keyIndex.
                keyList = gson.fromJson(response.getDataJson(), new TypeToken<List<VisitorKey>>() {}.getType());
                List<BottomSelectDialog.Item> keyOptions = new ArrayList<>();
                BottomSelectDialog dialog = new BottomSelectDialog();
                for (int i = 0; i < keyList.size(); i++) {
                    // The picker rows show device names, while the chosen key is displayed and
                    // shared by its getLname value.
                    keyOptions.add(dialog.new Item(keyList.get(i).getDeviceName()));
                }
                keyPicker = new BottomSelectDialog(VisitorActivity.this, "选择来访钥匙", keyOptions, new BottomSelectDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        keyIndex = i;
                        keyText.setText(keyList.get(keyIndex).getLname());
                        keyPicker.selectItem(i);
                    }
                });

            }
        }
    };

    public Handler shareHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            ResponseResult response = (ResponseResult) msg.obj;
            if (msg.what == 1) {
                Gson gson = new Gson();
                // The reply is read as a string map and only its url entry is used, appended to a
                // fixed server prefix to form the visitor QR-code address.
                Map<String, String> pathMap = gson.fromJson(response.getDataJson(), new TypeToken<Map<String, String>>(){}.getType());
                if (shareType == 1) {
                    String url = "http://server.example/wypt" + pathMap.get("url");
                    WeChatShareHelper.getInstance(VisitorActivity.this).share(url, keyList.get(keyIndex).getLname() + "访客二维码", null, getResources().getString(R.string.app_name) + "分享", 0);
                } else {
                    // The message body carries the key name and the full QR-code address; no
                    // recipient is filled in, so the user picks one in the composer.
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
                    sendIntent.putExtra("sms_body", keyList.get(keyIndex).getLname() + "访客二维码地址" + "http://server.example/wypt" + pathMap.get("url"));
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(sendIntent);
                }
            } else {
                // Any non-success reply shows a generic error hint and sends nothing.
                UiUtils.showHint(VisitorActivity.this, "数据错误");
            }
        }
    };

}
