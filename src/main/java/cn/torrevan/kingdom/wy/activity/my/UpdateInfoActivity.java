/*
 * Edits one profile field chosen by the "type" extra: 1 nickname, 2 job, 3 email, 4 phone number.
 * onCreate reads the extras, binds the views, picks the title and hint, then wires the submit
 * click and a text watcher and opens the keyboard. The watcher keeps inputValid current and
 * recolours the controls, and onClick refuses to send while it is false. For types 1 and 2,
 * onClick sends the value with the user code and routes the reply to resultHandler. On success the
 * handler patches the cached UserDetail, rewrites its JSON in shared preferences, broadcasts the
 * new text under ACTION_UPDATE_USER_INFO and closes the screen.
 */
package cn.torrevan.kingdom.wy.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.model.User;
import cn.torrevan.kingdom.wy.model.UserDetail;
import cn.torrevan.kingdom.wy.util.StringUtil;
import cn.torrevan.kingdom.wy.util.UiUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户信息
 */
public class UpdateInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * UserInfoActivity registers a receiver for this action and reads the extras "type" and
     * "textval" that resultHandler attaches.
     */
    public static String ACTION_UPDATE_USER_INFO = "cn.torrevan.kingdom.wy.intent.UPDATEUSERINFO";
    private Button submitButton;
    /**
     * 1 nickname, 2 job, 3 email, 4 phone number; it falls back to 1 when the caller passes no
     * "type" extra.
     */
    private int inputType;  // 输入内容类型
    /**
     * Prefill text from the "inputtxt" extra. UserInfoActivity's launches pass only "type", so
     * this is null for them.
     */
    private String inputText;
    EditText inputEdit;
    SharedPreferences preferences;
    private View codeParent;
    private View sendCodeParent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateinfo);
        inputType = getIntent().getIntExtra("type", 1);
        inputText = getIntent().getStringExtra("inputtxt");
        preferences = getSharedPreferences("SharedPreferences",
                Activity.MODE_PRIVATE);
        initView();
        // user is read only later, in onClick, for its user code. app is already set here because
        // field initialisers run at construction, before onCreate.
        user = app.getLoginUser();

        String inputhintstr = "";
        if (inputType == 1) {
            titleText = "修改昵称";
            inputhintstr = "请输入昵称";
        }
        else if (inputType == 2) {
            titleText = "修改职业";
            inputhintstr = "请输入职业";

        }
        else if (inputType == 3) {
            titleText = "邮箱绑定";

            inputhintstr = "请输入公司邮箱地址";
        }
        else if (inputType == 4)
        {
            titleText = "更换手机号码";
            inputhintstr = "请输入新手机号码";
            // Only type 4 reveals the verification-code row; the other types keep the layout's own
            // visibility.
            codeParent.setVisibility(View.VISIBLE);

        }
        // titleText is reused by resultHandler for its toasts, e.g. "修改昵称" becomes "修改昵称成功".
        setTitle(titleText);
        inputEdit.setHint(inputhintstr);
        initListener();
        initTextWatcher();
        showKeyboard();
    }

    public void initView()
    {
        submitButton = findView(R.id.btn_tv);
        inputEdit = findView(R.id.editText);
        inputEdit.setText(inputText);

        codeParent = findView(R.id.rcode_parent);
        sendCodeParent = findView(R.id.sendcode_parent);
    }

    public void initTextWatcher()
    {
        // The listener is added after initView has set the prefill text, so that text does not
        // trigger it. inputValid stays false until the user edits.
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reset before each check so every change judges the whole current text afresh.
                inputValid = false;
                if (inputType == 4)
                {
                    // Type 4 needs text that StringUtil.isMobileNumber accepts. Other types need
                    // only non-empty text, so even a single space counts as valid.
                    if (!TextUtils.isEmpty(s) && StringUtil.isMobileNumber(s.toString())) {
                        inputValid = true;
                    }
                }
                else {
                    if (!TextUtils.isEmpty(s)) {
                        inputValid = true;
                    }
                }

                // Valid input lights up the code area and the submit text. Invalid input greys
                // both.
                if (inputValid == true) {
                    sendCodeParent.setBackgroundColor(getResources().getColor(R.color.roundcode_bg));
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    sendCodeParent.setBackgroundColor(getResources().getColor(R.color.gray));
                    submitButton.setTextColor(getResources().getColor(
                            R.color.gray_white));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    MyApplication app = MyApplication.getInstance();
    String titleText = "";
    /**
     * Written only by the text watcher and read by onClick as the gate for submitting.
     */
    boolean inputValid = false;
    User user = new User();

    public void showKeyboard()
    {
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        // ALWAYS_VISIBLE asks the window to show the soft keyboard when it takes focus, so the
        // focused edit box is ready to type in.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void initListener()
    {
        this.submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_tv)
        {
            Map<String, String> param = new HashMap<String, String>();

            // Blocks any request until the watcher has accepted the current text.
            if (inputValid == false)
            {
                UiUtils.showToast(this, "请正确输入您的信息");

                return;
            }
            if (inputType == 1 || inputType == 2)
            {
                // Types 1 and 2 share one function id; only the parameter key differs, "realName"
                // or "job".
                param.put(inputType == 1 ? "realName" : "job", inputEdit.getText().toString());
                param.put("userCode", String.valueOf(user.getUserCode()));
                ApiRequests.sendCommonRequest(this, param, FunctionIds.funcIdCode5001202, resultHandler);
            }
            else if (inputType == 4)
            {
            }
        }

    }

    Handler resultHandler = new Handler(){
        public void handleMessage(Message msg)
        {
            // A what of 1 is treated as success; any other value shows "<title>失败" and keeps the
            // screen open.
            if (msg.what == 1)
            {
                UiUtils.showToast(UpdateInfoActivity.this, (titleText + "成功"));

                // The cached UserDetail is changed in place, with the text the box holds when the
                // reply arrives, and then serialised whole.
                UserDetail info =  app.getUserDetail();
                if (inputType == 1)
                {
                    info.setRealName(inputEdit.getText().toString());
                }
                else if(inputType == 2)
                {
                    info.setJob(inputEdit.getText().toString());
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("share_user_detail");
                editor.putString("share_user_detail", new Gson().toJson(info));

                // commit writes synchronously, so the stored JSON is updated before the broadcast
                // goes out and the activity finishes.
                editor.commit();

                Intent myintent = new Intent(ACTION_UPDATE_USER_INFO);
                // The package restriction keeps the broadcast inside this app.
                myintent.setPackage(getPackageName());
                myintent.putExtra("type", inputType);
                myintent.putExtra("textval", inputEdit.getText().toString());


                sendBroadcast(myintent);
                finish();
            }
            else {
                UiUtils.showToast(UpdateInfoActivity.this, titleText+"失败");
            }
        }
    };
}
