/*
 * Shows one lease-room page in a WebView and keeps a favourite star in the title bar in step with
 * the server. onCreate reads the room id and page address from the intent and prefers the
 * address's leaseDetailId parameter for the id. When the user is logged in, it asks the server for
 * the favourite state before loading the page. Tapping the star sends an add or a remove request,
 * chosen by the collected flag, and each result handler then sets the flag and the icon. The
 * WebViewClient turns custom link schemes into calls, other screens or a reservation request, and
 * replaces the page with a retry view when loading fails.
 */
package cn.torrevan.kingdom.wy.activity.webview.building;

import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.databinding.LeaseRoomBinding;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.model.User;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.ShareDialog;
import cn.torrevan.kingdom.wy.util.SoftKeyboardFixer;
import cn.torrevan.kingdom.wy.util.StatusBarUtil;
import cn.torrevan.kingdom.wy.util.StringUtil;
import cn.torrevan.kingdom.wy.util.UiUtils;
import cn.torrevan.kingdom.wy.widget.InputDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 租赁房间详情
 */

public class LeaseRoomDetailActivity extends AppCompatActivity {
    /**
     * Set by onCreate before anything else runs; the handlers and the WebViewClient reach every
     * view through it.
     */
    private LeaseRoomBinding binding;
    /**
     * Sent as collectId in favourite requests and as lid in the reservation request; it is "0"
     * when the intent carries no room id.
     */
    private String roomId;
    private String pageTitle;
    /**
     * Set once showErrorPage has swapped in the error view; nothing in this class clears it.
     */
    boolean hasLoadError;

    /**
     * The address that is loaded, and also the address the share dialog passes on.
     */
    private String pageUrl;

    private WebSettings webSettings;
    private View errorView;

    /**
     * Read once, when the activity object is constructed; loadCollectState uses this copy, while
     * the star's click listener reads the login user again on each tap.
     */
    private User currentUser = MyApplication.getInstance().getLoginUser();

    /**
     * 收藏及预约请求使用的类型
     */
    private int collectType = 2;
    /**
     * 是否已收藏
     */
    private boolean collected = false;

    /**
     * Asks for page 1 with one row of this user's favourites, filtered by type and room id, so an
     * empty result list means the room is not collected; collectStateHandler reads the reply.
     * onCreate calls this only when the user is logged in.
     */
    public void loadCollectState() {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("userCode", String.valueOf(currentUser.getUserCode()));
        attributes.put("collectType", String.valueOf(collectType));
        attributes.put("collectId", String.valueOf(roomId));
        attributes.put("page", String.valueOf(1));
        attributes.put("rows", String.valueOf(1));

        ApiRequests.sendPagedRequest(this, attributes, FunctionIds.funcIdCode1101403, collectStateHandler);
    }

