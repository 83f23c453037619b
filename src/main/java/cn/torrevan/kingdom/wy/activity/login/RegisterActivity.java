/*
 * Collects a phone number, an SMS code and a password typed twice, then submits them. The
 * send-code button checks the number and passes the request, the shared handler and the countdown
 * runnable to ApiRequests.sendSmsCode. The register button runs validateInput, which fills the
 * mobile, code and password fields and sets the inputValid/errorMessage pair that onClick reads
 * straight after. Replies come back on the handler as message 0 or 1. Once started, the countdown
 * runnable reposts itself on that same handler every second and sets codeRequested.
 */
package cn.torrevan.kingdom.wy.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.SignUtil;
import cn.torrevan.kingdom.wy.util.StringUtil;
import cn.torrevan.kingdom.wy.util.UiUtils;
import cn.torrevan.kingdom.wy.model.ResponseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    EditText mobileEditText;
    EditText msgCodeEditText;
    TextView sendCodeButton;
    EditText passwordEditText;
    EditText rePasswordEditText;
    View registerButton;

    String mobile;
    String msgCode;
    String password;
    String rePassword;

    String errorMessage;//错误消息
    /**
     * Seconds left before the send-code button works again. Each countdown tick subtracts one, and
     * the value goes back to 60 when it reaches zero.
     */
    int countdownSeconds = 60;
    /**
     * Set on the first countdown tick and never cleared, so registration is refused until at least
     * one tick has run.
     */
    boolean codeRequested = false;


    boolean inputValid = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle("注册");
        bindViews();
        setListeners();
    }

    public void bindViews() {
        mobileEditText = findView(R.id.mobile);
        msgCodeEditText = findView(R.id.msgcode);
        sendCodeButton = findView(R.id.sendcodebtn);
        passwordEditText = findView(R.id.password);
        rePasswordEditText = findView(R.id.repassword);
        registerButton = findView(R.id.registerBtn);
    }

    public void setListeners() {
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendcodebtn://获取验证码
                // Taps that CommonUtils judges to be double clicks are ignored, both here and in
                // the register branch.
                if (!CommonUtils.isDoubleClick()) {
                    if (!TextUtils.isEmpty(mobileEditText.getText().toString()) && StringUtil.isMobileNumber(mobileEditText.getText().toString())) {//如果不为空而且是手机号
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("type", "1");
                        params.put("mobile", mobileEditText.getText().toString());
                        ApiRequests.sendSmsCode(this, params, false, handler, countdownRunnable);
                    } else {
                        UiUtils.showToast(getApplicationContext(), "请正确输入您的手机号码");
                    }
                }
                break;
            case R.id.registerBtn://注册
                if (!CommonUtils.isDoubleClick()) {
                    validateInput();
                    if (!inputValid) {
                        UiUtils.showToast(getApplicationContext(), errorMessage);
                    } else {
                        // Disabled so a second submission can't start while a request is pending.
                        // Handler message 0 re-enables it, and message 1 closes the page.
                        registerButton.setEnabled(false);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mobile", mobile);
                        params.put("code", msgCode);
                        // Only the signed form of the password goes into the request. The repeated
                        // password is used just for the local match check.
                        params.put("pwd", new SignUtil().sign(password));
                        ApiRequests.login(this, params, handler);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Checks run in a fixed order and the first failure wins. For example, a valid number with no
     * code requested yet reports "您还未获取验证码" even when the passwords also differ. inputValid
     * returns to true only when every check passes, which matters because the field keeps its
     * value from the previous tap.
     */
    public void validateInput() {
        mobile = mobileEditText.getText().toString();
        msgCode = msgCodeEditText.getText().toString();
        password = passwordEditText.getText().toString();
        rePassword = rePasswordEditText.getText().toString();

        // The number is read and checked again at submit time, since it may have changed after the
        // code was sent.
        if (!StringUtil.isMobileNumber(mobile)) {
            inputValid = false;
            errorMessage = "手机号输入错误";
            return;
        }
        if (!codeRequested) {
            inputValid = false;
            errorMessage = "您还未获取验证码";
            return;
        }
        if (TextUtils.isEmpty(msgCode)) {
            inputValid = false;
            errorMessage = "验证码不能为空";
            return;
        }
        if (TextUtils.isEmpty(password)) {
            inputValid = false;
            errorMessage = "密码不能为空";
            return;
        }
        if (TextUtils.isEmpty(rePassword)) {
            inputValid = false;
            errorMessage = "确认密码不能为空";
            return;
        }
        if (!password.equals(rePassword)) {
            inputValid = false;
            errorMessage = "两次密码输入不一致";
            return;
        }
        inputValid = true;

    }

    /**
     * For what 0, obj must be a ResponseResult, and its message is shown. Other what values are
     * ignored.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    registerButton.setEnabled(true);
                    UiUtils.showToast(RegisterActivity.this, ((ResponseResult) msg.obj).getMessage());
                    break;
                case 1:
                    UiUtils.showToast(RegisterActivity.this, "注册成功，请登录");
                    finish();
                    break;
            }
        }


    };
    /**
     * Each run shows the remaining seconds and posts itself again 1000 ms later. Starting from 60,
     * the first run shows "59秒后重发" and the 59th shows "1秒后重发". The 60th run reaches zero, restores
     * the button's text, colour and clickability, resets the counter to 60 and does not repost.
     */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            codeRequested = true;
            countdownSeconds--;
            if (countdownSeconds != 0) {
                sendCodeButton.setTextColor(getResources().getColor(R.color.gray));
                sendCodeButton.setText(countdownSeconds + "秒后重发");
                sendCodeButton.setClickable(false);
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                countdownSeconds = 60;
                sendCodeButton.setTextColor(getResources().getColor(R.color.black_font_color));
                sendCodeButton.setText("获取验证码");
                sendCodeButton.setClickable(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending countdown tick so it never touches views of a destroyed activity.
        handler.removeCallbacks(countdownRunnable);
    }
}
