/*
 * Resets the login password of the logged-in user by SMS code. Tapping the code label requests an
 * SMS for the user's mobile and passes countdownRunnable. Once run, countdownRunnable locks the
 * label and reposts itself on resultHandler every second until the countdown ends. Submitting
 * validates the code and the password, signs the password with SignUtil and sends it with the
 * mobile and code. resultHandler is handed to both requests and treats what == 1 as success,
 * closing the screen. onDestroy drops any pending tick.
 */
package cn.torrevan.kingdom.wy.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.model.User;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.SignUtil;
import cn.torrevan.kingdom.wy.util.StringUtil;
import cn.torrevan.kingdom.wy.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener  {

    MyApplication app = MyApplication.getInstance();
    private TextView mobileText;
    private EditText codeEdit;
    private TextView sendCodeText;
    private EditText newPasswordEdit;
    private View submitButton;
    /**
     * Seconds left. Each tick decrements before showing, so the label shows 119 first and 1 last.
     * The tick that finds 1 restores the label and resets this to 120.
     */
    private int countdown = 120;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatepassword);
        // Must precede initView, which reads the user's mobile number for the label.
        user = app.getLoginUser();
        initView();
        initListener();
    }
    public void initView()
    {
        setTitle("修改登录密码");
        mobileText = findView(R.id.mobile);
        mobileText.setText(user.getMobile());
        codeEdit = findView(R.id.message_code);
        sendCodeText = findView(R.id.messagecode_tv);
        newPasswordEdit = findView(R.id.newpassword);
        submitButton = findView(R.id.btn);
    }
    
    public void initListener()
    {
        sendCodeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
        case R.id.messagecode_tv:
        	// The double-click guard stops one tap burst from sending several SMS requests.
        	if(!CommonUtils.isDoubleClick()) {
        		Map<String, String> param = new HashMap<String, String>();
                // The same "type" value is sent with the submit request.
                param.put("type", "2");
                param.put("mobile", user.getMobile());
            	ApiRequests.sendSmsCode(this, param, true, resultHandler, countdownRunnable);
        	}
        	break;
        case R.id.btn:
        	// checkInput runs only after the double-click guard passes, so rapid taps don't stack
        	// validation toasts.
        	if(!CommonUtils.isDoubleClick() && checkInput()) {
        		Map<String, String> param = new HashMap<String, String>();
                param.put("mobile", String.valueOf(user.getMobile()));
        		// Only SignUtil's signed form of the new password goes into the request.
        		param.put("pwd", new SignUtil().sign(newPasswordEdit.getText().toString()));
        		param.put("code", codeEdit.getText().toString());
        		param.put("type", "2");
        		ApiRequests.sendCommonRequest(getApplicationContext(), param, FunctionIds.funcIdCode5001111, resultHandler);
        	}
            break;
    	}
    }
    
    Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            // While counting, the label is greyed and made non-clickable, so no new code can be
            // requested.
            if (countdown > 1) {
                sendCodeText.setTextColor(getResources().getColor(R.color.gray));
                sendCodeText.setFocusable(false);
                sendCodeText.setClickable(false);
                countdown--;
                sendCodeText.setText(String.format(getResources()
                        .getString(
                                R.string.login_msg_left_time),
                        String.valueOf(countdown)));
                resultHandler.postDelayed(countdownRunnable, 1000);
            } else {
                sendCodeText.setTextColor(getResources().getColor(R.color.black));
                sendCodeText.setFocusable(true);
                sendCodeText.setClickable(true);
                sendCodeText.setText(getResources().getString(
                        R.string.get_messagecode_text));
                // Resetting here lets the next request start again from 120.
                countdown = 120;
            }
        }
    };
    
    public boolean checkInput() 
    {
    	String code = codeEdit.getText().toString();
    	String newPwd = newPasswordEdit.getText().toString();
    	if (TextUtils.isEmpty(code)) {
    		UiUtils.showToast(getApplicationContext(), "请输入验证码");
            return false;
		}
        // Length must be 6 to 16 inclusive: a 5-character password is rejected, a 16-character one
        // passes on to the regex check.
        if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6 || newPwd.length() > 16) {
            UiUtils.showToast(getApplicationContext(),
                    getResources().getString(
                            R.string.input_newpassword));
            return false;
        }

        // Passwords within the length range must also match StringUtil's PASSWORD pattern.
        if (!StringUtil.isMatch(
                StringUtil.RegexType.PASSWORD
                        .toString(),
                newPwd)) {
            UiUtils.showToast(getApplicationContext(),
                    getResources().getString(
                            R.string.input_newpassword_regex));
            return false;
        }
    	return true;
    }

    private Handler resultHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                UiUtils.showToast(getApplicationContext(), "修改密码成功");
                finish();
            } else {
                UiUtils.showToast(getApplicationContext(), "修改密码失败");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending countdown tick so it never touches views of a destroyed activity.
        resultHandler.removeCallbacks(countdownRunnable);
    }
}