    /**
     * 获取收藏状态结果处理
     */
    Handler collectStateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled as a reply; any other code leaves both the flag and the
            // icon unchanged.
            if (msg.what == 1) {
                ResponseResult response = (ResponseResult) msg.obj;
                String json = response.getDataJson();
                // Only the exact text "[]" counts as not collected; any other reply text sets the
                // flag and shows the yellow star.
                if ("[]".equals(json)) {
                    //否
                    binding.titleBar.collectIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_collect));
                } else {
                    //是
                    collected = true;
                    binding.titleBar.collectIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_collect_yellow));
                }
            }
        }

    };

    /**
     * 收藏操作结果处理
     */
    Handler collectAddHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The flag changes only when a successful reply arrives, so until then further
                // taps keep sending the same add request.
                collected = true;
                binding.titleBar.collectIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_collect_yellow));
            }
        }

    };
    /**
     * 取消收藏结果处理
     */
    Handler collectRemoveHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                collected = false;
                binding.titleBar.collectIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_collect));
            }
        }

    };

    /**
     * Shows a success toast for what == 1 and a failure toast for any other code.
     */
    Handler reserveResultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                UiUtils.showToast(LeaseRoomDetailActivity.this, "预约成功");
            } else {
                UiUtils.showToast(LeaseRoomDetailActivity.this, "预约失败");
            }
        }

    };

    public void btnBakOnClick(View v) {
        finish();
    }

    /**
     * From KitKat on, content is drawn under the status bar and statusBarView is sized to the
     * status bar height to fill the gap; Lollipop and later also get layout flags and a bar
     * colour. Below KitKat nothing here changes.
     */
    private void initStatusBar() {
        // 设置沉浸式状态栏，并设置高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setStatusBarColor(getResources().getColor(R.color.new_backgroup));
            } else {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            binding.statusBarView.setVisibility(View.VISIBLE); //设置小黑条可见
            int statusBarHeight = SoftKeyboardFixer.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.statusBarView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            binding.statusBarView.setLayoutParams(layoutParams);
            StatusBarUtil.setStatusBarDarkMode(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_webview_lease_room);
        initStatusBar();
        SoftKeyboardFixer.assistActivity(this);
        // The starting intent must carry extras. A missing "roomid" gives "0", and a missing "url"
        // gives an empty string, which selects the default address below.
        roomId = getIntent().getExtras().getString("roomid", "0");
        pageUrl = getIntent().getExtras().getString("url", "");
        //标题栏返回按钮
        binding.titleBar.backView.setVisibility(View.VISIBLE);

        // 标题栏收藏按钮
        binding.titleBar.collectIv.setVisibility(View.VISIBLE);
        String userAgentString = binding.webView.getSettings().getUserAgentString();
        // The ";hxzjsapp" suffix is added to the WebView's default user agent, so every request
        // from this page carries it.
        binding.webView.getSettings().setUserAgentString(userAgentString+";hxzjsapp");
        // Images stay blocked until onPageFinished turns them back on, so the rest of the page is
        // not held up by image downloads.
        binding.webView.getSettings().setBlockNetworkImage(true);
        if (StringUtil.isEmpty(pageUrl)) {
            // With no address given, the detail address is built from roomId.
            pageUrl = String.format("http://api.example/wypt-web/h5Show/leaseDetail?leaseDetailId=%s&isCollect=1", roomId);
        } else {
            // The leaseDetailId parameter; an address without one keeps the id above.
            String id = Uri.parse(pageUrl).getQueryParameter("leaseDetailId");
            // For example, an address ending in "?leaseDetailId=57" sets roomId to "57", so
            // favourite and reservation requests name the room the page shows.
            roomId = id != null ? id : roomId;
        }

        // Without a login, the star keeps the icon set by the layout and collected stays false.
        if (CommonUtils.isLoggedIn(this)) {
            //获取收藏状态
            loadCollectState();
        }
        initWebView();

        CommonUtils.recordEvent(LeaseRoomDetailActivity.this, "HouseDetailVC");

        binding.titleBar.collectIv.setVisibility(View.VISIBLE);
        // checkLoginWithToast gates each tap. The collected flag picks the add request
        // (funcIdCode1101401) or the remove request (funcIdCode1101402), and the matching handler
        // then flips the flag.
        binding.titleBar.collectIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.checkLoginWithToast(LeaseRoomDetailActivity.this)) {
                    if (!collected) {
                        Map<String, String> attrs = new HashMap<String, String>();
                        attrs.put("collectType", String.valueOf(collectType));
                        attrs.put("collectId", String.valueOf(roomId));
                        attrs.put("userCode", String.valueOf(MyApplication.getInstance().getLoginUser().getUserCode()));
                        ApiRequests.sendCommonRequest(LeaseRoomDetailActivity.this, attrs, FunctionIds.funcIdCode1101401, collectAddHandler);
                    } else {
                        Map<String, String> attrs = new HashMap<String, String>();
                        attrs.put("collectType", String.valueOf(collectType));
                        attrs.put("collectId", String.valueOf(roomId));
                        attrs.put("userCode", String.valueOf(MyApplication.getInstance().getLoginUser().getUserCode()));
                        ApiRequests.sendCommonRequest(LeaseRoomDetailActivity.this, attrs, FunctionIds.funcIdCode1101402, collectRemoveHandler);
                    }
                }
            }
        });
    }

    /**
     * pageTitle stays null until a page finishes loading with a non-empty title.
     */
    public void btnShareOnClick(final View v) {
        new ShareDialog(LeaseRoomDetailActivity.this, pageTitle, pageUrl);

    }

    private void initWebView() {
        binding.webView.getSettings().setJavaScriptEnabled(true);
        webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        binding.webView.addJavascriptInterface(this, "android");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        binding.webView.setWebViewClient(webViewClient);
        binding.webView.loadUrl(pageUrl);

    }

    /**
     * WebViewClient
     */
    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showErrorPage();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The loading overlay is hidden on every finish, including pages that turn out to be
            // errors.
            binding.loadingOver.setVisibility(View.GONE);

            String title = view.getTitle();
            // A page whose title is "error" is handled the same way as a failed load.
            if ("error".equals(title)) {
                showErrorPage();
            } else {
                if (!TextUtils.isEmpty(title)) {
                    binding.titleBar.titleTv.setText(title);
                    pageTitle = title;
                }

            }
            // Lifts the image block set in onCreate once the page has finished.
            binding.webView.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // toleaseDetail: links are consumed, so the WebView never tries to load them as
            // addresses.
            if (url.startsWith("toleaseDetail:")) {

                String resId = url.split(":")[1];

                return true;
            } else if (url.startsWith("tel:")) {
                // The number is the text between the first and second colon; for example,
                // "tel:123" gives "123".
                CommonUtils.showCallDialog(LeaseRoomDetailActivity.this, url.split(":")[1]);
                return true;
            } else if (url.startsWith("backlease:")) {
                //跳到租赁详情
                Intent intent = new Intent(LeaseRoomDetailActivity.this, LeaseDetailActivity.class);
                // For example, "backlease:8" opens LeaseDetailActivity with id "8".
                intent.putExtra("id", url.split(":")[1]);
                startActivity(intent);
                return true;
            } else if (url.startsWith("azsubcontact:")) {
                // Asks the page's azSubContact() script for the contact number; the callback
                // receives the script's result encoded as JSON text.
                binding.webView.evaluateJavascript("javascript:azSubContact()", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        handleValue((String) value);
                    }
                    public void handleValue(final String mobile) {
                        // The text "false" means the page rejected the number; a null result does
                        // nothing.
                        if ("false".equals(mobile)) {
                            UiUtils.showToast(getApplicationContext(), "手机号码输入有误");
                        } else if (mobile != null) {
                            // JSON strings arrive quoted, so the quotes are stripped; for example,
                            // "\"123\"" becomes "123".
                            final String contact = mobile.replaceAll("\"", "");
                            InputDialog.ResultListener listener = new InputDialog.ResultListener() {
                                @Override
                                public void onResult(Dialog dialog, boolean confirmed, String inputText) {
                                    if (confirmed) {
                                        Map<String, String> attrs = new HashMap<String, String>();
                                        attrs.put("type", String.valueOf(collectType));
                                        //预约联系方式
                                        attrs.put("contact", contact);
                                        attrs.put("lid", roomId);
                                        // The reservation sends collectType as "type", the
                                        // stripped contact and roomId as "lid"; the dialog is
                                        // dismissed here only after a confirmation.
                                        ApiRequests.sendCommonRequest(LeaseRoomDetailActivity.this, attrs, FunctionIds.funcIdCode6001401, reserveResultHandler);
                                        dialog.dismiss();
                                    }
                                }
                            };
                            new InputDialog(LeaseRoomDetailActivity.this,R.style.comment_dialog,2,"确认申请预约？",listener).show();

                        }
                    }
                });
                return true;
            }
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            String lowerUrl = url.toLowerCase();
            // Only addresses containing "wypt-web" or "amap.com" (in any letter case) get the
            // default handling; every other request gets an empty response, so those resources
            // stay blank.
            if (lowerUrl.contains("wypt-web") || lowerUrl.contains("amap.com")) {
                return super.shouldInterceptRequest(view, lowerUrl);
            } else {
                return new WebResourceResponse(null, null, null);
            }
        }
    };


    @JavascriptInterface
    public void gotoMap(String address) {

    }


    protected void showErrorPage() {
        // Expects the WebView's parent to be a LinearLayout. The loop removes children from the
        // front until one is left, and the error view then goes in at index 0. For example, with
        // three children the first two are removed. On a repeated call the earlier error view is
        // removed first, so it is never added twice.
        LinearLayout webParentView = (LinearLayout) binding.webView.getParent();

        initErrorView();
        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webParentView.addView(errorView, 0, layoutParams);
        hasLoadError = true;
    }

    /**
     * Inflates the error view once and reuses it on later failures.
     */
    protected void initErrorView() {
        if (errorView == null) {
            errorView = View.inflate(this, R.layout.activity_url_error, null);
            RelativeLayout retryBtn = errorView.findViewById(R.id.online_error_btn_retry);
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new instance of the page loads it again: onCreate can't run twice here.
                    recreate();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent's resume and pause calls are paired in onResume and onPause for session
        // statistics.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
