/*
 * Shows a notice page chosen by a string "id" extra (default "0") in a WebView. It also records a
 * "DetailInfo" event through CommonUtils each time onCreate runs. initWebView attaches
 * webViewClient and loads the notice URL. The client lets through only requests whose URL contains
 * "wypt-web" or "amap.com" and leaves every link to load inside the WebView. When a page finishes,
 * its title becomes the screen title right away, and a usable title together with the URL is kept
 * for the share button.
 */
package cn.torrevan.kingdom.wy.activity.webview;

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
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.ShareDialog;

import com.umeng.analytics.MobclickAgent;

public class NewsActivity extends BaseActivity{
	 private LinearLayout loadingLayout;
	 private WebView webView;
	 private WebSettings webSettings;
	 boolean errorShown;
	 private View errorView ;
	 /**
	  * title and pageUrl are only filled in by onPageFinished, so sharing before the first good
	  * page passes nulls.
	  */
	 private String id,title,pageUrl;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_webview_news);
		// The id is put into the URL unchanged, so the default loads ".../h5Show/notice?id=0".
		id = getIntent().getExtras().getString("id","0");
		
		// No screen title is set here; onPageFinished supplies it from the page.
		this.findView(R.id.share_iv).setVisibility(View.VISIBLE);
		 webView = this.findViewById(R.id.webView);
         String uaString =  webView.getSettings().getUserAgentString();
         webView.getSettings().setUserAgentString(uaString + ";hxzjsapp");
         // Images stay blocked until onPageFinished, letting the text show first.
         webView.getSettings().setBlockNetworkImage(true);
         
		 loadingLayout = findViewById(R.id.loading_over);
		 this.initWebView();
		 // Runs on every onCreate, including the one the retry button triggers.
		 CommonUtils.recordEvent(this, "DetailInfo");
		
	}
	
	@Override
	public void btnShareOnClick(View v){
		new ShareDialog(this, title,pageUrl);
	}
	 
	 private void initWebView(){
		 webView.getSettings().setJavaScriptEnabled(true);
         webSettings = webView.getSettings();

         webSettings.setJavaScriptEnabled(true);//设置WebView属性，能够执行Javascript脚本 
         webSettings.setSupportZoom(false);
         webSettings.setBuiltInZoomControls(true); 
         webSettings.setDomStorageEnabled(true);
         webSettings.setUseWideViewPort(true);
 
         webView.setWebViewClient(webViewClient);
         webView.loadUrl(String.format("http://portal.example/wypt-web/h5Show/notice?id=%s", id));
	 }
	 
	 protected void showErrorPage() {

         LinearLayout webParentView = (LinearLayout) webView.getParent();

         createErrorView();
         // Strips children from the front until one remains, then inserts the error view first:
         // [x, y, webView] ends as [errorView, webView].
         while (webParentView.getChildCount() > 1)
         {
             webParentView.removeViewAt(0);
         }

         //网页错误提示页面

         LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.FILL_PARENT,
                 LinearLayout.LayoutParams.FILL_PARENT);
         webParentView.addView(errorView, 0, lpParams);
         errorShown = true;

	 }
	 
	 protected void createErrorView() {
	        // The error view and its retry listener are created only on the first failure.
	        if (errorView == null) {
	            errorView = View.inflate(this, R.layout.activity_url_error, null);

	            RelativeLayout retryBtn = errorView.findViewById(R.id.online_error_btn_retry);
	            retryBtn.setOnClickListener( new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    // Takes the error view out of the old layout, then runs onCreate again with no
	                    // saved state: new layout, reload, and another event.
	                    ((LinearLayout) errorView.getParent()).removeView(errorView);
	                    onCreate(null);
	                }
	            });
	            //按空白处 不做任何事情
	            errorView.setOnClickListener(null);
	        }
	   }
	 

	 
	 
	WebViewClient webViewClient = new WebViewClient(){
		 @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 // No URL is intercepted here, so every link, including "tel:", goes to the WebView
			 // itself.
			 return false;
        }
		 
		 @Override
	        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			 	// The lowercased URL decides; anything lacking both "wypt-web" and "amap.com"
			 	// receives an empty response with null type, encoding and data.
			 	url = url.toLowerCase();
			 	WebResourceResponse response = null;
			 	if(url.contains("wypt-web")||url.contains("amap.com")){
			 		response = super.shouldInterceptRequest(view, url);
			 	}else {
			 		response = new WebResourceResponse(null,null,null);
			 	}
	             return response;
	        }
	        
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	loadingLayout.setVisibility(View.GONE);
	        	String pageTitle = view.getTitle();
	        	// Set before the checks below, so an "error" or empty page title is also shown as
	        	// the screen title.
	        	NewsActivity.this.setTitle(pageTitle);
	        	// Only a non-empty title other than "error" updates the share data.
	        	if("error".equals(pageTitle)){
	        		showErrorPage();
	        	}else if(!TextUtils.isEmpty(pageTitle)){
	        		title = pageTitle;
	        		pageUrl = url;
	        	}
	        	// Images are unblocked after every finished load, whatever its outcome.
	        	webView.getSettings().setBlockNetworkImage(false);

	        }
	        
	        @Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        	// Network failures share the error view with pages titled "error".
	        	showErrorPage();
	        }
	};
	

	@Override
    public void onResume() {
        super.onResume();
        // Analytics resume here and pause in onPause keep the Umeng session calls paired.
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
