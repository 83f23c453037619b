/*
 * Shows a service page in a WebView, choosing it by an integer "type" extra (default 1) that is
 * formatted into a fixed portal URL. onCreate sets the layout, the screen title and the user
 * agent, then initWebView attaches webViewClient and loads the page. The client lets through only
 * requests whose URL contains "wypt-web" or "amap.com", and it sends "tel:" links to a call
 * dialog. On finish, the client either shows the error view or stores the page's own title and URL
 * for sharing. The screen title keeps the extra, or the default text, for as long as the activity
 * lives.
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

public class HouseKeepterActivity extends BaseActivity{
	 private LinearLayout loadingLayout;
	 private WebView webView;
	 private WebSettings webSettings;
	 boolean errorShown;
	 private View errorView ;
	 /**
	  * Read from the intent; with type 1 the page loaded is ".../h5Show/service?type=1".
	  */
	 private int type ;
	 /**
	  * title is the screen title taken from the intent. pageTitle and pageUrl come from the
	  * finished page and stay null until one finishes with a usable title.
	  */
	 private String title,pageUrl,pageTitle;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_webview_housekeepter);
		type = getIntent().getExtras().getInt("type",1);
		title = getIntent().getExtras().getString("title","服务管家");
		
		this.setTitle(title);
		this.findView(R.id.share_iv).setVisibility(View.VISIBLE);
		 webView = this.findViewById(R.id.webView);
         String uaString =  webView.getSettings().getUserAgentString();
         webView.getSettings().setUserAgentString(uaString + ";hxzjsapp");
         // Network images wait until onPageFinished re-enables them.
         webView.getSettings().setBlockNetworkImage(true);
         
		 loadingLayout = findViewById(R.id.loading_over);
		 this.initWebView();
	}
	
	@Override
	public void btnShareOnClick(View v){
		// Shares the page's title, not the screen title, so the shared text is whatever the loaded
		// page declares.
		new ShareDialog(this, pageTitle,pageUrl);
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
         webView.loadUrl(String.format("http://portal.example/wypt-web/h5Show/service?type=%s", type));
	 }
	 
	 protected void showErrorPage() {

         LinearLayout webParentView = (LinearLayout) webView.getParent();

         createErrorView();
         // Keeps only the last child of the parent and puts the reused error view before it: [a,
         // webView] becomes [errorView, webView]. Repeating the call leaves the same two children.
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
	        // Inflated at most once, so the retry listener below is attached a single time.
	        if (errorView == null) {
	            errorView = View.inflate(this, R.layout.activity_url_error, null);

	            RelativeLayout retryBtn = errorView.findViewById(R.id.online_error_btn_retry);
	            retryBtn.setOnClickListener( new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    // Takes the error view out of the old layout, then runs onCreate again with no
	                    // saved state, which sets the layout anew and reloads.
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
	            if(url.startsWith("tel:")){
	            	// For "tel:400123" the dialog gets "400123"; consuming the URL by returning
	            	// true keeps the WebView on the current page.
	            	CommonUtils.showCallDialog(HouseKeepterActivity.this, url.split(":")[1]);
	                return true;
	            }
	            return false;
	        }
		 
		 @Override
	        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			 	// Matching ignores case because the URL is lowercased first. Requests without
			 	// "wypt-web" or "amap.com" are answered with an empty response and never reach the
			 	// network.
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
	        	// This local shadows the pageTitle field, which is why the assignment below
	        	// qualifies the field with the activity.
	        	String pageTitle = view.getTitle();
	        	// An "error" title triggers the error view. A null or empty title keeps the
	        	// previous share data.
	        	if("error".equals(pageTitle)){
	        		showErrorPage();
	        	}else if(!TextUtils.isEmpty(pageTitle)){
	        		HouseKeepterActivity.this.pageTitle = pageTitle;
	        		pageUrl = url;
	        	}
	        	
	        	// Always re-enables images, whether the page was good or swapped for the error
	        	// view.
	        	webView.getSettings().setBlockNetworkImage(false);

	        }
	        
	        @Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        	// Load errors reported here reach the same showErrorPage path as an "error" page
	        	// title.
	        	showErrorPage();
	        }
	};
	
	
	@Override
    public void onResume() {
        super.onResume();
        // Session tracking in the Umeng analytics agent is paired with onPause below.
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
