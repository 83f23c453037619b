/*
 * Collects suggestion text with a contact name and phone number and submits it through
 * ApiRequests.sendCommonRequest. initViews fills in the phone number from the login user when
 * CommonUtils.requireLogin returns true. The submit listener builds the request map and shows a
 * progress dialog. responseHandler dismisses that dialog for every reply; on what == 1 it shows a
 * success toast and closes the screen, and other codes leave the form open.
 */
package cn.torrevan.kingdom.wy.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.StringUtil;
import cn.torrevan.kingdom.wy.util.UiUtils;
import cn.torrevan.kingdom.wy.model.User;

import java.util.HashMap;
import java.util.Map;

public class SuggestionActivity extends BaseActivity {
	private EditText contentEdit;
	private Button submitButton;
	private EditText nameEdit;
	private EditText telEdit;
	/**
	 * Read once when the activity is constructed; the submit listener fetches the login user again
	 * instead of using this field.
	 */
	private User user = MyApplication.getInstance().getLoginUser();

	Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UiUtils.dismissProgressDialog();
			if (msg.what == 1) {
				UiUtils.showToast(SuggestionActivity.this, "您的意见提交成功");
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		setTitleRes(R.string.opinion_setting);
		initViews();
	}

	public void initViews() {
		contentEdit = findView(R.id.suggestion_txt);
		submitButton = findView(R.id.submit_btn);

		nameEdit = findView(R.id.name);
		telEdit = findView(R.id.tel);

		if (CommonUtils.requireLogin(this)) {
			telEdit.setText(user.getMobile());
		}

		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks must pass to send: isDoubleClick filters rapid repeated taps, and
				// empty content falls through to the prompt toast below; name and phone are sent
				// as typed, even when empty.
				if (!CommonUtils.isDoubleClick() && !StringUtil.isEmpty(contentEdit.getText().toString())) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("content", contentEdit.getText().toString());
					params.put("complaintName", nameEdit.getText().toString());
					params.put("complaintMobile", telEdit.getText().toString());
					params.put("userCode", String.valueOf(MyApplication.getInstance().getLoginUser().getUserCode()));
					// The dialog is not cancellable, so it stays up until responseHandler
					// dismisses it.
					UiUtils.showProgressDialog(SuggestionActivity.this, "正在提交...", false);
					ApiRequests.sendCommonRequest(SuggestionActivity.this, params,
							FunctionIds.funcIdCode9001401, responseHandler);
				} else {
					UiUtils.showToast(SuggestionActivity.this, "请输入您的建议");
				}
			}
		});
	}

}
