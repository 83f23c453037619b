/*
 * Robolectric tests for four web-view screens. open builds each screen from an intent and checks
 * the loaded URL and the share button. dials and failsAndRetries then call the screen's
 * WebViewClient callbacks by hand, as the engine would, so each check runs the screen's own
 * handling of tel: links, page-finished, request interception and load errors. failsAndRetries
 * comes last on a page because its retry replaces the WebView, leaving earlier references pointing
 * at the old one.
 */
package cn.torrevan.kingdom.wy;

import static cn.torrevan.kingdom.wy.ServiceTest.next;
import static cn.torrevan.kingdom.wy.ServiceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.torrevan.kingdom.wy.activity.webview.CommonWebViewActivity;
import cn.torrevan.kingdom.wy.activity.webview.HouseKeepterActivity;
import cn.torrevan.kingdom.wy.activity.webview.NewsActivity;
import cn.torrevan.kingdom.wy.activity.webview.ProviderDetailActivity;

/** The service web pages: each loads its url for its extras, dials tel: links, shows its error view with retry and shares the page. */
@RunWith(RobolectricTestRunner.class)
public class ServicePageTest extends AppTest {

    @Test
    public void theCommonPageLoadsItsUrlDialsAndSharesIt() {
        String url = "http://h5.example/wypt-web/h5Show/recomReward";
        Activity page = open(CommonWebViewActivity.class, new Intent().putExtra("url", url).putExtra("title", "推荐有奖"), url);
        assertEquals("推荐有奖", text(page, R.id.actionbar_title));
        WebView web = page.findViewById(R.id.webView);
        // The screen appends its own marker to the web view's user agent.
        assertTrue(web.getSettings().getUserAgentString().endsWith(";hxzjsapp"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A null from shouldInterceptRequest lets the web view fetch the page's own script
        // normally. An outside script instead gets a response with no data, so nothing is loaded
        // for it.
        assertNull(client.shouldInterceptRequest(web, "http://h5.example/wypt-web/js/app.js"));
        assertNull(client.shouldInterceptRequest(web, "http://ads.example/track.js").getData());

        dials(page);
        client.onPageFinished(web, url);
        // onPageFinished hides the loading overlay.
        assertEquals(View.GONE, page.findViewById(R.id.loading_over).getVisibility());
        press(page.findViewById(R.id.share_iv));
        // The copy row of the share dialog puts the page URL on the clipboard.
        press(ShadowDialog.getLatestDialog().findViewById(R.id.share_copy));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getText().toString());
        failsAndRetries(page, url);
    }

    @Test
    public void aHousekeeperPageLoadsItsServiceType() {
        String url = "http://portal.example/wypt-web/h5Show/service?type=3";
        // The int extra 3 becomes the type parameter of the loaded URL.
        Activity page = open(HouseKeepterActivity.class, new Intent().putExtra("type", 3).putExtra("title", "保洁服务"), url);
        assertEquals("保洁服务", text(page, R.id.actionbar_title));
        dials(page);
        failsAndRetries(page, url);
    }

    @Test
    public void newsAndProviderPagesLoadTheirIdAndLeaveTelToThePage() {
        String news = "http://portal.example/wypt-web/h5Show/notice?id=5";
        String provider = "http://portal.example/wypt-web/h5Show/serviceProvider?id=2";
        for (Activity page : new Activity[]{open(NewsActivity.class, new Intent().putExtra("id", "5"), news),
                open(ProviderDetailActivity.class, new Intent().putExtra("id", "2"), provider)}) {
            WebView web = page.findViewById(R.id.webView);
            // Returning false leaves tel: links to the page itself, unlike the two screens checked
            // with dials, which return true.
            assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:075586001234"));
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            // With no title from the page, these screens show the loaded URL in the action bar.
            assertEquals(shadowOf(web).getLastLoadedUrl(), text(page, R.id.actionbar_title));
            failsAndRetries(page, shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongTitleStaysOnOneLineBetweenBackAndShare() {
        String news = "http://portal.example/wypt-web/h5Show/notice?id=5";
        Activity page = open(NewsActivity.class, new Intent().putExtra("id", "5"), news);
        WebView web = page.findViewById(R.id.webView);
        // until the page names itself, its title is its address
        shadowOf(web).getWebViewClient().onPageFinished(web, news);
        // Idling lets the layout pass run, so getLineCount and getLayout reflect the measured
        // title.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TextView title = page.findViewById(R.id.actionbar_title);
        // The back button is the first child of the bar that holds the title.
        View back = ((ViewGroup) title.getParent()).getChildAt(0);
        assertEquals(1, title.getLineCount());
        assertTrue(title.getLayout().getEllipsisCount(0) > 0);
        // The title must start at or right of the back button's right edge and end at or left of
        // the share button.
        assertTrue(left(title) >= left(back) + back.getWidth());
        assertTrue(left(title) + title.getWidth() <= left(page.findViewById(R.id.share_iv)));
    }

    private static int left(View view) {
        int[] at = new int[2];
        // getLocationInWindow fills x at index 0 and y at index 1.
        view.getLocationInWindow(at);
        return at[0];
    }

    private static Activity open(Class<? extends Activity> screen, Intent extras, String url) {
        Activity page = Robolectric.buildActivity(screen, extras).setup().get();
        // Each screen must have loaded its URL during setup, before any callback is fired by hand.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.share_iv).getVisibility());
        return page;
    }

    /** A tel: link asks whether to call the number, and 呼叫 dials it. */
    private static void dials(Activity page) {
        WebView web = page.findViewById(R.id.webView);
        // True means the screen handles the link itself, with a confirm dialog whose message is
        // the bare number.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:075586001234"));
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("075586001234", shadowOf(call).getMessage().toString());
        // The positive button starts ACTION_DIAL, which opens the dialer with the number and does
        // not place the call.
        press(call.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent dial = next(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:075586001234", dial.getDataString());
    }

    /** A failed load shows the error view; its retry button builds the page again and reloads the url; a second failure shows the error view again. */
    private static void failsAndRetries(Activity page, String url) {
        WebView web = page.findViewById(R.id.webView);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, the error a missing network gives.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        View retry = page.findViewById(R.id.online_error_btn_retry);
        assertNotNull(retry);
        press(retry);
        // After the retry the error view is gone, so its button is no longer found.
        assertNull(page.findViewById(R.id.online_error_btn_retry));
        WebView reloaded = page.findViewById(R.id.webView);
        // Reference inequality proves a new WebView was built rather than the old one reloaded.
        assertTrue(reloaded != web);
        assertEquals(url, shadowOf(reloaded).getLastLoadedUrl());
        // The error goes to the new view's own client, proving the rebuilt page wires the error
        // view again.
        shadowOf(reloaded).getWebViewClient().onReceivedError(reloaded, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertNotNull(page.findViewById(R.id.online_error_btn_retry));
    }
}
