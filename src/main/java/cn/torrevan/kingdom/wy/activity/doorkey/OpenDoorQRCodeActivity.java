/*
 * Builds and shows a QR code that opens a door for the logged-in user. refreshQRCodeData chooses
 * the path: if the network is up and no code has been built yet, it requests the user's device
 * binding. responseHandler stores the id and device ids in shared preferences, then requests the
 * SDK keys. keyHandler stores those keys as JSON and calls generateQRCode. In every other case,
 * including failed replies, the id and keys are read back from the preferences and the code is
 * built from them. Tapping the image repeats refreshQRCodeData.
 */
package cn.torrevan.kingdom.wy.activity.doorkey;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.DisplayUtils;
import cn.torrevan.kingdom.wy.util.QrCodeUtils;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.model.User;
import cn.torrevan.kingdom.wy.model.UserDetail;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lingyun.qr.handler.QRUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一键开门二维码页面
 */
public class OpenDoorQRCodeActivity extends BaseActivity {
    ImageView qrCodeView;
    /**
     * Read once, when the activity is constructed; its user code is the only parameter of the
     * binding request.
     */
    private User currentUser = MyApplication.getInstance().getLoginUser();
    String linglingId;
    List<String> sdkKeys;
    /**
     * Set once a code has been built; from then on, refreshQRCodeData skips the network and uses
     * only the cached preferences.
     */
    boolean qrGenerated = false;
    /**
     * Cache that survives between launches and holds the id, device ids and key JSON used by the
     * offline path.
     */
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_qrcode);
        preferences = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        setTitleRes(R.string.my_onekey_opendoor);
        qrCodeView = findView(R.id.qrcode);
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshQRCodeData();

            }
        });
        refreshQRCodeData();
        CommonUtils.recordEvent(this, "DoorKey");
    }

    public void generateQRCode() {

        // Set first, so every later refresh, including taps on the image, takes the cached path.
        qrGenerated = true;
        // 用户开门二维码内容
        String data = QRUtils.createDoorControlQR(this, linglingId, sdkKeys,
                (1 << 12) - 1, 200, 0, "123456AA");

        Bitmap qrBitmap = QrCodeUtils.createQrCode(data);
        qrCodeView.setImageBitmap(qrBitmap);
        int screenWidth = DisplayUtils.getScreenWidth(this);
        // Only the height is set, to the screen width minus 30 dp converted to pixels. For
        // example, on a 1080 px wide screen where 30 dp converts to 90 px, the height is 990 px.
        qrCodeView.getLayoutParams().height = screenWidth - CommonUtils.dp2px(this, 30.0F);
    }

    public void refreshQRCodeData() {
        // Both conditions must hold to go online; if the network is down or a code was already
        // built, the cached values are used at once.
        if(CommonUtils.isNetworkAvailable(this) && !qrGenerated) {
            // APP端获取用户绑定设备信息接口
            Long userCode = currentUser.getUserCode();
            Map<String, String> params = new HashMap<>();
            params.put("userCode", String.valueOf(userCode));
            ApiRequests.sendCommonRequest(this, params,
                    FunctionIds.funcIdCode5001203, responseHandler);

        } else {
            // Reads the values the handlers stored earlier, and the keys are parsed back from
            // their JSON form.
            linglingId = preferences.getString("share_linglingid", "");
            String keyStr = preferences.getString("share_linglingsdkKey", "");
            sdkKeys = new Gson().fromJson(keyStr, new TypeToken<List<String>>() {}.getType());
            generateQRCode();
        }
    }

    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ResponseResult response = (ResponseResult) msg.obj;
            Log.e("openDoorQRCodeActivity", String.valueOf(response.getDataJson()));
            if (msg.what == 1){
                Gson gson = new Gson();
                UserDetail userDetail = gson.fromJson(response.getDataJson(), UserDetail.class);
                SharedPreferences.Editor editor = preferences.edit();
                // The id is kept in the field and in the cache, so the key handler and later
                // offline builds can use it.
                linglingId = userDetail.getLingLingId();
                editor.putString("share_linglingid", userDetail.getLingLingId());
                editor.putString("share_deviceIds", userDetail.getDeviceIds());
                editor.commit();

                // APP端获取用户绑定的sdk-key
                Map<String, String> params = new HashMap<>();
                params.put("deviceIds", userDetail.getDeviceIds());
                // The device ids from this reply select which SDK keys the second request returns;
                // that reply goes to keyHandler.
                ApiRequests.sendCommonRequest(OpenDoorQRCodeActivity.this,
                        params, FunctionIds.funcIdCode1601206, keyHandler);

            } else{
                // A failed binding reply skips the key request and builds the code from the cached
                // values.
                linglingId = preferences.getString("share_linglingid", "");
                String keyStr = preferences.getString("share_linglingsdkKey", "");
                sdkKeys = new Gson().fromJson(keyStr, new TypeToken<List<String>>() {}.getType());
                generateQRCode();
            }
        }

    };


    Handler keyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ResponseResult response = (ResponseResult) msg.obj;
            if (msg.what == 1){
                Gson gson = new Gson();
                // Parses the keys and stores them again as JSON under the same preference key the
                // offline path reads.
                sdkKeys = gson.fromJson(response.getDataJson(),
                        new TypeToken<List<String>>() {
                        }.getType());

                SharedPreferences.Editor editor = preferences.edit();
                String json = gson.toJson(sdkKeys);
                editor.putString("share_linglingsdkKey", json);
                editor.commit();
            }else {
                // A failed key reply falls back to the cached id and keys.
                linglingId = preferences.getString("share_linglingid", "");
                String keyStr = preferences.getString("share_linglingsdkKey", "");
                sdkKeys = new Gson().fromJson(keyStr, new TypeToken<List<String>>() {}.getType());
            }
            // Runs after both the success and the failure branch, so each key reply ends in a QR
            // code being built.
            generateQRCode();
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Reports the page's session start and end to Umeng analytics, paired with the onPause
        // call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
