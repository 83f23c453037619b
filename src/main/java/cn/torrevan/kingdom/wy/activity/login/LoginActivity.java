/*
 * Logs a user in by mobile number and either an SMS code or a password, then stores the result
 * app-wide and in shared preferences. onClick routes taps. The login button runs validateInput,
 * which fills the mobile and code fields and the valid flag, and loginMode then picks the request.
 * The code link asks ApiRequests to send an SMS and hands it countdownHandler and
 * countdownRunnable for the resend timer. loginHandler parses a successful reply into currentUser
 * and calls saveLoginState, which broadcasts the login, updates MyApplication, rewrites
 * preferences and closes the screen.
 */
package cn.torrevan.kingdom.wy.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.DisplayUtils;
import cn.torrevan.kingdom.wy.util.SignUtil;
import cn.torrevan.kingdom.wy.util.StringUtil;
import cn.torrevan.kingdom.wy.util.UiUtils;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.model.User;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bigImageView;
    private View closeView;
    private EditText mobileInput;
    private EditText codeInput;
    private TextView getCodeText;
    View agreeView;
    private View loginButton;

    SharedPreferences sharedPreferences;
    private String mobile;
    private String code;
    private String errorMessage;
    private User currentUser;

    /**
     * Decides what codeInput holds; validateInput and the login branch both read it.
     */
    private int loginMode = 1;      // 1: 验证码 2: 密码
    /**
     * Seconds left before another code can be requested; countdownRunnable decrements it and puts
     * it back to 60 when done.
     */
    private int countdown = 60;

    /**
     * Rewritten by validateInput on every login tap; errorMessage is meaningful only while this is
     * false.
     */
    private boolean valid = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sharedPreferences = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        initViews();
        bindListeners();
    }

    public void initViews() {
        closeView = findView(R.id.closed);
        bigImageView = findView(R.id.login_bigimg);
        int screenWidth = DisplayUtils.getScreenWidth(this);
        // Keeps the banner at 16:9: a 1080-pixel-wide screen gives 1080 * 9 / 16.0 = 607.5, cast
        // down to 607.
        bigImageView.getLayoutParams().height = (int)(screenWidth * 9 / 16.);
        agreeView = findView(R.id.user_agree);
        mobileInput = findView(R.id.loginmobile);
        codeInput = findView(R.id.messagecode);
        getCodeText = findView(R.id.login_get_code);
        loginButton = findView(R.id.login_btn);
    }

    public Handler loginHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            ResponseResult response = (ResponseResult) msg.obj;
            if (msg.what == 1) {
                Gson gson = new Gson();
                currentUser = gson.fromJson(response.getDataJson(), User.class);
                saveLoginState();
            } else {
                UiUtils.showToast(getApplicationContext(), "登录失败");
            }
        }
    };

    public void saveLoginState() {
        // Both checks guard the broadcast and preference writes below, which read getUserInfo()
        // fields.
        if (currentUser == null) {
            return;
        }
        if (currentUser.getUserInfo() == null) {
            return;
        }
        // Broadcasts the new user's mobile, name, job and avatar link under a custom action before
        // the app-wide state is set.
        Intent intent = new Intent();
        intent.setAction("cn.torrevan.kingdom.wy.intent.LOGIN");
        intent.putExtra("mobile", currentUser.getMobile());
        intent.putExtra("realname", currentUser.getUserInfo().getRealName());
        intent.putExtra("job", currentUser.getUserInfo().getJob());
        intent.putExtra("picLink", currentUser.getUserInfo().getHeadLink());
        sendBroadcast(intent);
        MyApplication.setUser(currentUser);
        MyApplication.setUserDetail(currentUser.getUserInfo());
        MyApplication.loggedIn = true;
        // 保存用户信息
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear() wipes every key in this preference file first, so a user without a lingLingId
        // leaves no share_linglingid, share_linglingsdkKey or share_deviceIds from an earlier
        // login.
        editor.clear();
        editor.putString("share_user", new Gson().toJson(currentUser));
        editor.putString("share_user_detail", new Gson().toJson(currentUser.getUserInfo()));
        if (!StringUtil.isEmpty(currentUser.getLingLingId())) {
            editor.putString("share_linglingid", currentUser.getLingLingId());
            editor.putString("share_linglingsdkKey", new Gson().toJson(currentUser.getSdkKeyList()));
            editor.putString("share_deviceIds", currentUser.getDeviceIds());
        }
        // commit() writes synchronously, so the values are stored before the toast and finish().
        editor.commit();
        UiUtils.showToast(this, "登录成功");
        finish();
    }

    /**
     * Checks run in order and stop at the first failure: an empty mobile wins over a bad format,
     * which wins over an empty code, and the message for an empty code depends on loginMode.
     */
    public void validateInput() {
        mobile = mobileInput.getText().toString();
        code = codeInput.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            valid = false;
            errorMessage = "请输入您的手机号码";
            return;
        }
        if (!StringUtil.isMobileNumber(mobile)) {
            valid = false;
            errorMessage = "输入手机号有误";
            return;
        }
        if (TextUtils.isEmpty(code) && loginMode == 1) {
            valid = false;
            errorMessage = "请输入您的验证码";
            return;
        }
        if (TextUtils.isEmpty(code) && loginMode == 2) {
            valid = false;
            errorMessage = "请输入您的密码";
            return;
        }
        valid = true;
    }

    public void bindListeners() {
        closeView.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        agreeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // Repeated taps flagged by CommonUtils.isDoubleClick are dropped before
                // validation.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                validateInput();
                if (valid) {
                    SignUtil signUtil = new SignUtil();
                    if (loginMode == 1) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mobile", mobile);
                        params.put("code", code);
                        ApiRequests.login(LoginActivity.this, params, loginHandler);
                    } else {
                        // In password mode the entered text goes through SignUtil.sign before
                        // sending; in code mode it is sent as typed.
                        ApiRequests.loginWithPassword(LoginActivity.this, mobile, signUtil.sign(code), loginHandler);
                    }
                } else {
                    UiUtils.showToast(getApplicationContext(), errorMessage);
                }
                break;
            case R.id.closed:
                finish();
                break;
            case R.id.login_get_code:
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                // Reads the mobile field again here because validateInput does not run for this
                // button.
                mobile = mobileInput.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    UiUtils.showToast(getApplicationContext(), "请输入您的手机号码");
                    return;
                }
                if (!StringUtil.isMobileNumber(mobile)) {
                    UiUtils.showToast(getApplicationContext(), "手机号码输入有误");
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "1");
                params.put("mobile", mobile);
                // ApiRequests receives countdownHandler and countdownRunnable along with the
                // request; the countdown logic itself lives in countdownRunnable.
                ApiRequests.sendSmsCode(this, params, true, countdownHandler, countdownRunnable);
                break;
            case R.id.user_agree:
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                startActivity(new Intent(LoginActivity.this, AgreementActivity.class));
                break;
            default:
                break;
        }
    }

    private Handler countdownHandler = new Handler();

    /**
     * Each run while countdown > 1 disables the code link, pre-decrements and shows the value,
     * then reposts itself one second later. Starting at 60 it shows 59 down to 1, and the run that
     * sees 1 re-enables the link, restores its label and resets countdown to 60.
     */
    Runnable countdownRunnable = new Runnable() {
        public void run() {
            if (countdown > 1) {
                getCodeText.setFocusable(false);
                getCodeText.setClickable(false);
                String leftTime = String.format(getResources().getString(R.string.login_msg_left_time), String.valueOf(--countdown));
                getCodeText.setText(leftTime);
                countdownHandler.postDelayed(countdownRunnable, 1000);
            } else {
                getCodeText.setFocusable(true);
                getCodeText.setClickable(true);
                getCodeText.setText(getResources().getString(R.string.get_messagecode_text));
                countdown = 60;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Closes this screen if a login has already completed, for example when returning here
        // after MyApplication.loggedIn was set.
        if (MyApplication.loggedIn) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdownRunnable post so it cannot touch the views of a destroyed
        // activity.
        countdownHandler.removeCallbacksAndMessages(null);
    }
}
