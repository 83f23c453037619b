/*
 * Tests three web-backed lease screens and the keyword search screen by taking the WebView's
 * shadow client and feeding it URLs, errors and JavaScript results as a page would. Custom schemes
 * (azsubcontact:, tel:, tzmap:, backlease:) and detail links are intercepted and become dialogs or
 * started activities, while list paging stays in the WebView. Favourites and viewings land in the
 * stub server's tables, which the tests seed and read back. Favourite rows belong to a user, so
 * loginAs comes before those pages are built. Helpers find the web view under either of its two
 * ids, submit a search, and read an ImageView's source drawable.
 */
package cn.torrevan.kingdom.wy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.torrevan.kingdom.wy.activity.building.SearchKeywordActivity;
import cn.torrevan.kingdom.wy.activity.map.BuildingsMarkerActivity;
import cn.torrevan.kingdom.wy.activity.webview.building.LeaseDetailActivity;
import cn.torrevan.kingdom.wy.activity.webview.building.LeaseListActivity;
import cn.torrevan.kingdom.wy.activity.webview.building.LeaseRoomDetailActivity;
import stubserver.StubServer;

/** The building list, building and room pages (web pages in the app's frame) and the search screen. */
@RunWith(RobolectricTestRunner.class)
public class LeasePageTest extends AppTest {

    /**
     * Base address of the building list page; a search adds a searchTitle query to it, and sharing
     * copies whatever address is current.
     */
    private static final String LIST = "http://portal.example/wypt-web/h5Show/leaseList";

