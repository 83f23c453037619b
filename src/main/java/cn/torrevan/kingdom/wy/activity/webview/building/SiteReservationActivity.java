/*
 * Shows a fixed site-reservation list page in a WebView and lets the user share the list address.
 * onCreate sets the layout, shows the share icon, tags the user agent and blocks images, then
 * calls initWebView, which configures the settings and loads the list. The WebViewClient hides the
 * loading overlay and restores images and the title when a page finishes. It opens
 * SiteReservationDetailActivity for tofield: links and swaps in a retry view when loading fails.
 */
package cn.torrevan.kingdom.wy.activity.webview.building;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.activity.building.SiteReservationDetailActivity;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.ShareDialog;

import com.umeng.analytics.MobclickAgent;

public class SiteReservationActivity extends BaseActivity {

    boolean hasLoadError;
    private String pageTitle;
    /**
     * Recorded in onPageFinished together with the title, and only when that title is non-empty.
     */
    private String pageUrl;

    private WebView webView;
    private LinearLayout loadingOverlay;
    private WebSettings webSettings;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_news);
        findView(R.id.share_iv).setVisibility(View.VISIBLE);
        webView = findViewById(R.id.webView);

        final String userAgentString = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgentString+";hxzjsapp");
        // Images stay blocked until onPageFinished turns them back on.
        webView.getSettings().setBlockNetworkImage(true);
        loadingOverlay = findViewById(R.id.loading_over);

        initWebView();
    }

    /**
     * Overrides BaseActivity's share handler; it shares the fixed list address, and pageTitle is
     * null until a page finishes with a non-empty title.
     */
    @Override
    public void btnShareOnClick(final View v) {
        new ShareDialog(SiteReservationActivity.this, pageTitle, "http://api.example/wypt-web/h5Show/fieldList");

    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true); //支持viewport属性

        webView.setWebViewClient(webViewClient);

        webView.loadUrl("http://api.example/wypt-web/h5Show/fieldList");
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
            loadingOverlay.setVisibility(View.GONE);

            String title = view.getTitle();
            // A page whose title is "error" is handled the same way as a failed load.
            if ("error".equals(title)) {
                showErrorPage();
            } else {
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                    pageTitle = title;
                    pageUrl = url;

                }

            }
            webView.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The id is the text after the first colon; for example, "tofield:5" records the event
            // and then opens the detail screen with id "5".
            if (url.startsWith("tofield:")) {
                //跳转到场地预定详情
                CommonUtils.recordEvent(SiteReservationActivity.this, "PlaceOrderDetail");
                Intent intent = new Intent(SiteReservationActivity.this, SiteReservationDetailActivity.class);
                intent.putExtra("id", url.split(":")[1]);
                startActivity(intent);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            String lowerUrl = url.toLowerCase();
            // Only addresses containing "wypt-web" (in any letter case) load normally; every other
            // request gets an empty response.
            if (lowerUrl.contains("wypt-web")) {
                return super.shouldInterceptRequest(view, lowerUrl);
            } else {
                return new WebResourceResponse(null, null, null);
            }
        }
    };

    protected void showErrorPage() {
        // Keeps the last child of the WebView's LinearLayout parent, removes the rest and inserts
        // the error view at index 0, filling the parent.
        LinearLayout webParentView = (LinearLayout) webView.getParent();

        initErrorView();
        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webParentView.addView(errorView, 0, layoutParams);
        hasLoadError = true;
    }

    protected void initErrorView() {
        if (errorView == null) {
            errorView = View.inflate(this, R.layout.activity_url_error, null);
            RelativeLayout retryBtn = errorView.findViewById(R.id.online_error_btn_retry);
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LinearLayout) errorView.getParent()).removeView(errorView);
                    onCreate(null);
                }
            });
            errorView.setOnClickListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
