/*
 * Shows one notice as a web page. The Notice passed under the intent extra notice supplies the id
 * that goes into the page address, and the page loads once in onCreate with JavaScript and DOM
 * storage enabled and zoom off.
 */
package cn.torrevan.kingdom.wy.activity.service.enterprise;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.model.Notice;

public class NoticedetailActivity extends BaseActivity {

    private Notice notice;
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice_detail);
        setTitle("详情");
        // WynoticeActivity puts the tapped Notice under this key; the cast requires the extra to
        // be a Notice.
        notice = (Notice) getIntent().getSerializableExtra("notice");

        webView = findView(R.id.webView);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Pages whose certificate fails validation are not loaded
                sslErrorHandler.cancel();
            }
        });
        // The id is inserted through %s, so its string form goes into the query.
        webView.loadUrl(String.format("http://portal.example/wypt-web/h5Show/notice?id=%s", notice.getId()));
    }
}