    @Test
    public void listPageSearchesOpensABuildingAndShares() {
        Activity list = Robolectric.buildActivity(LeaseListActivity.class).setup().get();
        WebView web = list.findViewById(R.id.webView);
        assertEquals(LIST, shadowOf(web).getLastLoadedUrl());

        press(list.findViewById(R.id.searchTitle_box));
        // The search box starts the keyword screen for a result; that same intent is used to build
        // a real SearchKeywordActivity, so its result can be handed back.
        Intent search = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(SearchKeywordActivity.class.getName(), search.getComponent().getClassName());
        Activity keyword = Robolectric.buildActivity(SearchKeywordActivity.class, search).setup().get();
        type(keyword, "前海");
        // Only by passing the keyword screen's result code and intent back through receiveResult
        // does the list reload with the title.
        shadowOf(list).receiveResult(search, shadowOf(keyword).getResultCode(), shadowOf(keyword).getResultIntent());
        // The title is UTF-8 percent-encoded: two Chinese characters of three bytes each give six
        // escapes.
        assertEquals(LIST + "?searchTitle=%E5%89%8D%E6%B5%B7", shadowOf(web).getLastLoadedUrl());
        assertEquals("前海", ((TextView) list.findViewById(R.id.search_title_txt)).getText().toString());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A building link returns true and opens the building screen with the full address as its
        // url extra; a next-page link of the list itself returns false, so it loads in place.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://portal.example/wypt-web/h5Show/lease?leaseId=3"));
        Intent building = shadowOf(list).getNextStartedActivity();
        assertEquals(LeaseDetailActivity.class.getName(), building.getComponent().getClassName());
        assertEquals("http://portal.example/wypt-web/h5Show/lease?leaseId=3", building.getStringExtra("url"));
        assertTrue(!client.shouldOverrideUrlLoading(web, LIST + "?page=2"));

        // Finishing the page hides the loading overlay; sharing is then called directly with a
        // null view, and the latest dialog's copy button puts the current address, title query
        // included, on the clipboard.
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, list.findViewById(R.id.loading_over).getVisibility());
        ((LeaseListActivity) list).btnShareOnClick(null);
        press(ShadowDialog.getLatestDialog().findViewById(R.id.share_copy));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LIST + "?searchTitle=%E5%89%8D%E6%B5%B7", clipboard.getText().toString());
    }

    @Test
    public void searchScreenKeepsAndClearsItsHistoryAndOpensHotBuildings() {
        Activity search = Robolectric.buildActivity(SearchKeywordActivity.class).setup().get();
        ViewGroup hot = search.findViewById(R.id.hot_lease);
        // The hot buildings come from a server reply, so the test waits for the two children; in a
        // row, child 1 holds the building name.
        waitFor(() -> hot.getChildCount() == 2);
        ViewGroup row = (ViewGroup) hot.getChildAt(1);
        assertEquals("罗湖国贸大厦", ((TextView) row.getChildAt(1)).getText().toString());
        press(row);
        // The hot row's building id travels as a string extra.
        assertEquals("4", shadowOf(search).getNextStartedActivity().getStringExtra("id"));
        type(search, "福田");
        // Submitting a keyword sets result code 200 and also stores the keyword as history, which
        // the next instance reads back.
        assertEquals(200, shadowOf(search).getResultCode());

        // A fresh instance shows the stored history: the history block is visible and the keyword
        // just sent is its first chip.
        Activity again = Robolectric.buildActivity(SearchKeywordActivity.class).setup().get();
        ViewGroup history = again.findViewById(R.id.history_set);
        assertEquals(View.VISIBLE, again.findViewById(R.id.history_search).getVisibility());
        assertEquals("福田", ((TextView) history.getChildAt(0)).getText().toString());
        press(history.getChildAt(0));
        assertEquals("福田", shadowOf(again).getResultIntent().getStringExtra("searchTitle"));
        // Clearing empties the chips at once and the stored set too, since a third instance starts
        // with none.
        press(again.findViewById(R.id.clear_histroy));
        assertEquals(0, history.getChildCount());
        Activity cleared = Robolectric.buildActivity(SearchKeywordActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) cleared.findViewById(R.id.history_set)).getChildCount());
    }

    @Test
    public void buildingPageShowsAndTogglesTheFavouriteAndTellsAGuestToLogIn() {
        // This test has not logged in yet, so pressing the star only asks for a login.
        Activity guest = Robolectric.buildActivity(LeaseDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
        press(guest.findViewById(R.id.collect_button));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        loginAs("13800138000");
        // Seeds a type 1 (building) favourite of id 2 for user 10001, the code this login's
        // favourites are saved under; the page address then carries isCollect=1 and the star
        // starts filled.
        favourite(10001, 1, 2);
        Activity page = Robolectric.buildActivity(LeaseDetailActivity.class, new Intent().putExtra("id", "2")).setup().get();
        assertEquals("http://portal.example/wypt-web/h5Show/lease?leaseId=2&isCollect=1", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The star's drawable changes only after the favourite state arrives, hence waitFor; each
        // press toggles it, deleting and then re-adding the table row.
        waitFor(() -> star(page, R.id.collect_button) == R.drawable.icon_collect_yellow);
        press(page.findViewById(R.id.collect_button));
        waitFor(() -> star(page, R.id.collect_button) == R.drawable.icon_collect);
        assertTrue(server.table("favourites").isEmpty());
        press(page.findViewById(R.id.collect_button));
        waitFor(() -> star(page, R.id.collect_button) == R.drawable.icon_collect_yellow);
        assertEquals(1, server.table("favourites").size());
    }

    @Test
    public void buildingPageBooksAViewingAndFollowsItsLinks() {
        Activity page = Robolectric.buildActivity(LeaseDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A booking link is handled by evaluating the page's azSubContact() and taking the value
        // its callback returns.
        assertTrue(client.shouldOverrideUrlLoading(web, "azsubcontact:"));
        assertEquals("javascript:azSubContact()", shadowOf(web).getLastEvaluatedJavascript());
        // The callback's value is JSON, so a phone number arrives quoted; a quoted number opens
        // the booking dialog, while false (as in the room test) toasts the input error and books
        // nothing.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"13800138000\"");
        press(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> viewing = server.table("viewings").get(0);
        // A building booking stores type 1 with the building id as lid; the room test shows that a
        // room booking stores type 2 with the room id.
        assertEquals("1/13800138000/1", viewing.get("type") + "/" + viewing.get("contact") + "/" + viewing.get("lid"));

        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0755-86001001"));
        // A tel: link opens an alert showing the number, and the test checks only that message.
        assertEquals("0755-86001001", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        String info = "%E7%A7%91%E6%8A%80%E5%9B%AD,113.9530,22.5405";
        // The tzmap: link and the JavaScript bridge's gotoMap both hand the encoded info on to the
        // map screen unchanged.
        assertTrue(client.shouldOverrideUrlLoading(web, "tzmap:" + info));
        assertEquals(info, next(page, BuildingsMarkerActivity.class).getStringExtra("info"));
        ((LeaseDetailActivity) shadowOf(web).getJavascriptInterface("android")).gotoMap(info);
        assertEquals(info, next(page, BuildingsMarkerActivity.class).getStringExtra("info"));
        // A room detail link opens the room screen with the full address as url.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://api.example/wypt-web/h5Show/leaseDetail?leaseDetailId=2"));
        assertEquals("http://api.example/wypt-web/h5Show/leaseDetail?leaseDetailId=2", next(page, LeaseRoomDetailActivity.class).getStringExtra("url"));
    }

    @Test
    public void roomPageTogglesItsFavouriteBooksAViewingAndGoesBackToItsBuilding() {
        loginAs("13900139000");
        favourite(10002, 2, 4);
        // Given a roomid extra, the room screen builds its own address and adds isCollect=1
        // because of the favourite seeded just above.
        Activity page = Robolectric.buildActivity(LeaseRoomDetailActivity.class, new Intent().putExtra("roomid", "4")).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("http://api.example/wypt-web/h5Show/leaseDetail?leaseDetailId=4&isCollect=1", shadowOf(web).getLastLoadedUrl());
        // the page's own reply shows the room's state before the user taps
        waitFor(() -> star(page, R.id.collect_iv) == R.drawable.icon_collect_yellow);
        press(page.findViewById(R.id.collect_iv));
        waitFor(() -> star(page, R.id.collect_iv) == R.drawable.icon_collect);
        assertTrue(server.table("favourites").isEmpty());
        press(page.findViewById(R.id.collect_iv));
        waitFor(() -> star(page, R.id.collect_iv) == R.drawable.icon_collect_yellow);
        Map<String, Object> favourite = server.table("favourites").get(0);
        // The re-added row records the user code, type 2 for a room, and room id 4.
        assertEquals("10002/2/4", favourite.get("userCode") + "/" + favourite.get("collectType") + "/" + favourite.get("collectId"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "azsubcontact:"));
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertEquals("手机号码输入有误", ShadowToast.getTextOfLatestToast());
        assertTrue(server.table("viewings").isEmpty());
        assertTrue(client.shouldOverrideUrlLoading(web, "azsubcontact:"));
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"13900139000\"");
        press(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2/4", server.table("viewings").get(0).get("type") + "/" + server.table("viewings").get(0).get("lid"));

        // backlease: followed by a building id opens that building's screen with the id as a
        // string.
        assertTrue(client.shouldOverrideUrlLoading(web, "backlease:2"));
        assertEquals("2", next(page, LeaseDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void aLeasePageThatFailsAgainAfterRetryShowsItsErrorViewAgain() {
        // One controller per screen: the list, a building by id, and a room by roomid.
        ActivityController<?>[] pages = {Robolectric.buildActivity(LeaseListActivity.class).setup(),
                Robolectric.buildActivity(LeaseDetailActivity.class, new Intent().putExtra("id", "1")).setup(),
                Robolectric.buildActivity(LeaseRoomDetailActivity.class, new Intent().putExtra("roomid", "4")).setup()};
        for (ActivityController<?> page : pages) {
            // The first loaded address is read once, and each retry must load it again.
            String url = shadowOf(web(page.get())).getLastLoadedUrl();
            // Two rounds prove that a retry which fails again brings the error view back.
            for (int attempt = 0; attempt < 2; attempt++) {
                WebView web = web(page.get());
                // Error -2 with the name-not-resolved message stands for a failed host lookup; the
                // page answers by showing its error view with a retry button.
                shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
                press(page.get().findViewById(R.id.online_error_btn_retry));
                // the page is built again (the building and room pages as a new instance) and reloads
                assertNull(page.get().findViewById(R.id.online_error_btn_retry));
                assertTrue(web(page.get()) != web);
                assertEquals(url, shadowOf(web(page.get())).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void pagesOpenedByTheirAddressCollectTheirOwnBuildingAndRoom() {
        loginAs("13900139000");
        // A screen opened by address takes its id from the leaseDetailId or leaseId query, so its
        // star saves that room or building.
        Activity room = Robolectric.buildActivity(LeaseRoomDetailActivity.class,
                new Intent().putExtra("url", "http://api.example/wypt-web/h5Show/leaseDetail?leaseDetailId=4&isCollect=1")).setup().get();
        press(room.findViewById(R.id.collect_iv));
        waitFor(() -> server.table("favourites").size() == 1);
        Activity building = Robolectric.buildActivity(LeaseDetailActivity.class,
                new Intent().putExtra("url", "http://portal.example/wypt-web/h5Show/lease?leaseId=2&isCollect=1")).setup().get();
        press(building.findViewById(R.id.collect_button));
        waitFor(() -> server.table("favourites").size() == 2);
        // The room was saved first, then the building, so the rows read 2/4 and then 1/2.
        assertEquals("2/4", favourites(0));
        assertEquals("1/2", favourites(1));

        // a link with no id opens its page too
        String other = "http://api.example/wypt-web/h5Show/leaseNews";
        // This address has no id query and still loads as given, on both screens.
        Activity page = Robolectric.buildActivity(LeaseRoomDetailActivity.class, new Intent().putExtra("url", other)).setup().get();
        assertEquals(other, shadowOf(web(page)).getLastLoadedUrl());
        page = Robolectric.buildActivity(LeaseDetailActivity.class, new Intent().putExtra("url", other)).setup().get();
        assertEquals(other, shadowOf(web(page)).getLastLoadedUrl());
    }

    /**
     * Formats a favourites row as type/id, passing the type through StubServer.num before it is
     * joined.
     */
    private String favourites(int index) {
        Map<String, Object> row = server.table("favourites").get(index);
        return StubServer.num(row.get("collectType")) + "/" + row.get("collectId");
    }

    /**
     * The building and room screens use the web_view id and the list uses webView, so the helper
     * tries the first and falls back to the second.
     */
    private static WebView web(Activity page) {
        WebView web = page.findViewById(R.id.web_view);
        return web != null ? web : page.findViewById(R.id.webView);
    }

    /** Types a keyword into the search screen and sends it. */
    private static void type(Activity search, String keyword) {
        EditText box = search.findViewById(R.id.search_title_txt);
        box.setText(keyword);
        // Firing the editor's search action submits the keyword, as the keyboard's search key
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Writes a favourite row straight into the stub server, with every value a long.
     */
    private void favourite(long userCode, long collectType, long collectId) {
        Map<String, Object> row = new java.util.LinkedHashMap<>();
        row.put("userCode", userCode);
        row.put("collectType", collectType);
        row.put("collectId", collectId);
        server.insert("favourites", row);
    }

    private static int star(Activity page, int id) {
        ImageView star = page.findViewById(id);
        // getCreatedFromResId gives the resource a drawable was loaded from, so the tests compare
        // resource ids rather than images.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    private static Intent next(Activity activity, Class<?> screen) {
        // Takes the next started intent and fails unless it targets the given screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
