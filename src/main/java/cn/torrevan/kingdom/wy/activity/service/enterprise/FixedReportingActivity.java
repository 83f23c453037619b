/*
 * Collects a fixed-location repair report and submits it. The form takes a property, room number,
 * phone, date, fault type, description and up to three photos. onCreate builds the views and asks
 * the server for the user's lease list, which leaseInfoHandler turns into a property picker; the
 * fault-type picker is built from the app dictionary. On submit, validateForm checks the form,
 * uploadImages sends any photos, and submitReport posts the report, with submitHandler reporting
 * the outcome. The selectedPhotos list is shared by reference with the picture opener, grid
 * adapter and preview listener, and the chosen indices and date fields are read at submit time.
 */
package cn.torrevan.kingdom.wy.activity.service.enterprise;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.FullyGridLayoutManager;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.MediaAdapter;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.model.Leaseinfo;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.model.User;
import cn.torrevan.kingdom.wy.picture.MediaClickListener;
import cn.torrevan.kingdom.wy.picture.PictureOpener;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.ImageUploader;
import cn.torrevan.kingdom.wy.util.StringUtil;
import cn.torrevan.kingdom.wy.util.UiUtils;
import cn.torrevan.kingdom.wy.widget.BottomSelectDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业服务——固定报修
 */
