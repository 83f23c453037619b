/*
 * Shows a web page whose URL and screen title arrive as intent extras, in a WebView with
 * JavaScript and DOM storage turned on. onCreate sets the layout and the user agent, and then
 * initWebView attaches webViewClient and starts the load. The client lets through only requests
 * whose URL contains "wypt-web" or "amap.com", and it turns "tel:" links into a call dialog. When
 * a page finishes, the client either swaps in the error view or records the page title and URL
 * that btnShareOnClick hands to ShareDialog. Network images stay blocked until a page finishes
 * loading.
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

public class CommonWebViewActivity extends BaseActivity{
	 private LinearLayout loadingLayout;
	 private WebView webView;
	 private WebSettings webSettings;
	 boolean errorShown;
	 private View errorView ;
	 /**
	  * title and pageUrl stay null until onPageFinished sees a non-empty title other than "error",
	  * so a share before then gets nulls.
	  */
	 private String url,title,pageUrl;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_webview_news);
		// This extra only sets the screen title; the title field used for sharing comes from the
		// loaded page.
		String titleExtra = getIntent().getExtras().getString("title","");
		url = getIntent().getExtras().getString("url","");
		
		this.setTitle(titleExtra);
		this.findView(R.id.share_iv).setVisibility(View.VISIBLE);
		 webView = this.findViewById(R.id.webView);
         String uaString =  webView.getSettings().getUserAgentString();
         // Adds a fixed suffix to the WebView's default user agent string.
         webView.getSettings().setUserAgentString(uaString + ";hxzjsapp");
         // Images are held back so text can render first; onPageFinished lifts the block.
         webView.getSettings().setBlockNetworkImage(true);
         
		 loadingLayout = findViewById(R.id.loading_over);
		 this.initWebView();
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
         // Loads the url extra as given; with no such extra it is the empty string.
         webView.loadUrl(url);
	 }
	 
	 protected void showErrorPage() {

         // The cast needs the WebView's parent to be a LinearLayout, or it throws
         // ClassCastException.
         LinearLayout webParentView = (LinearLayout) webView.getParent();

         createErrorView();
         // Children are removed from the front until one is left, then the error view goes in at
         // index 0: [a, b, c] becomes [c], then [errorView, c]. A second call on [errorView, c]
         // gives the same result, because the reused error view is removed and added again.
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
	        // The error view is inflated once per activity instance and reused, so its retry
	        // listener is attached only on first use.
	        if (errorView == null) {
	            errorView = View.inflate(this, R.layout.activity_url_error, null);

	            RelativeLayout retryBtn = errorView.findViewById(R.id.online_error_btn_retry);
	            retryBtn.setOnClickListener( new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    // Takes the error view out of the old layout, then runs onCreate again with no
	                    // saved state. This sets the layout anew and reloads the page.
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
	            // Opens the call dialog with the text after "tel:" up to any further colon, so
	            // "tel:10086" gives "10086". Returning true stops the WebView from navigating;
	            // other URLs load in place.
	            if(url.startsWith("tel:")){
	            	CommonUtils.showCallDialog(CommonWebViewActivity.this, url.split(":")[1]);
	                return true;
	            }
	            return false;
	        }
		 
		 @Override
	        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			 	// Matching runs on the lowercased URL, so "WYPT-WEB" also passes. A request
			 	// containing neither marker gets an empty response with null type, encoding and
			 	// data instead of being fetched.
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
	        	// A page titled "error" counts as a failed load. An empty or null title leaves the
	        	// screen title and share data as they were.
	        	if("error".equals(pageTitle)){
	        		showErrorPage();
	        	}else if(!TextUtils.isEmpty(pageTitle)){
	        		CommonWebViewActivity.this.setTitle(pageTitle);
	        		title = pageTitle;
	        		pageUrl = url;
	        	}
	        	// Runs for error pages too, so the image block never outlasts the first finished
	        	// load.
	        	webView.getSettings().setBlockNetworkImage(false);

	        }
	        
	        @Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        	showErrorPage();
	        }
	};
	
	

	@Override
    public void onResume() {
        super.onResume();
        // Resume and pause are reported to the Umeng analytics agent in pairs, each after the
        // matching super call.
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
