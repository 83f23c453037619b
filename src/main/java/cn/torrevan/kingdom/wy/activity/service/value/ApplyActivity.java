/*
 * Collects a name, a contact number and a description for an application to the service passed in
 * the intent, and submits them after validation, a login check and a confirmation dialog. The
 * click listener runs validateInput, then CommonUtils.requireLogin, and then shows an InputDialog.
 * Only a positive result builds the request map and sends it through ApiRequests with this class's
 * Handler. The Handler closes the screen once it receives a message with what 1.
 */
package cn.torrevan.kingdom.wy.activity.service.value;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.model.AddValueService;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.StringUtil;
import cn.torrevan.kingdom.wy.util.UiUtils;
import cn.torrevan.kingdom.wy.widget.InputDialog;

import java.util.HashMap;

public class ApplyActivity extends BaseActivity {
    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText tipEdit;
    private View applyButton;
    /**
     * Read from the 'addValueService' extra; its title names the screen and its id is sent as
     * 'sid'.
     */
    AddValueService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addvalue_apply);
        service = (AddValueService) getIntent().getSerializableExtra("addValueService");
        setTitle(service.getTitle() + "申请");
        initViews();
        setSubmitListener();
    }

    public void initViews() {
        nameEdit = findView(R.id.apply_name);
        mobileEdit = findView(R.id.apply_mobile);
        tipEdit = findView(R.id.apply_tip);
        applyButton = findView(R.id.applybtn);
    }

    /**
     * Checks the name, then the contact, then the description, and stops at the first failure, so
     * at most one toast is shown per attempt; e.g. with all three fields empty, only the name
     * toast appears.
     */
    public boolean validateInput() {
        String name = nameEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();
        String tip = tipEdit.getText().toString();
        if (StringUtil.isEmpty(name)) {
            UiUtils.showToast(this, "请填写您的姓名");
            return false;
        }
        if (StringUtil.isEmpty(mobile)) {
            UiUtils.showToast(this, "请填写您的联系方式");
            return false;
        } else {
            // A contact counts as valid if it passes either the mobile check or the telephone
            // check.
            if (!StringUtil.isMobileNumber(mobile) && !StringUtil.isTelephoneNumber(mobile)) {
                UiUtils.showToast(this, "请正确填写您的联系方式");
                return false;
            }
        }
        if (StringUtil.isEmpty(tip)) {
            UiUtils.showToast(this, "请填写申请描述信息");
            return false;
        }
        return true;
    }

    private InputDialog confirmDialog;

    public void setSubmitListener() {
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && short-circuits, so the login check is skipped when the input is invalid.
                if (validateInput() && CommonUtils.requireLogin(ApplyActivity.this)) {
                    // Field values are read when the user confirms, not when validation ran.
                    confirmDialog = new InputDialog(ApplyActivity.this, R.style.comment_dialog, 2, "确认提交申请？", new InputDialog.ResultListener() {
                        @Override
                        public void onResult(Dialog dialog, boolean result, String msg) {
                            if (result) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                // This runs only after requireLogin returned true for this click.
                                map.put("addUserCode", String.valueOf(MyApplication.getInstance().getLoginUser().getUserCode()));
                                map.put("contactMobile", mobileEdit.getText().toString());
                                map.put("contactName", nameEdit.getText().toString());
                                map.put("content", tipEdit.getText().toString());
                                map.put("sid", String.valueOf(service.getId()));
                                ApiRequests.sendCommonRequest(ApplyActivity.this, map, FunctionIds.funcIdCode9001601, handler);
                                // Only a positive result reaches this dismiss call.
                                dialog.dismiss();
                            }
                        }
                    });
                    confirmDialog.show();
                }

            }
        });
    }

    /**
     * Any message other than what 1 is ignored, which leaves the form open so the user can try
     * again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                UiUtils.showToast(ApplyActivity.this, "申请成功");
                // Finishing closes this screen after a successful submission.
                finish();
            }
        }
    };


}
