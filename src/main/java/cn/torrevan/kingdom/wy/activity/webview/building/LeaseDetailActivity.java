/*
 * Shows one lease listing in a WebView and lets the user add it to or remove it from favourites
 * and send a booking request. onCreate resolves leaseId and the page URL from the Intent extras.
 * If the user is logged in, it queries the favourite state, then wires the collect button and
 * calls initWebView to load the page. Server replies come back through Handler fields, where what
 * == 1 means success; they update the shared collected flag and the icon, and the collect button
 * reads that flag to choose its request. webViewClient sends custom-scheme and foreign links to
 * other screens or dialogs, blocks most subresources, and swaps in a reusable error view when a
 * load fails.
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
import android.view.ViewGroup;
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
import cn.torrevan.kingdom.wy.activity.map.BuildingsMarkerActivity;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.databinding.LeaseDetailBinding;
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

public class LeaseDetailActivity extends AppCompatActivity {

    private String url;
    private String leaseId;
    private String title;
    boolean errorShown;
    private View errorView;
    private WebSettings webSettings;
    private LeaseDetailBinding binding;

    /**
     * Sent as collectType in every favourite request and as type in the booking request; nothing
     * in this class changes it.
     */
    private int collectType = 1;
    /**
     * Chooses between the add and remove request on a collect-button tap; only the query, add and
     * remove handlers change it, and only on a reply with what 1.
     */
    private boolean collected = false;

    /**
     * Read once when the activity object is built; queryCollectStatus uses this copy, while the
     * click listener asks MyApplication for the login user again at tap time.
     */
    private User user = MyApplication.getInstance().getLoginUser();

    public void btnBakOnClick(View v) {
        finish();
    }

    /**
     * Sends a paged request (page 1, 8 rows) keyed by user, collectType and leaseId; the reply
     * goes to collectQueryHandler. onCreate calls this only after CommonUtils.isLoggedIn passes,
     * because it reads user.
     */
    public void queryCollectStatus() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userCode", String.valueOf(user.getUserCode()));
        paramMap.put("collectType", String.valueOf(collectType));
        paramMap.put("collectId", String.valueOf(leaseId));
        paramMap.put("page", String.valueOf(1));
        paramMap.put("rows", String.valueOf(8));
        ApiRequests.sendPagedRequest(this, paramMap, FunctionIds.funcIdCode1101403, collectQueryHandler);
    }

    /**
     * A reply whose data JSON is exactly "[]" keeps the plain icon and leaves collected false; any
     * other data text marks the lease collected. Replies with what other than 1 change nothing.
     */
    Handler collectQueryHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ResponseResult result = (ResponseResult) msg.obj;
                if ("[]".equals(result.getDataJson())) {
                    binding.titleBar.collectButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_collect));
                } else {
                    collected = true;
                    binding.titleBar.collectButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_collect_yellow));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_webview_lease_detail);
        setupStatusBar();
        SoftKeyboardFixer.assistActivity(this);
        // The launching Intent must carry extras; a missing id defaults to "0".
        leaseId = getIntent().getExtras().getString("id","0");
        url = this.getIntent().getExtras().getString("url","");
        // With no url extra, the portal lease page is built from leaseId; for example, id 42 gives
        // leaseId=42&isCollect=1 in the query.
        if (StringUtil.isEmpty(url)) {
            url = String.format("http://portal.example/wypt-web/h5Show/lease?leaseId=%s&isCollect=1", leaseId);
        } else {
            // The leaseId parameter; an address without one keeps the id above.
            String id = Uri.parse(url).getQueryParameter("leaseId");
            leaseId = id != null ? id : leaseId;
        }
        if (CommonUtils.isLoggedIn(this)) {
            queryCollectStatus();
        }
        SoftKeyboardFixer.assistActivity(this);
        binding.titleBar.rightButton.setVisibility(View.VISIBLE);
        binding.titleBar.collectButton.setVisibility(View.VISIBLE);
        // The tap does nothing unless checkLoginWithToast passes. The collected flag picks the add
        // or remove request, and the matching handler flips the flag once the server answers.
        binding.titleBar.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.checkLoginWithToast(LeaseDetailActivity.this)) {
                    if (!collected) {
                        Map<String, String> paramMap = new HashMap<String, String>();
                        paramMap.put("collectType", String.valueOf(collectType));
                        paramMap.put("collectId", String.valueOf(leaseId));
                        paramMap.put("userCode", String.valueOf(MyApplication.getInstance().getLoginUser().getUserCode()));
                        ApiRequests.sendCommonRequest(LeaseDetailActivity.this, paramMap, FunctionIds.funcIdCode1101401, collectAddHandler);
                    } else {
                        Map<String, String> paramMap = new HashMap<String, String>();
                        paramMap.put("collectType", String.valueOf(collectType));
                        paramMap.put("collectId", String.valueOf(leaseId));
                        paramMap.put("userCode", String.valueOf(MyApplication.getInstance().getLoginUser().getUserCode()));
                        ApiRequests.sendCommonRequest(LeaseDetailActivity.this, paramMap, FunctionIds.funcIdCode1101402, collectRemoveHandler);
                    }
                }
            }
        });
        // Appends a marker to the user agent string, which the loaded pages can see.
        String userAgent = binding.webView.getSettings().getUserAgentString();
        binding.webView.getSettings().setUserAgentString(userAgent + ";hxzjsapp");
        // Images stay blocked until onPageFinished lifts the block, so the first load runs without
        // network images.
        binding.webView.getSettings().setBlockNetworkImage(true);
        initWebView();
        CommonUtils.recordEvent(this, "MansionDetailVC");
    }

    /**
     * On API 19 and up, lets content run under the status bar and gives statusBarView the status
     * bar height so the title bar sits below it; below 19 the window and statusBarView are left as
     * the layout set them.
     */
    private void setupStatusBar() {
        //获取系统的版本号
        int currentApiVersion = Build.VERSION.SDK_INT;
        //版本不低于4.4时处理状态栏
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            //版本不低于5.0
            if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                this.getWindow().getDecorView().setSystemUiVisibility(flag);
                this.getWindow().setStatusBarColor(getResources().getColor(R.color.new_backgroup));
            } else {
                WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
                localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            binding.statusBarView.setVisibility(View.VISIBLE);
            int statusHeight = SoftKeyboardFixer.getStatusBarHeight(this);
            LinearLayout.LayoutParams lpm = (LinearLayout.LayoutParams) binding.statusBarView.getLayoutParams();
            lpm.height = statusHeight;
            binding.statusBarView.setLayoutParams(lpm);
            StatusBarUtil.setStatusBarDarkMode(this);
        }
    }

    /**
     * Shares the latest title set by onPageFinished together with the URL resolved in onCreate,
     * not the page shown at the time; title is null until a page finishes with a non-empty title.
     */
    public void btnShareOnClick(View v) {
        new ShareDialog(this, title, url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause so the analytics library sees when this screen is in
        // front.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Success marks the lease collected and shows the yellow icon; any other reply leaves the
     * state and icon as they were.
     */
    Handler collectAddHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                collected = true;
                binding.titleBar.collectButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_collect_yellow));
            }
        }
    };

    Handler collectRemoveHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                collected = false;
                binding.titleBar.collectButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_collect));
            }
        }
    };

    /**
     * Any reply other than what 1 is reported to the user as a booking failure.
     */
    Handler bookHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                UiUtils.showToast(LeaseDetailActivity.this, "预约成功");
            }else{
                UiUtils.showToast(LeaseDetailActivity.this, "预约失败");
            }
        }

    };

    /**
     * The android object, which exposes gotoMap to page scripts, is added only when the starting
     * URL is on the portal path. It is added before loadUrl so the first page can reach it.
     */
    private void initWebView() {
        binding.webView.getSettings().setJavaScriptEnabled(true);
        webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (url.startsWith("http://portal.example/wypt-web/")) {
            binding.webView.addJavascriptInterface(this, "android");
        }
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        binding.webView.setWebViewClient(webViewClient);
        binding.webView.loadUrl(url);
    }

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showErrorView();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            binding.loadingView.setVisibility(View.GONE);
            String title = view.getTitle();
            if ("error".equals(title)) {
                showErrorView();
            } else {  //更新title
                if(!TextUtils.isEmpty(title)) {
                    binding.titleBar.titleText.setText(title);
                    LeaseDetailActivity.this.title = title;
                }
            }
            binding.webView.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the text between the first and second colon is passed on; for example,
            // "tzmap:abc:1" sends "abc" as info.
            if (url.startsWith("tzmap:")) {
                String[] urlPair = url.split(":");
                Intent intent = new Intent(LeaseDetailActivity.this, BuildingsMarkerActivity.class);
                intent.putExtra("info",urlPair[1]);
                startActivity(intent);
                return true;
            } else if (url.startsWith("tel:")) {
                // Same split as above: the number is the text after "tel:" up to any further
                // colon.
                String phone = url.split(":")[1];
                CommonUtils.showCallDialog(LeaseDetailActivity.this, phone);
                return true;
            } else if ((url.startsWith("http://") || url.startsWith("https://")) && !url.startsWith("http://portal.example/wypt-web/h5Show/lease?leaseId=")) {
                Intent intent = new Intent(LeaseDetailActivity.this, LeaseRoomDetailActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            } else if(url.startsWith("azsubcontact:")) {
                // Runs the page's azSubContact function; the callback gets the result as JSON
                // text, so a string arrives wrapped in quotes and a boolean false arrives as the
                // bare word false.
                binding.webView.evaluateJavascript("javascript:azSubContact()", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object o) {
                        handleContact((String)o);
                    }

                    public void handleContact(String s) {
                        // A false result means the page rejected the phone number, so a toast is
                        // shown instead of the dialog; a null result does nothing.
                        if("false".equals(s)){
                            UiUtils.showToast(getApplicationContext(), "手机号码输入有误");
                        }else {
                            if(s != null) {
                                // Strips every double quote from the JSON text; for example,
                                // "\"abc\"" becomes abc.
                                final String contact = s.replaceAll("\"", "");
                                InputDialog inputDialog = new InputDialog(LeaseDetailActivity.this, R.style.comment_dialog, 2, "确认申请预约？", new InputDialog.ResultListener() {
                                    @Override
                                    public void onResult(Dialog dialog, boolean confirmed, String commentText) {
                                        // Only a confirmed answer sends the booking, with the
                                        // stripped contact and leaseId as lid, and dismisses the
                                        // dialog here; bookHandler reports the outcome.
                                        if (confirmed) {
                                            Map<String, String> paramMap = new HashMap<String, String>();
                                            paramMap.put("type",String.valueOf(collectType));
                                            paramMap.put("contact",contact);
                                            paramMap.put("lid",leaseId);
                                            ApiRequests.sendCommonRequest(LeaseDetailActivity.this, paramMap, FunctionIds.funcIdCode6001401, bookHandler);
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                inputDialog.show();
                            }
                        }
                    }
                });
                return true;
            } else {
                // Other URLs, including the lease pages let through above, are loaded by the web
                // view itself.
                return false;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A request whose lowercased URL contains neither wypt-web nor amap.com gets an empty
            // response with no MIME type, encoding or data, so nothing is fetched. Matching
            // requests get the default handling.
            String lowerUrl = url.toLowerCase();
            if(lowerUrl.contains("wypt-web") || lowerUrl.contains("amap.com")) {
                return super.shouldInterceptRequest(view, lowerUrl);
            } else {
                return new WebResourceResponse(null,null,null);
            }
        }

    };

    /**
     * Does nothing if the web view has no parent. Otherwise it removes children from the front
     * until only the last one is left, then puts the shared error view first so it fills the
     * parent. The cast assumes the parent is a LinearLayout.
     */
    protected void showErrorView() {
        LinearLayout webParentView = (LinearLayout) binding.webView.getParent();
        if (null != webParentView) {
            createErrorView();
            while (null != webParentView && webParentView.getChildCount() > 1) {
                webParentView.removeViewAt(0);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            webParentView.addView(errorView, 0, lp);
            errorShown = true;
        }
    }

    /**
     * Inflates the error view on first use and reuses it for every later error.
     */
    protected void createErrorView() {
        if (null == errorView) {
            errorView = View.inflate(this, R.layout.activity_url_error, null);
            RelativeLayout button = errorView.findViewById(R.id.online_error_btn_retry);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new instance of the page loads it again: onCreate can't run twice here.
                    recreate();
                }
            });
            // Sets no click action but still makes the error view clickable, so taps on it are
            // consumed and do not reach the views beneath.
            errorView.setOnClickListener(null);
        }
    }

    /**
     * Page script calls this as android.gotoMap(info) when initWebView registered the interface;
     * it opens the map screen the same way a tzmap: link does. WebView calls it on a background
     * thread, not the UI thread.
     */
    @JavascriptInterface
    public void gotoMap(String info) {
        Intent intent = new Intent(LeaseDetailActivity.this, BuildingsMarkerActivity.class);
        intent.putExtra("info",info);
        startActivity(intent);
    }
}
