/*
 * Runs a form screen where a company applies to become a service provider, collecting text fields,
 * three bottom-sheet choices and two images. Images picked with the picture selector come back
 * through onActivityResult, which previews them and uploads them at once; the server URL from each
 * upload is kept in picLink or licenseUrl. The picker listeners record chosen positions in
 * nullable Integer fields that stay null until a choice is made. On submit, validateForm must pass
 * before submitInfo reads those indices and URLs into a request. resultHandler then receives the
 * outcome and, on success, resets the state and rebuilds the whole form.
 */
package cn.torrevan.kingdom.wy.activity.service.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.ImageUploader;
import cn.torrevan.kingdom.wy.util.PictureSelectorHelper;
import cn.torrevan.kingdom.wy.util.SoftKeyboardFixer;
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

/**
 * Acts as the click listener for both image slots, the three picker rows and the submit button.
 */
public class ApplyProviderActivity extends BaseActivity implements View.OnClickListener {

    private ImageView logoImage;
    private ImageView licenseImage;
    private View companyTypeLayout;
    private View serviceCityLayout;
    private View scaleLayout;
    private EditText companyName;
    private EditText introduction;
    private EditText mainBusiness;
    private EditText partner;
    private EditText contactPerson;
    private EditText contactPhone;
    private EditText contactEmail;
    private EditText contactAddress;
    private Button submitButton;
    private ScrollView scrollView;
    /**
     * Each item's text is shown in the picker, and its subtitle holds the dictionary "ival" that
     * is sent as the type.
     */
    List<BottomSelectDialog.Item> companyTypeItems;
    /**
     * Stays null until the user picks an entry, and validateForm treats null as "not chosen".
     */
    Integer companyTypeIndex;
    BottomSelectDialog companyTypeDialog;
    TextView companyTypeText;
    List<BottomSelectDialog.Item> serviceCityItems;
    Integer serviceCityIndex;
    BottomSelectDialog serviceCityDialog;
    TextView serviceCityText;
    List<BottomSelectDialog.Item> scaleItems;
    Integer scaleIndex;
    BottomSelectDialog scaleDialog;
    TextView scaleText;



    // 最大图片选择数量
    private int maxSelectCount = 1;

    // 本地图片信息
    private String logoPath;
    /**
     * Local paths are used only to preview the picked images; the request sends the uploaded URLs.
     */
    private String licensePath;

    // 服务器图片路径
    private String picLink;
    /**
     * Set only when an upload callback reports success, so an empty value here blocks validation.
     */
    private String licenseUrl;

    /**
     * Handed to the picture selector as the current selection and replaced by each new result.
     */
    private List<LocalMedia> logoMedia = new ArrayList<>();
    private List<LocalMedia> licenseMedia = new ArrayList<>();