public class FixedReportingActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "fixedReportingActivity";
    private RecyclerView recyclerView;

    View dateRow, faultTypeRow, leaseInfoRow;
    DatePickerDialog datePickerDialog;
    TextView reportDateText, leaseNameText, faultTypeText;
    /**
     * Both pickers stay null until their data arrives: leaseInfoPicker is created in
     * leaseInfoHandler and faultTypePicker only when the dictionary has a "faultType" entry, which
     * is why onClick checks them for null.
     */
    BottomSelectDialog leaseInfoPicker, faultTypePicker;

    EditText roomNumberEdit, telPhoneEdit, faultDescEdit;
    Button submitButton;
    List<Leaseinfo> leaseInfos;
    List<BottomSelectDialog.Item> faultTypes;
    List<String> imageUrls;
    /**
     * Read once when the activity is constructed; its mobile pre-fills the phone field and its
     * userCode is sent with the report.
     */
    User user = MyApplication.getInstance().getLoginUser();

    /**
     * Holds the report date with a zero-based month, as Calendar and DatePicker use; initViews
     * sets it to today, so a report sent without opening the date dialog uses the current date.
     */
    int year, month, day;
    /**
     * Null means nothing chosen yet, which validateForm rejects; once set, they index leaseInfos
     * and faultTypes in submitReport.
     */
    Integer houseIndex, faultTypeIndex;

    //图片
    private MediaAdapter photoGridAdapter;
    private int themeRes;
    PictureOpener pictureOpener;
    MediaClickListener previewListener;
    /**
     * The same list object is handed to pictureOpener, photoGridAdapter and previewListener, so
     * when onActivityResult replaces it, each holder must be given the new list.
     */
    private List<LocalMedia> selectedPhotos = new ArrayList<>();
    private int maxPhotoCount = 3;
    private int pictureConfig = PictureMimeType.ofImage();//图片选择设置


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixed_report);
        setTitle(getResources().getString(R.string.fixed_reporting_text));
        // initViews must run before bindClickListeners, which attaches listeners to the views that
        // initViews looks up.
        initViews();
        loadFaultTypes();
        bindClickListeners();
        CommonUtils.recordEvent(this, "WYRepair");
    }

    public void loadFaultTypes() {
        // Asynchronous lease-list request with no parameters; the reply reaches leaseInfoHandler,
        // which builds the property picker.
        ApiRequests.sendRequest(this, new HashMap<>(), FunctionIds.funcIdCode6001106, leaseInfoHandler);

        faultTypes = new ArrayList<>();
        // Each dictionary entry is a map with "item" and "ival" keys; the picker shows the item's
        // getText, and submitReport sends getSubtitle of the same item as faultType.
        List<Map<String, Object>> items = (List) MyApplication.getInstance().getDictionary().get("faultType");
        // Without a "faultType" entry, faultTypePicker stays null, the fault row does nothing and
        // validation cannot pass.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // String.valueOf turns a missing key into the text "null" rather than failing.
                BottomSelectDialog.Item item = new BottomSelectDialog().new Item(String.valueOf(items.get(i).get("item")), String.valueOf(items.get(i).get("ival")));
                faultTypes.add(item);
            }
            faultTypePicker = new BottomSelectDialog(this, "选择报修问题", faultTypes, new BottomSelectDialog.ItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes faultTypes directly because the picker was built from
                    // that same list in the same order.
                    faultTypeIndex = position;
                    faultTypeText.setText(faultTypes.get(position).getText());
                    faultTypePicker.selectItem(position);
                }
            });
        }
    }

    public void initViews() {
        leaseInfoRow = findView(R.id.lease_info_rl);
        leaseNameText = findView(R.id.lease_name);
        faultTypeText = findView(R.id.fix_text);
        faultTypeRow = findView(R.id.fix_type_rl);
        roomNumberEdit = findView(R.id.room_num);
        telPhoneEdit = findView(R.id.tel_phone);
        // Pre-filled from the logged-in user but still editable.
        telPhoneEdit.setText(user.getMobile());
        faultDescEdit = findView(R.id.fix_desc);
        dateRow = findView(R.id.date_rl);
        reportDateText = findView(R.id.compate_date);

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // The dialog opens on today's date; later changes come back through dateSetListener.
        datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month, day);

        submitButton = findView(R.id.submit_btn);

        themeRes = R.style.picture_default_style;
        recyclerView = findView(R.id.recycler);
        // Four columns keep the grid of at most three photos plus the add tile on one row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(FixedReportingActivity.this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        pictureOpener = new PictureOpener(this, maxPhotoCount, selectedPhotos);
        photoGridAdapter = new MediaAdapter(this, pictureOpener);
        photoGridAdapter.setMedias(selectedPhotos);
        photoGridAdapter.setMaxCount(maxPhotoCount);
        recyclerView.setAdapter(photoGridAdapter);
        previewListener = new MediaClickListener(this, selectedPhotos);
        photoGridAdapter.setItemClickListener(previewListener);
    }

    /**
     * 选择图片后的回调（请求码 188）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results are ignored, so the previous selection stays in place.
        if (resultCode == RESULT_OK && requestCode == PictureOpener.REQUEST_CODE) {
            // The result is a new list, so the adapter, preview listener and opener are all
            // pointed at it; otherwise they would keep showing or preselecting the old photos.
            selectedPhotos = PictureSelector.obtainMultipleResult(data);
            photoGridAdapter.setMedias(selectedPhotos);
            photoGridAdapter.notifyDataSetChanged();
            previewListener.setMediaList(selectedPhotos);
            pictureOpener.setMediaList(selectedPhotos);
        }
    }

    public void bindClickListeners() {
        leaseInfoRow.setOnClickListener(this);
        faultTypeRow.setOnClickListener(this);
        dateRow.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    public Handler leaseInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what value of 1 means success; any other reply is ignored, which leaves the lease
            // row inert and houseIndex null.
            if (msg.what == 1) {
                ResponseResult result = (ResponseResult) msg.obj;
                Gson gson = new Gson();
                // The data JSON is parsed as an array of Leaseinfo, and picker items are added in
                // the same order, so a picker position is also a leaseInfos index.
                leaseInfos = gson.fromJson(result.getDataJson(), new TypeToken<List<Leaseinfo>>() {
                }.getType());
                List<BottomSelectDialog.Item> items = new ArrayList<>();
                for (int i = 0; i < leaseInfos.size(); i++) {
                    items.add(new BottomSelectDialog().new Item(leaseInfos.get(i).getHouseName()));
                }
                leaseInfoPicker = new BottomSelectDialog(FixedReportingActivity.this, "请选择楼盘", items, new BottomSelectDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        houseIndex = position;
                        leaseNameText.setText(leaseInfos.get(position).getHouseName());
                        leaseInfoPicker.selectItem(position);
                    }
                });

            }
        }
    };
    public Handler submitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // Success closes the upload progress dialog before the toast.
                UiUtils.dismissProgressDialog();
                UiUtils.showToast(FixedReportingActivity.this, "报修成功");
                // Asks for storage write permission so the picture selector's cache directory can
                // be deleted; if permission is refused, a toast is shown instead.
                new RxPermissions(FixedReportingActivity.this).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    PictureFileUtils.deleteCacheDirFile(FixedReportingActivity.this);
                                } else {
                                    Toast.makeText(FixedReportingActivity.this,
                                            getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                // finish runs right after subscribing, without waiting for the permission result.
                FixedReportingActivity.this.finish();
            } else {
                // On failure the form stays open with its entries, so the user can submit again.
                UiUtils.dismissProgressDialog();
                UiUtils.showToast(FixedReportingActivity.this, "报修失败，请稍后在申报");
            }
        }
    };

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            FixedReportingActivity.this.year = year;
            FixedReportingActivity.this.month = month;
            FixedReportingActivity.this.day = day;
            // Adds 1 to the zero-based month for display: a month value of 2 with day 5 shows as
            // year/3/5.
            reportDateText.setText(new StringBuffer().append(year).append("/").append(month + 1).append("/")
                    .append(day));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lease_info_rl:
                if (leaseInfoPicker != null) {
                    leaseInfoPicker.show();
                }
                break;
            case R.id.fix_type_rl:
                if (faultTypePicker != null) {
                    faultTypePicker.show();
                }
                break;
            case R.id.date_rl:
                datePickerDialog.show();
                break;
            case R.id.submit_btn:
                // isDoubleClick drops rapid repeat taps. The progress dialog cannot be cancelled;
                // it is dismissed by the upload failure path or by submitHandler.
                if (!CommonUtils.isDoubleClick() && validateForm()) {
                    UiUtils.showProgressDialog(this, "正在上传图片", false);
                    uploadImages();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证表单
     */
    public boolean validateForm() {
        // Every field is required except the photos; the indices are checked for null because they
        // are only set by picker taps.
        if (houseIndex == null
                || StringUtil.isEmpty(roomNumberEdit.getText().toString())
                || StringUtil.isEmpty(telPhoneEdit.getText().toString())
                || year < 1
                || faultTypeIndex == null
                || StringUtil.isEmpty(faultDescEdit.getText().toString())) {
            UiUtils.showToast(this, "请填写完整您的申报信息");
            return false;
        }
        return true;
    }


    /**
     * 上传图片
     */
    public void uploadImages() {
        // With no photos, a single empty string stands in, so submitReport's imageUrls.get(0)
        // sends an empty imgUrl.
        if (selectedPhotos.isEmpty()) {
            imageUrls = Arrays.asList("");
            submitReport();
            return;
        }
        ImageUploader<String> imageUploader = new ImageUploader<>();
        // Status 1 in the callback means the upload succeeded, and data holds the server's JSON
        // reply.
        imageUploader.upload(this, "http://upload.example/wypt-web/fileUpload?attachType=8", null, selectedPhotos, new ImageUploader.UploadCallback<String>() {
            @Override
            public void onResult(String data, int status, String url) {
                if (status == 1) {
                    imageUrls = new ArrayList<String>();
                    Log.e("imageurl", data);
                    // The reply is parsed as a flat JSON object, and its "url" value becomes the
                    // only entry in imageUrls.
                    Map<String, String> map = new Gson().fromJson(data, new TypeToken<Map<String, String>>() {
                    }.getType());
                    imageUrls.add(map.get("url"));
                    submitReport();
                } else {
                    // On upload failure nothing is submitted; the dialog closes so the user can
                    // retry.
                    UiUtils.dismissProgressDialog();
                    UiUtils.showToast(FixedReportingActivity.this, "上传图片失败");
                }
            }
        });
    }

    /**
     * 提交接口
     */
    public void submitReport() {
        Map map = new HashMap<>();
        // Both indices are non-null here because submitReport is reached only after validateForm
        // passed in onClick.
        map.put("houseName", leaseInfos.get(houseIndex).getHouseName());
        map.put("contactMobile", telPhoneEdit.getText().toString());
        map.put("faultType", faultTypes.get(faultTypeIndex).getSubtitle());
        map.put("faultDescribe", faultDescEdit.getText().toString());
        map.put("userCode", String.valueOf(user.getUserCode()));
        map.put("roomNumber", roomNumberEdit.getText().toString());
        // Uses the same unpadded format as the on-screen date: month value 0 and day 7 give
        // "year/1/7".
        map.put("commitTime", String.format("%s/%s/%s", String.valueOf(year), String.valueOf(month + 1), String.valueOf(day)));
        // Only the first URL is sent; it is either the uploaded photo's URL or the empty
        // placeholder.
        map.put("imgUrl", imageUrls.get(0));
        // The server's reply is delivered to submitHandler, which closes the progress dialog and
        // shows success or failure.
        ApiRequests.sendCommonRequest(this, map, FunctionIds.funcIdCode9001201, submitHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking; each onResume call is paired with
        // MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
