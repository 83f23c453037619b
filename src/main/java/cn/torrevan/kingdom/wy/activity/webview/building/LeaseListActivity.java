/*
 * Shows the lease list page in a WebView and hands each tapped listing link to
 * LeaseDetailActivity. The search box opens the keyword screen, and its result reloads the list
 * filtered by that title. onPageFinished records the title and URL of the latest titled page for
 * the share dialog. A load error replaces the content with a retry view that rebuilds the screen
 * by running onCreate again.
 */
package cn.torrevan.kingdom.wy.activity.webview.building;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.activity.building.SearchKeywordActivity;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.ShareDialog;

import com.umeng.analytics.MobclickAgent;

public class LeaseListActivity extends BaseActivity {

    private WebView webView;
    private String shareUrl;
    private String shareTitle;
    private View errorView;
    boolean errorShown;
    private View searchBox;
    private TextView searchTitleText;

    private WebSettings webSettings;

    private LinearLayout loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_lease_list);
        webView = findView(R.id.webView);
        // Same user agent marker and deferred images as the detail screen; onPageFinished lifts
        // the image block.
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent + ";hxzjsapp");
        webView.getSettings().setBlockNetworkImage(true);
        loadingView = findView(R.id.loading_over);
        searchBox = findView(R.id.searchTitle_box);
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeaseListActivity.this, SearchKeywordActivity.class);
                // Request code 400 is matched in onActivityResult.
                startActivityForResult(intent, 400);
            }
        });
        searchTitleText = findView(R.id.search_title_txt);
        initWebView();
        CommonUtils.recordEvent(this, "MansionListVC");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 from the search screen counts. The chosen title is shown in the
        // search box and sent URL-encoded; for example, "a b" becomes a%20b.
        if(requestCode == 400 && resultCode == 200) {
            String searchTitle = data.getStringExtra("searchTitle");
            searchTitleText.setText(searchTitle);
            webView.loadUrl("http://portal.example/wypt-web/h5Show/leaseList?searchTitle="+Uri.encode(searchTitle));
        }
    }

    @Override
    public void btnShareOnClick(View v) {
        // Shares the last finished page that had a non-empty title; both values stay null until
        // such a page finishes.
        new ShareDialog(this, shareTitle, shareUrl);
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl("http://portal.example/wypt-web/h5Show/leaseList");
    }

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showErrorView();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingView.setVisibility(View.GONE);
            String title = view.getTitle();
            if ("error".equals(title)) {
                showErrorView();
            } else {  //更新title
                if(!TextUtils.isEmpty(title)) {
                    shareTitle = title;
                    shareUrl= url;
                }

            }
            webView.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any http or https link outside the list path opens LeaseDetailActivity with the full
            // URL, which reads its leaseId from it; list links and other schemes load here.
            if (!url.startsWith("http://portal.example/wypt-web/h5Show/leaseList")  && (url.startsWith("http://") || url.startsWith("https://"))) {
                Intent intent = new Intent(LeaseListActivity.this, LeaseDetailActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Same filter as the detail screen: only URLs containing wypt-web or amap.com, in any
            // letter case, are fetched, and all others get an empty response.
            String lowerUrl = url.toLowerCase();
            if(lowerUrl.contains("wypt-web") || lowerUrl.contains("amap.com")) {
                return super.shouldInterceptRequest(view, lowerUrl);
            } else {
                return new WebResourceResponse(null,null,null);
            }
        }

    };

    /**
     * Here the parent is used without a null check. The method keeps only the last child, then
     * inserts the error view first so it fills the parent.
     */
    protected void showErrorView() {
        LinearLayout webParentView = (LinearLayout) webView.getParent();
        createErrorView();
        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webParentView.addView(errorView, 0, lp);
        errorShown = true;
    }

    protected void createErrorView() {
        // Built once; the field keeps this view, so the same retry listener serves every later
        // error.
        if (null == errorView) {
            errorView = View.inflate(this, R.layout.activity_url_error, null);
            RelativeLayout button = errorView.findViewById(R.id.online_error_btn_retry);
            button.setOnClickListener(new View.OnClickListener() {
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