    /**
     * setContentView must come before initViews because findView needs the inflated layout, and
     * bindListeners needs the views that initViews found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_provider);
        setTitleRes(R.string.apply_provider_text);
        initViews();

        SoftKeyboardFixer.assistActivity(this);

        bindListeners();
    }

    /**
     * Builds the options and dialog for each of the three pickers and looks up the form's widgets.
     */
    public void initViews() {
        logoImage = findView(R.id.logo_img);
        licenseImage = findView(R.id.license_img);
        companyName = findView(R.id.companyname);
        introduction = findView(R.id.description);
        mainBusiness = findView(R.id.main_business);
        partner = findView(R.id.partner);
        contactPerson = findView(R.id.contacter);
        contactPhone = findView(R.id.contactphone);
        contactEmail = findView(R.id.contactemail);
        contactAddress = findView(R.id.contactaddress);
        submitButton = findView(R.id.submit_btn);
        scrollView = findView(R.id.scrollView);

        companyTypeLayout = findView(R.id.companytype_rl);

        companyTypeItems = new ArrayList<BottomSelectDialog.Item>();
        // 服务类别取自全局配置中的 serviceType
        List<Map<String, Object>> serviceTypes = (List) MyApplication.getInstance().getDictionary().get("serviceType");
        // With no "serviceType" entry, companyTypeDialog stays null, the row's click does nothing,
        // and companyTypeIndex can never be set, so validation stops at the category check.
        if (serviceTypes != null) {
            for (int index = 0; index < serviceTypes.size(); index++) {
                // Item is an inner class, so each one needs an enclosing dialog instance, and a
                // throwaway BottomSelectDialog is built for that. String.valueOf turns a missing
                // key into the text "null".
                BottomSelectDialog.Item typeItem = new BottomSelectDialog().new Item(
                        String.valueOf(serviceTypes.get(index).get("item")),
                        String.valueOf(serviceTypes.get(index).get("ival")));
                companyTypeItems.add(typeItem);
            }
            companyTypeText = findView(R.id.company_type);
            companyTypeDialog = new BottomSelectDialog(this, "请选择服务类别", companyTypeItems, new BottomSelectDialog.ItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the position, shows the chosen text in the row, and marks the entry
                    // as selected in the dialog.
                    companyTypeIndex = position;
                    companyTypeText.setText(companyTypeItems.get(position).getText());
                    companyTypeDialog.selectItem(position);
                }
            });
        }

        serviceCityLayout = findView(R.id.servicecity_rl);

        // A fixed city list; the chosen entry's text, not its position, is sent as serviceArea.
        serviceCityItems = new ArrayList<BottomSelectDialog.Item>();
        BottomSelectDialog.Item shenzhenItem = new BottomSelectDialog().new Item("深圳");
        serviceCityItems.add(shenzhenItem);
        BottomSelectDialog.Item shanghaiItem = new BottomSelectDialog().new Item("上海");
        serviceCityItems.add(shanghaiItem);
        BottomSelectDialog.Item beijingItem = new BottomSelectDialog().new Item("北京");
        serviceCityItems.add(beijingItem);
        BottomSelectDialog.Item guangzhouItem = new BottomSelectDialog().new Item("广州");
        serviceCityItems.add(guangzhouItem);
        BottomSelectDialog.Item hangzhouItem = new BottomSelectDialog().new Item("杭州");
        serviceCityItems.add(hangzhouItem);
        BottomSelectDialog.Item chengduItem = new BottomSelectDialog().new Item("成都");
        serviceCityItems.add(chengduItem);
        BottomSelectDialog.Item wuhanItem = new BottomSelectDialog().new Item("武汉");
        serviceCityItems.add(wuhanItem);
        serviceCityText = findView(R.id.servicecity);
        serviceCityDialog = new BottomSelectDialog(this, "请选择服务城市", serviceCityItems, new BottomSelectDialog.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                serviceCityIndex = position;
                serviceCityText.setText(serviceCityItems.get(position).getText());
                serviceCityDialog.selectItem(position);
            }
        });

        scaleLayout = findView(R.id.enterprise_scale_rl);

        // The scale labels are sent as they are; picking position 2 sends "100-300人".
        scaleItems = new ArrayList<BottomSelectDialog.Item>();
        BottomSelectDialog.Item scaleUpTo50 = new BottomSelectDialog().new Item("0-50人");
        scaleItems.add(scaleUpTo50);
        BottomSelectDialog.Item scaleUpTo100 = new BottomSelectDialog().new Item("50-100人");
        scaleItems.add(scaleUpTo100);
        BottomSelectDialog.Item scaleUpTo300 = new BottomSelectDialog().new Item("100-300人");
        scaleItems.add(scaleUpTo300);
        BottomSelectDialog.Item scaleUpTo1000 = new BottomSelectDialog().new Item("300-1000人");
        scaleItems.add(scaleUpTo1000);
        BottomSelectDialog.Item scaleUpTo5000 = new BottomSelectDialog().new Item("1000-5000人");
        scaleItems.add(scaleUpTo5000);
        BottomSelectDialog.Item scaleOver5000 = new BottomSelectDialog().new Item("5000以上");
        scaleItems.add(scaleOver5000);
        scaleText = findView(R.id.enterprise_scale);
        scaleDialog = new BottomSelectDialog(this, "请选择企业规模", scaleItems, new BottomSelectDialog.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                scaleIndex = position;
                scaleText.setText(scaleItems.get(position).getText());
                scaleDialog.selectItem(position);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, so the earlier media, preview and uploaded URL stay in
        // place.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                // 400 and 401 match the request codes that onClick passes when opening the
                // selector for the logo and the license.
                case 400: // 图片选择结果回调
                    logoMedia = PictureSelector.obtainMultipleResult(data);
                    if (logoMedia != null && logoMedia.size() > 0) {
                        logoPath = logoMedia.get(0).getPath();
                        CommonUtils.loadImage(logoPath, logoImage, 2);
                        // The upload starts right away; until its callback succeeds picLink stays
                        // unset, so submitting earlier fails the logo check.
                        uploadImages(9, logoMedia);
                    }
                    break;

                case 401:
                    // Same flow as the logo case, but the result fills licenseMedia and licenseUrl
                    // through attachType 10.
                    licenseMedia = PictureSelector.obtainMultipleResult(data);
                    if (licenseMedia != null && licenseMedia.size() > 0) {
                        licensePath = licenseMedia.get(0).getPath();
                        CommonUtils.loadImage(licensePath, licenseImage, 2);
                        uploadImages(10, licenseMedia);
                    }
                    break;
            }
        }
    }

    public void bindListeners() {
        logoImage.setOnClickListener(this);
        licenseImage.setOnClickListener(this);
        companyTypeLayout.setOnClickListener(this);
        serviceCityLayout.setOnClickListener(this);
        scaleLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Sends each registered view to its action by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logo_img:
                // maxSelectCount limits the pick to one image, and logoMedia preselects the
                // current pick.
                PictureSelectorHelper.openPictureSelector(this, true, PictureMimeType.ofImage(), maxSelectCount, logoMedia, false, false, 400);
                break;
            case R.id.companytype_rl:
                if (companyTypeDialog != null) {
                    companyTypeDialog.show();
                }
                break;
            case R.id.license_img:
                PictureSelectorHelper.openPictureSelector(this, true, PictureMimeType.ofImage(), maxSelectCount, licenseMedia, false, false, 401);
                break;
            case R.id.servicecity_rl:
                // The city and scale dialogs are always built in initViews, so unlike the category
                // dialog they need no null check.
                serviceCityDialog.show();
                break;
            case R.id.enterprise_scale_rl:
                scaleDialog.show();
                break;
            case R.id.submit_btn:
                // The double-click check runs first, and because && short-circuits, a rapid second
                // tap skips validation and its toasts.
                if (!CommonUtils.isDoubleClick() && validateForm()) {
                    submitInfo();
                }
                break;

        }
    }

    /**
     * Needs validateForm to have passed first: it unboxes the three Integer indices, which would
     * throw if any were still null.
     */
    public void submitInfo() {
        Map<String, String> params = new HashMap<>();

        params.put("name", companyName.getText().toString());
        params.put("picLink", picLink);
        // Sends the dictionary "ival" stored as the subtitle. With companyTypeIndex 0, this is the
        // first serviceType entry's ival.
        params.put("type", String.valueOf(companyTypeItems.get(companyTypeIndex).getSubtitle()));
        params.put("yyzzUrl", licenseUrl);
        params.put("serviceArea", serviceCityItems.get(serviceCityIndex).getText());
        params.put("scale", scaleItems.get(scaleIndex).getText());
        params.put("contacts", contactPerson.getText().toString());
        params.put("phone", contactPhone.getText().toString());
        params.put("contactEmail", contactEmail.getText().toString());
        params.put("address", contactAddress.getText().toString());
        params.put("introduction", introduction.getText().toString());
        params.put("partner", partner.getText().toString());
        params.put("scopeOper", mainBusiness.getText().toString());
        // The non-cancelable progress dialog stays up until resultHandler dismisses it.
        UiUtils.showProgressDialog(this, "正在提交。。。", false);
        // Asynchronous: the outcome arrives later as a Message to resultHandler.
        ApiRequests.sendCommonRequest(this, params, FunctionIds.funcIdCode1301101, resultHandler);
    }

    // attachType 9 为 logo，其余为证照
    public void uploadImages(final int attachType, List<LocalMedia> imageList) {
        ImageUploader<String> imageUploader = new ImageUploader<String>();
        imageUploader.upload(this, "http://upload.example/wypt-web/fileUpload?attachType=" + attachType, null,
                imageList, new ImageUploader.UploadCallback<String>() {
                    @Override
                    public void onResult(String responseJson, int result, String url) {
                        // A result of 1 means success; the JSON body is parsed into a string map
                        // and its "url" value becomes the stored link.
                        if (result == 1) {
                            Gson gson = new Gson();
                            Map<String, String> dataMap = gson.fromJson(responseJson, new TypeToken<Map<String, String>>() {}.getType());
                            if (attachType == 9) {
                                picLink = dataMap.get("url");
                            } else {
                                licenseUrl = dataMap.get("url");
                            }

                            // After each successful upload it asks for storage permission, clears
                            // the selector's cache directory if granted, and otherwise shows a
                            // toast; the remaining observer callbacks do nothing.
                            new RxPermissions(ApplyProviderActivity.this).request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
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
                                                PictureFileUtils.deleteCacheDirFile(ApplyProviderActivity.this);
                                            } else {
                                                Toast.makeText(ApplyProviderActivity.this,
                                                        getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {

                                        }
                                    });
                        } else {
                            // On failure, the picked image and the URL of an earlier upload are
                            // dropped and the placeholder restored, so the user has to pick again.
                            UiUtils.dismissProgressDialog();
                            // Only the slot named by attachType is reset, so a failed license
                            // upload leaves a good logo URL in place.
                            UiUtils.showToast(ApplyProviderActivity.this, "上传图片失败");
                            if (attachType == 9) {
                                picLink = null;
                                logoMedia.clear();
                                logoImage.setImageDrawable(getResources().getDrawable(R.drawable.addimg_1x));
                            } else {
                                licenseUrl = null;
                                licenseMedia.clear();
                                licenseImage.setImageDrawable(getResources().getDrawable(R.drawable.addimg_1x));
                            }
                        }
                    }
                });
    }

    /**
     * A Handler built with no Looper argument binds to the thread that constructs the activity, so
     * handleMessage runs on that thread and may touch views.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before branching, so the progress dialog closes on both success and
            // failure.
            UiUtils.dismissProgressDialog();
            if (msg.what == 1) {
                // 提交成功后重新初始化页面，连同已上传的图片和所选项
                picLink = licenseUrl = null;
                companyTypeIndex = serviceCityIndex = scaleIndex = null;
                // Calling onCreate again inflates a fresh layout and rebuilds the views, dialogs
                // and listeners, so the text fields show empty.
                onCreate(null);
                UiUtils.showToast(ApplyProviderActivity.this, "提交成功");
            } else {
                UiUtils.showToast(ApplyProviderActivity.this, "提交失败");
            }
        }
    };



    /**
     * Checks the fields in form order, and the first failure shows its own toast and returns
     * false, so only one message appears per tap.
     */
    public boolean validateForm() {
        if (StringUtil.isEmpty(picLink)) {
            UiUtils.showToast(this, "请上传您的logo");
            return false;
        }

        if (StringUtil.isEmpty(companyName.getText().toString())) {
            UiUtils.showToast(this, "请填写企业名称");
            return false;
        }

        // Index fields are null until a picker item is tapped, and these checks keep submitInfo
        // from unboxing a null.
        if (companyTypeIndex == null) {
            UiUtils.showToast(this, "请选择服务商类别");
            return false;
        }

        if (StringUtil.isEmpty(licenseUrl)) {
            UiUtils.showToast(this, "请上传证照信息");
            return false;
        }

        if (serviceCityIndex == null) {
            UiUtils.showToast(this, "请选择服务城市");
            return false;
        }

        if (scaleIndex == null) {
            UiUtils.showToast(this, "请选择企业规模");
            return false;
        }

        if (StringUtil.isEmpty(introduction.getText().toString())) {
            UiUtils.showToast(this, "请填写描述信息");
            return false;
        }

        if (StringUtil.isEmpty(mainBusiness.getText())) {
            UiUtils.showToast(this, "请填写主营业务信息");
            return false;
        }

        if (StringUtil.isEmpty(partner.getText().toString())) {
            UiUtils.showToast(this, "请填写合作伙伴信息");
            return false;
        }

        if (StringUtil.isEmpty(contactPerson.getText().toString())) {
            UiUtils.showToast(this, "请填写联系人信息");
            return false;
        }

        if (StringUtil.isEmpty(contactPerson.getText().toString())) {
            UiUtils.showToast(this, "请填写联系人信息");
            return false;
        }

        if (StringUtil.isEmpty(contactPhone.getText().toString())) {
            UiUtils.showToast(this, "请填写联系电话");
            return false;
        }

        if (StringUtil.isEmpty(contactEmail.getText())) {
            UiUtils.showToast(this, "请填写联系邮箱");
            return false;
        }

        // Runs only after the emptiness check above, so an empty email gets the "please fill in"
        // message rather than the format error.
        if (!StringUtil.isEmail(contactEmail.getText().toString())) {
            UiUtils.showToast(this, "邮箱格式有误");
            return false;
        }

        if (StringUtil.isEmpty(contactAddress.getText().toString())) {
            UiUtils.showToast(this, "请填写联系地址");
            return false;
        }


        // Reaching here means every URL and index is set and every text field is non-empty, which
        // is what submitInfo needs.
        return true;
    }
}
