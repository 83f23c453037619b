/*
 * Shows the logged-in user's avatar, nickname and job and lets each be changed. Tapping the name
 * or job opens UpdateInfoActivity with type 1 or 2. MyReceiver, registered in onCreate and
 * unregistered in onDestroy, writes the broadcast new text into the matching label. Tapping the
 * avatar opens an image picker, and onActivityResult uploads the picked image. On success it shows
 * the returned url, stores it in the cached User and its "share_user" JSON, and broadcasts it
 * under an UPDATEHEAD action. It then requests storage permission so it can clear the picker's
 * cache files.
 */
package cn.torrevan.kingdom.wy.activity.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.model.User;
import cn.torrevan.kingdom.wy.model.UserDetail;
import cn.torrevan.kingdom.wy.picture.PictureOpener;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.ImageUploader;
import cn.torrevan.kingdom.wy.util.PictureSelectorHelper;
import cn.torrevan.kingdom.wy.util.UiUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseActivity implements
        View.OnClickListener {

    SharedPreferences preferences;

    private ImageView avatarImage; // 头像
    private ImageView avatarArrow;
    private View nameButton;
    private TextView nicknameText;
    private View jobButton;
    private TextView jobText;

    /**
     * Read once at construction; the upload callback changes this same object's UserInfo and then
     * serialises it.
     */
    User user = MyApplication.getInstance().getLoginUser();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        preferences = getSharedPreferences("SharedPreferences",
                Activity.MODE_PRIVATE);
        setTitleRes(R.string.personal_info_text);
        initView();
        initListener();

        // The receiver is registered after initView, so both labels exist before any update
        // broadcast can reach it.
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UpdateInfoActivity.ACTION_UPDATE_USER_INFO);
        registerReceiver(receiver, intentFilter);
    }

    public void initView() {
        avatarArrow = findView(R.id.touxiang_arrow);
        avatarImage = findView(R.id.my_touxiang_iv);
        // The avatar is loaded only when CommonUtils.requireLogin(this) returns true; otherwise
        // the layout's own image stays.
        if (CommonUtils.requireLogin(this))
            CommonUtils.loadImage(user.getUserInfo()
                    .getHeadLink(), avatarImage, 1, R.drawable.icon_my_default);
        // Both labels come from the cached UserDetail, the same object UpdateInfoActivity patches
        // on success.
        UserDetail info = MyApplication.getInstance().getUserDetail();
        nameButton = findView(R.id.user_name);
        nicknameText = findView(R.id.user_nickname);

        nicknameText.setText(info.getRealName());

        jobButton = findView(R.id.user_job_btn);
        jobText = findView(R.id.user_job);

        jobText.setText(info.getJob());
    }

    public void initListener() {
        avatarArrow.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        nameButton.setOnClickListener(this);
        jobButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.my_touxiang_iv:
            // The image and its arrow share one action, so both are bound to this case.
            case R.id.touxiang_arrow:
                // 修改头像
                PictureSelectorHelper.openPictureSelector(this, true, PictureMimeType.ofImage(), 1 , null, false, false, PictureOpener.REQUEST_CODE);

                break;
            case R.id.user_name: {
                Intent intent = new Intent(UserInfoActivity.this,
                        UpdateInfoActivity.class);
                // Type 1 selects nickname editing. No "inputtxt" extra is passed, so the edit box
                // opens empty.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            }

            case R.id.user_job_btn: {
                Intent intent = new Intent(UserInfoActivity.this,
                        UpdateInfoActivity.class);
                // Type 2 selects job editing, also without prefill text.
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            }
        }
    }



    Handler uploadHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            UiUtils.dismissProgressDialog();

            if (msg.what == 1) {
                UiUtils.showToast(UserInfoActivity.this, (String)msg.obj);
            } else {
                UiUtils.showToast(UserInfoActivity.this, "上传头像失败");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns a result other than RESULT_OK and is ignored.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case PictureOpener.REQUEST_CODE:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    // The dialog is not cancelable and is dismissed only in the upload callback.
                    UiUtils.showProgressDialog(this, "正在上传头像", false);
                    LocalMedia localMedia = selectList.get(0);
                    String url = localMedia.getCompressPath();
                    ImageUploader<String> uploader = new ImageUploader<String>();
                    // The upload goes to a fixed endpoint with the user code and an attach type in
                    // the query string, and the whole selection list is passed to the uploader.
                    uploader.upload(this, "http://api.example/wypt-web/fileUpload?userCode=" + user.getUserCode() + "&attachType=7", null, selectList, new ImageUploader.UploadCallback<String>() {
                        @Override
                        public void onResult(String result, int status, String uploadUrl) {

                            UiUtils.dismissProgressDialog();
                            // A status of 1 is success. The result is parsed as a JSON object of
                            // string values, and its "url" entry is the new avatar link.
                            if (status == 1) {
                                Map<String, String> reply = new Gson()
                                        .fromJson(result, new TypeToken<Map<String, String>>() {
                                        }.getType());
                                CommonUtils.loadImage(reply.get("url"), avatarImage, 1,
                                        R.drawable.icon_my_default);
                                // The link is set on the in-memory User first, so the JSON written
                                // to "share_user" includes it.
                                user.getUserInfo().setHeadLink(reply.get("url"));

                                SharedPreferences.Editor editor = preferences.edit();
                                editor.remove("share_user");
                                editor.putString("share_user",
                                        new Gson().toJson(user));
                                editor.commit();

                                Intent intent = new Intent(
                                        "cn.torrevan.kingdom.wy.activity.my.UPDATEHEAD");
                                // The package restriction keeps the avatar broadcast inside this
                                // app; "picLink" carries the new url.
                                intent.setPackage(getPackageName());
                                intent.putExtra("picLink", reply.get("url"));
                                sendBroadcast(intent);
                                // The picker's cache files are deleted only once the storage
                                // permission is granted; a refusal just shows a toast.
                                new RxPermissions(UserInfoActivity.this).request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        if (aBoolean) {
                                            PictureFileUtils.deleteCacheDirFile(UserInfoActivity.this);
                                        } else {
                                            Toast.makeText(UserInfoActivity.this,
                                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    @Override
                                    public void onError(Throwable throwable) {

                                    }

                                    @Override
                                    public void onSubscribe(Disposable disposable) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                            } else {
                                UiUtils.showToast(
                                        UserInfoActivity.this,
                                        "图片上传失败");
                            }
                        }
                    });
                    break;

            }
        }

    }


    /**
     * Only types 1 and 2 change a label. A missing "type" defaults to 0 and is ignored.
     */
    public class MyReceiver extends BroadcastReceiver  {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UpdateInfoActivity.ACTION_UPDATE_USER_INFO))
            {
                String val = intent.getStringExtra("textval");
                int type = intent.getIntExtra("type", 0);

                if (type == 1)
                    nicknameText.setText(val);
                else if (type == 2)
                    jobText.setText(val);
            }
        }
    }

    MyReceiver receiver;
    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);

        super.onDestroy();
    }

}
