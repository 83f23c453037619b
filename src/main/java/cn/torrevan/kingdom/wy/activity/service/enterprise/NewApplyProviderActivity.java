/*
 * Collects a provider application and submits it as one request. The user picks a logo and a
 * license image, chooses a service type, a city and a scale from bottom dialogs, and fills in text
 * fields. Each image pick comes back through onActivityResult, which previews it and uploads it
 * right away; the upload callback stores the server URL in picLink or licenseUrl. Each picker
 * callback stores its position in serviceTypeIndex, cityIndex or scaleIndex, which stay null until
 * a pick. checkInput requires all of these and the text fields before submit builds the parameter
 * map, and submitHandler closes the screen once the server reports success.
 */
package cn.torrevan.kingdom.wy.activity.service.enterprise;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.databinding.ApplyProviderBinding;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.ImageUploader;
import cn.torrevan.kingdom.wy.util.PictureSelectorHelper;
import cn.torrevan.kingdom.wy.util.SoftKeyboardFixer;
import cn.torrevan.kingdom.wy.util.StatusBarUtil;
import cn.torrevan.kingdom.wy.util.StringUtil;
import cn.torrevan.kingdom.wy.util.UiUtils;
import cn.torrevan.kingdom.wy.widget.BottomSelectDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewApplyProviderActivity extends AppCompatActivity implements View.OnClickListener {

    ApplyProviderBinding binding;

    /**
     * logoPath and licensePath hold the local file of the last pick and are used only for the
     * preview. picLink and licenseUrl hold the uploaded URLs that checkInput and submit use, and
     * stay null until an upload succeeds.
     */
    private String logoPath, licensePath, picLink, licenseUrl;

    /**
     * Each list backs one picker, so the position a picker reports indexes into the same list when
     * submit reads it.
     */
    List<BottomSelectDialog.Item> serviceTypes, cityItems, scaleItems;
    BottomSelectDialog serviceTypePicker, cityPicker, scalePicker;
    /**
     * Boxed so that null can mean nothing has been picked yet; checkInput tests each for null
     * before submit unboxes them as list indices.
     */
    Integer serviceTypeIndex, cityIndex, scaleIndex;

    /**
     * Each pick is capped at one image, so only element 0 of a result is ever read.
     */
    private int maxSelectNum = 1;
    /**
     * The last picked media for each image, passed back to the selector as the preselection when
     * it opens again.
     */
    private List<LocalMedia> logoMedia = new ArrayList<>(), licenseMedia = new ArrayList<>();

    /**
     * Closes the screen without submitting anything.
     */
    public void btnBakOnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates the layout and keeps the generated binding, through which every later view
        // access goes; the init calls below depend on it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_apply_provider_new);
        initStatusBar();
        initPickers();

        bindClickListeners();
    }

    /**
     * On KitKat and later the content is drawn under the status bar, so statusBarView is made
     * visible at the exact bar height to push the title below the bar. On older versions the
     * spacer is left as the layout defines it.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                // Lets the layout extend under the status bar while keeping the insets stable, and
                // the bar itself takes the app background color.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.setStatusBarColor(getResources().getColor(R.color.new_backgroup));
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // KitKat has no setStatusBarColor, so the bar is made translucent instead.
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            binding.statusBarView.setVisibility(View.VISIBLE);
            int statusHeight = SoftKeyboardFixer.getStatusBarHeight(this);
            // The cast requires statusBarView's parent to be a LinearLayout; giving it the bar
            // height makes the spacer cover exactly the area under the bar.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.statusBarView.getLayoutParams();
            params.height = statusHeight;
            binding.statusBarView.setLayoutParams(params);
        }
        // Runs on every version, after the spacer setup.
        StatusBarUtil.setStatusBarDarkMode(this);

        binding.titleBar.titleText.setText(getResources().getString(R.string.apply_provider_text));
    }

    /**
     * Builds the three bottom pickers. Service types come from the serviceType list in the app
     * dictionary, a list of maps; if that list is missing, serviceTypePicker stays null, which
     * onClick checks before showing it. Cities and scales are fixed lists.
     */
    public void initPickers() {
        serviceTypes = new ArrayList<>();
        List<Map<String, Object>> serviceTypeList = (List) MyApplication.getInstance().getDictionary().get("serviceType");
        if (serviceTypeList != null) {
            for (int i = 0; i < serviceTypeList.size(); i++) {
                // The shown text is taken from the item key and the ival value is passed as the
                // second argument. String.valueOf turns a missing key into the text null instead
                // of throwing.
                BottomSelectDialog.Item item = new BottomSelectDialog().new Item(String.valueOf(serviceTypeList.get(i).get("item")), String.valueOf(serviceTypeList.get(i).get("ival")));
                serviceTypes.add(item);
            }
            serviceTypePicker = new BottomSelectDialog(NewApplyProviderActivity.this, "请选择服务类别", serviceTypes,
                    new BottomSelectDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Records the position for submit, shows the chosen text in the form
                            // row and passes the position to selectItem on the dialog.
                            serviceTypeIndex = position;
                            binding.companytypeTv.setText(serviceTypes.get(position).getText());
                            serviceTypePicker.selectItem(position);
                        }
                    });
        }


        // The city choices are fixed, and submit sends the shown text of the chosen one as
        // serviceArea.
        cityItems = new ArrayList<>();
        BottomSelectDialog.Item cityItem = new BottomSelectDialog().new Item("深圳");
        cityItems.add(cityItem);
        cityItem = new BottomSelectDialog().new Item("上海");
        cityItems.add(cityItem);
        cityItem = new BottomSelectDialog().new Item("北京");
        cityItems.add(cityItem);
        cityItem = new BottomSelectDialog().new Item("广州");
        cityItems.add(cityItem);
        cityItem = new BottomSelectDialog().new Item("杭州");
        cityItems.add(cityItem);
        cityItem = new BottomSelectDialog().new Item("成都");
        cityItems.add(cityItem);
        cityItem = new BottomSelectDialog().new Item("武汉");
        cityItems.add(cityItem);
        cityPicker = new BottomSelectDialog(NewApplyProviderActivity.this, "请选择服务城市", cityItems,
                new BottomSelectDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        cityIndex = position;
                        binding.servicecityTv.setText(cityItems.get(position).getText());
                        cityPicker.selectItem(position);
                    }
                });

        // The scale choices are fixed text, and submit sends the shown text as scale; for example,
        // picking position 2 sends 100-300人.
        scaleItems = new ArrayList<>();
        BottomSelectDialog.Item scaleItem = new BottomSelectDialog().new Item("0-50人");
        scaleItems.add(scaleItem);
        scaleItem = new BottomSelectDialog().new Item("50-100人");
        scaleItems.add(scaleItem);
        scaleItem = new BottomSelectDialog().new Item("100-300人");
        scaleItems.add(scaleItem);
        scaleItem = new BottomSelectDialog().new Item("300-1000人");
        scaleItems.add(scaleItem);
        scaleItem = new BottomSelectDialog().new Item("1000-5000人");
        scaleItems.add(scaleItem);
        scaleItem = new BottomSelectDialog().new Item("5000以上");
        scaleItems.add(scaleItem);
        scalePicker = new BottomSelectDialog(NewApplyProviderActivity.this, "请选择企业规模", scaleItems,
                new BottomSelectDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        scaleIndex = position;
                        binding.enterpriseScaleTv.setText(scaleItems.get(position).getText());
                        scalePicker.selectItem(position);
                    }
                });
    }

    /**
     * Handles both image pickers: 400 for the logo and 401 for the license, the same codes onClick
     * passes. A cancelled pick returns early and leaves the earlier image, path and URL in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 400: {
                // The returned list replaces logoMedia, which onClick passes to the selector next
                // time, so the selector reopens with this pick.
                logoMedia = PictureSelector.obtainMultipleResult(data);

                if (logoMedia != null && logoMedia.size() > 0) {
                    // Only the first entry is used, since the selector is capped at one image.
                    logoPath = logoMedia.get(0).getPath();
                    CommonUtils.loadImage(logoPath, binding.logoImg, 2);
                    // The upload starts at once; the URL field is set when it reports success and
                    // cleared when it fails.
                    uploadImages(9, logoMedia);
                }
                break;
            }
            case 401: {
                licenseMedia = PictureSelector.obtainMultipleResult(data);

                if (licenseMedia != null && licenseMedia.size() > 0) {
                    licensePath = licenseMedia.get(0).getPath();
                    CommonUtils.loadImage(licensePath, binding.licenseImg, 2);
                    // Same flow as the logo with attach type 10, whose success sets licenseUrl.
                    uploadImages(10, licenseMedia);
                }
                break;
            }
            default:
                break;
        }
    }

    public void bindClickListeners() {
        binding.logoImg.setOnClickListener(this);
        binding.licenseImg.setOnClickListener(this);
        binding.companytypeRl.setOnClickListener(this);
        binding.servicecityRl.setOnClickListener(this);
        binding.enterpriseScaleRl.setOnClickListener(this);
        binding.submitBtn.setOnClickListener(this);
        binding.companyNameEt.setOnClickListener(this);
    }

    /**
     * Dispatches each click by view id to one of the pickers, the image selector or the submit
     * path.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logo_img:
                // Opens the selector for images only, capped at maxSelectNum, with logoMedia as
                // the preselection; request code 400 makes the result land in the logo branch of
                // onActivityResult.
                PictureSelectorHelper.openPictureSelector(this, true,
                        PictureMimeType.ofImage(), maxSelectNum, logoMedia,
                        false, false, 400);
                break;
            case R.id.companytype_rl:
                // This picker is null when the dictionary had no serviceType list, and then the
                // row does nothing.
                if (serviceTypePicker != null) {
                    serviceTypePicker.show();
                }
                break;
            case R.id.license_img:
                PictureSelectorHelper.openPictureSelector(this, true,
                        PictureMimeType.ofImage(), maxSelectNum, licenseMedia,
                        false, false, 401);
                break;
            case R.id.servicecity_rl:
                cityPicker.show();
                break;
            case R.id.enterprise_scale_rl:
                scalePicker.show();
                break;
            case R.id.submit_btn:
                // isDoubleClick filters rapid repeated taps so that one tap sends one request.
                // checkInput runs only after that check passes, and it shows its own toast when it
                // fails.
                if (!CommonUtils.isDoubleClick() && checkInput()) {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request from the form and relies on checkInput having passed. The three index
     * fields are unboxed here as list positions, and picLink and licenseUrl are the uploaded URLs,
     * not local paths. type sends the service item's subtitle, while serviceArea and scale send
     * shown text.
     */
    public void submit() {
        Map<String, String> params = new HashMap<>();
        params.put("name", binding.companyNameEt.getText().toString());
        params.put("picLink", picLink);
        params.put("type", String.valueOf(serviceTypes.get(serviceTypeIndex).getSubtitle()));
        params.put("yyzzUrl", licenseUrl);
        params.put("serviceArea", cityItems.get(cityIndex).getText());
        params.put("scale", scaleItems.get(scaleIndex).getText());
        params.put("contacts", binding.contactsEt.getText().toString());
        params.put("phone", binding.phoneEt.getText().toString());
        params.put("contactEmail", binding.emailEt.getText().toString());
        params.put("address", binding.addressEt.getText().toString());
        params.put("introduction", binding.introductionEt.getText().toString());
        params.put("partner", binding.partnerEt.getText().toString());
        params.put("scopeOper", binding.scopeOperEt.getText().toString());

        // The dialog cannot be cancelled; submitHandler dismisses it whatever the outcome.
        UiUtils.showProgressDialog(this, "正在提交。。。", false);
        // The response arrives as a Message on submitHandler.
        ApiRequests.sendCommonRequest(NewApplyProviderActivity.this, params, FunctionIds.funcIdCode1301101, submitHandler);
    }

    /**
     * msg.what of 1 means success and closes the screen. Any other value keeps the form filled in
     * so the user can try again.
     */
    Handler submitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UiUtils.dismissProgressDialog();
            if (msg.what == 1) {
                UiUtils.showToast(NewApplyProviderActivity.this, "提交成功");
                NewApplyProviderActivity.this.finish();
            } else {
                UiUtils.showToast(NewApplyProviderActivity.this, "提交失败");
            }
        }
    };

    // attachType 9 uploads the logo, any other value the license
    public void uploadImages(final int attachType, List<LocalMedia> images) {
        // Uploads the list to the file endpoint with attachType in the query string; the callback
        // receives the response JSON and a status.
        ImageUploader<String> imageUploader = new ImageUploader<>();
        imageUploader.upload(this, "http://files.example/wypt-web/fileUpload?attachType=" + attachType, null, images, new ImageUploader.UploadCallback<String>() {
            @Override
            public void onResult(String responseJson, int status, String url) {
                // Status 1 is success. The response is read as a flat string map and its url entry
                // becomes picLink or licenseUrl, which checkInput requires. If url is absent, the
                // field becomes null and checkInput rejects the form later.
                if (status == 1) {
                    Map<String, String> map = new Gson().fromJson(responseJson,
                            new TypeToken<Map<String, String>>() {
                            }.getType());
                    if (attachType == 9) {
                        picLink = map.get("url");
                    } else {
                        licenseUrl = map.get("url");
                    }

                    // After a successful upload, the selector's cache directory is deleted if
                    // write storage permission is granted. A denial only shows a toast and leaves
                    // the uploaded URL in place.
                    RxPermissions rxPermissions = new RxPermissions(NewApplyProviderActivity.this);
                    rxPermissions.request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onSubscribe(Disposable disposable) {

                                }

                                @Override
                                public void onNext(Boolean aBoolean) {

                                    if (aBoolean) {
                                        PictureFileUtils.deleteCacheDirFile(NewApplyProviderActivity.this);
                                    } else {
                                        Toast.makeText(NewApplyProviderActivity.this,
                                                getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {

                                }
                            });
                } else {
                    // A failure resets only the image it belongs to; the other image's URL and
                    // preview are kept.
                    UiUtils.dismissProgressDialog();
                    UiUtils.showToast(NewApplyProviderActivity.this, "上传图片失败");
                    // Clearing the list and restoring the placeholder drops the preselection for
                    // the next pick; the URL of an earlier upload goes too.
                    if (attachType == 9) {
                        picLink = null;
                        logoMedia.clear();
                        binding.logoImg.setImageDrawable(getResources().getDrawable(R.drawable.addimg_1x));
                    } else {
                        licenseUrl = null;
                        licenseMedia.clear();
                        binding.licenseImg.setImageDrawable(getResources().getDrawable(R.drawable.addimg_1x));
                    }
                }
            }
        });
    }

    /**
     * Checks the fields in form order and stops at the first gap, showing one toast for it, so
     * each tap gives one message. The image checks use the uploaded URLs, so a picked image whose
     * upload has not yet succeeded counts as missing.
     */
    public boolean checkInput() {
        if (StringUtil.isEmpty(picLink)) {
            UiUtils.showToast(NewApplyProviderActivity.this, "请上传您的logo");
            return false;
        }
        if (StringUtil.isEmpty(binding.companyNameEt.getText().toString())) {
            UiUtils.showToast(NewApplyProviderActivity.this, "请填写企业名称");
            return false;
        }
        if (serviceTypeIndex == null) {
            UiUtils.showToast(NewApplyProviderActivity.this, "请选择服务商类别");
            return false;
        }
        if (StringUtil.isEmpty(licenseUrl)) {
            UiUtils.showToast(NewApplyProviderActivity.this, "请上传证照信息");
            return false;
        }
        if (cityIndex == null) {
            UiUtils.showToast(NewApplyProviderActivity.this, "请选择服务城市");
            return false;
        }
        if (scaleIndex == null) {
            UiUtils.showToast(NewApplyProviderActivity.this, "请选择企业规模");
            return false;
        }
        if (StringUtil.isEmpty(binding.introductionEt.getText().toString())) {
            UiUtils.showToast(NewApplyProviderActivity.this, "请填写描述信息");
            return false;
        }
        if (StringUtil.isEmpty(binding.scopeOperEt.getText())) {
            UiUtils.showToast(NewApplyProviderActivity.this, "请填写主营业务信息");
            return false;
        }
        if (StringUtil.isEmpty(binding.partnerEt.getText().toString())) {
            UiUtils.showToast(NewApplyProviderActivity.this, "请填写合作伙伴信息");
            return false;
        }
        if (StringUtil.isEmpty(binding.contactsEt.getText().toString())) {
            UiUtils.showToast(NewApplyProviderActivity.this, "请填写联系人信息");
            return false;
        }
        if (StringUtil.isEmpty(binding.contactsEt.getText().toString())) {
            UiUtils.showToast(NewApplyProviderActivity.this, "请填写联系人信息");
            return false;
        }
        if (StringUtil.isEmpty(binding.phoneEt.getText().toString())) {
            UiUtils.showToast(NewApplyProviderActivity.this, "请填写联系电话");
            return false;
        }
        if (StringUtil.isEmpty(binding.emailEt.getText())) {
            UiUtils.showToast(NewApplyProviderActivity.this, "请填写联系邮箱");
            return false;
        }
        // Runs only after the empty check, so an empty email gets the fill-in message rather than
        // the format one.
        if (!StringUtil.isEmail(binding.emailEt.getText().toString())) {
            UiUtils.showToast(NewApplyProviderActivity.this, "邮箱格式有误");
            return false;
        }
        if (StringUtil.isEmpty(binding.addressEt.getText().toString())) {
            UiUtils.showToast(NewApplyProviderActivity.this, "请填写联系地址");
            return false;
        }
        // Reaching this point means every index is non-null, which submit relies on.
        return true;
    }
}
