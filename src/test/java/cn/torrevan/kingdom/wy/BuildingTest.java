/*
 * Drives the building screens under Robolectric against the seeded StubServer. Each test builds an
 * activity and calls waitFor until the replies, delivered on the main looper, have filled its
 * views. It then taps with press, or clicks list rows, and checks what is shown, which activity
 * was started next, or which rows the server's tables now hold. The private helpers open an
 * ExpandTabView filter row, bring a ViewPager to rest, and read a list row's text or the resource
 * an ImageView was drawn from. Login comes from loginAs, and AppTest clears it after each test.
 */
package cn.torrevan.kingdom.wy;

import static cn.torrevan.kingdom.wy.ServiceTest.field;
import static cn.torrevan.kingdom.wy.ServiceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import cn.torrevan.kingdom.wy.activity.building.BuildDetailActivity;
import cn.torrevan.kingdom.wy.activity.building.BuildingAllNameForSelectedActivity;
import cn.torrevan.kingdom.wy.activity.building.BuildingOfficeActivity;
import cn.torrevan.kingdom.wy.activity.building.OfficeRoomActiviy;
import cn.torrevan.kingdom.wy.activity.building.SelectCityActivity;
import cn.torrevan.kingdom.wy.activity.building.SiteReservationDetailActivity;
import cn.torrevan.kingdom.wy.activity.login.LoginActivity;
import cn.torrevan.kingdom.wy.activity.webview.building.SiteReservationActivity;
import cn.torrevan.kingdom.wy.model.Leaseinfo;
import cn.torrevan.kingdom.wy.model.LeaseRoom;
import cn.torrevan.kingdom.wy.util.DictUtils;
import cn.torrevan.kingdom.wy.widget.ExpandTabView;
import stubserver.StubServer;

/** The native office list, a building and a room, the building and city pickers, and the venues. */
@RunWith(RobolectricTestRunner.class)
public class BuildingTest extends AppTest {

    @Test
    public void officeListSearchesAndFiltersTheCitysBuildings() {
        // Regions are loaded before the activity is built, so the region filter tab is filled from
        // the three seeded regions.
        DictUtils.loadRegions(RuntimeEnvironment.getApplication());
        waitFor(() -> MyApplication.getRegions().size() == 3);
        Activity office = Robolectric.buildActivity(BuildingOfficeActivity.class).setup().get();
        ListView list = office.findViewById(R.id.main_list_view);
        // Six seeded buildings belong to the current city, and the first row's info line joins its
        // region and its size range.
        waitFor(() -> list.getCount() == 6);
        assertEquals("科技园创新大厦", rowText(list, 0, R.id.building_name));
        assertEquals("南山区 | 80-600平米", rowText(list, 0, R.id.building_info));

        EditText search = office.findViewById(R.id.search_title_txt);
        // Typing alone does not search: only the IME search action sends the keyword, which
        // narrows the list to two. An empty keyword sent the same way brings all six back.
        search.setText("福田");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getCount() == 2);
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getCount() == 6);
        ExpandTabView tabs = office.findViewById(R.id.list_choose);
        // Row 1 of the first tab picks a region: the list drops to three and the tab's caption
        // becomes that region's name.
        choose(tabs, 0, 1);
        waitFor(() -> list.getCount() == 3);
        assertEquals("南山区", ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getText().toString());
        // Filters add up: tab 3 narrows the region's three rows to two, and row 5 of tab 2 leaves
        // none, so the empty view shows. Row 0 of tab 2 brings the count back to two.
        choose(tabs, 3, 4);
        waitFor(() -> list.getCount() == 2);
        choose(tabs, 2, 5);
        waitFor(() -> list.getCount() == 0);
        assertEquals(View.VISIBLE, office.findViewById(R.id.empty_view).getVisibility());
        choose(tabs, 2, 0);
        waitFor(() -> list.getCount() == 2);

        // The click passes position 1 and id 1; the started intent carries that row's Leaseinfo
        // under "leaseinfo".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Leaseinfo chosen = (Leaseinfo) shadowOf(office).getNextStartedActivity().getSerializableExtra("leaseinfo");
        assertEquals("蛇口网谷", chosen.getHouseName());
    }

    @Test
    public void twoQuickFiltersEmptyTheListAtOnceAndShowOnlyTheLastOnesBuildings() {
        Activity office = Robolectric.buildActivity(BuildingOfficeActivity.class).setup().get();
        ListView list = office.findViewById(R.id.main_list_view);
        ExpandTabView tabs = office.findViewById(R.id.list_choose);
        waitFor(() -> list.getCount() == 6);
        // The count is checked with no wait: choosing a filter empties the list before any reply
        // comes.
        choose(tabs, 3, 4);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, office.findViewById(R.id.empty_view).getVisibility());
        // Volley sends the second request once the first is answered: the first one's rows would come first
        choose(tabs, 3, 0);
        // Waiting for six rows, with the unfiltered first building on top, shows that only the
        // second filter's reply filled the list.
        waitFor(() -> list.getCount() == 6);
        assertEquals("科技园创新大厦", rowText(list, 0, R.id.building_name));
    }

    @Test
    public void buildingDetailShowsPhotosAndRoomsCollectsCallsNavigatesAndOpensARoom() {
        // Collecting needs a logged-in user, so the login is saved before the page opens.
        loginAs("13800138000");
        Activity detail = Robolectric.buildActivity(BuildDetailActivity.class, new Intent().putExtra("id", 1L)).setup().get();
        TextView name = detail.findViewById(R.id.detail_build_name);
        ListView rooms = detail.findViewById(R.id.officeListView);
        TextView position = detail.findViewById(R.id.detail_pic_position);
        // The wait covers three replies: the building's name, its two rooms, and "1/3", which is
        // the photo position among three photos.
        waitFor(() -> "科技园创新大厦".equals(name.getText().toString()) && rooms.getCount() == 2 && "1/3".equals(position.getText().toString()));
        assertEquals("深圳市南山区科技南十二路8号", text(detail, R.id.detail_address));

        // press moves the clock a second ahead, so the second tap on the same button is not taken
        // as a double click and dropped. Each tap toggles the favourites row on the server and the
        // star between red and grey.
        press(detail.findViewById(R.id.detail_collect));
        waitFor(() -> drawable(detail, R.id.collect_iv) == R.drawable.icon_redstar);
        assertEquals(1, server.table("favourites").size());
        press(detail.findViewById(R.id.detail_collect));
        waitFor(() -> drawable(detail, R.id.collect_iv) == R.drawable.icon_graystar);
        assertTrue(server.table("favourites").isEmpty());

        // The call button shows a dialog holding the building's phone number; the navigation
        // button starts an intent whose data holds the building's coordinates and name.
        press(detail.findViewById(R.id.detail_yjzx));
        assertEquals("0755-86001001", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(detail.findViewById(R.id.onekey_daohang));
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().contains("latlng:22.5405,113.9530|name:科技园创新大厦"));

        // Row 1 opens OfficeRoomActiviy with that room's LeaseRoom under "roominfo".
        rooms.performItemClick(rooms.getAdapter().getView(1, null, rooms), 1, 1);
        Intent room = shadowOf(detail).getNextStartedActivity();
        assertEquals(OfficeRoomActiviy.class.getName(), room.getComponent().getClassName());
        assertEquals("创新大厦 1805", ((LeaseRoom) room.getSerializableExtra("roominfo")).getTitle());
    }

    @Test
    public void aGuestWhoCollectsABuildingIsSentToLogIn() {
        Activity detail = Robolectric.buildActivity(BuildDetailActivity.class, new Intent().putExtra("id", 2L)).setup().get();
        waitFor(() -> "福田中心商务大厦".equals(text(detail, R.id.detail_build_name)));
        press(detail.findViewById(R.id.detail_collect));
        // A guest's tap starts LoginActivity and writes nothing to the server.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.table("favourites").isEmpty());

        // back from logging in, the same page collects for the user now logged in
        loginAs("13800138000");
        // The favourite is stored under userCode 10001, the user logged in after the page was
        // built, so the page reads the login at tap time.
        press(detail.findViewById(R.id.detail_collect));
        waitFor(() -> drawable(detail, R.id.collect_iv) == R.drawable.icon_redstar);
        assertEquals(10001L, StubServer.num(server.table("favourites").get(0).get("userCode")));
    }

    @Test
    public void aBuildingPassedInShowsAtOnceWithoutALoadingDialog() {
        // The Leaseinfo is made by passing the first seeded lease row through Gson, as a list
        // would hand it over.
        Leaseinfo lease = new Gson().fromJson(new Gson().toJson(server.table("leases").get(0)), Leaseinfo.class);
        Activity detail = Robolectric.buildActivity(BuildDetailActivity.class,
                new Intent().putExtra("id", 1L).putExtra("leaseinfo", lease)).setup().get();
        // The name is checked with no wait: it comes from the extra, not from a reply.
        assertEquals("科技园创新大厦", text(detail, R.id.detail_build_name));
        ListView rooms = detail.findViewById(R.id.officeListView);
        waitFor(() -> rooms.getCount() == 2);
        // The rooms still arrive by request, yet no loading dialog is showing at any point checked
        // here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void aBuildingThatIsNotFoundLeavesNavigationCallAndCollectIdle() {
        loginAs("13800138000");
        Activity detail = Robolectric.buildActivity(BuildDetailActivity.class, new Intent().putExtra("id", 99L)).setup().get();
        // Id 99 is not seeded: once the loading dialog closes, the failed reply has been handled.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        press(detail.findViewById(R.id.onekey_daohang));
        press(detail.findViewById(R.id.detail_yjzx));
        press(detail.findViewById(R.id.detail_collect));
        // No activity started, and the latest dialog is still the loading one, so neither
        // navigation nor the call dialog reacted.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        assertEquals(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aBuildingsPhotosTurnByThemselvesUntilThePageIsLeft() {
        ActivityController<BuildDetailActivity> controller = Robolectric.buildActivity(BuildDetailActivity.class, new Intent().putExtra("id", 1L)).setup();
        TextView position = controller.get().findViewById(R.id.detail_pic_position);
        waitFor(() -> "1/3".equals(position.getText().toString()));
        // Photos turn every five seconds of looper time: 1/3 becomes 2/3, then 3/3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("2/3", position.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("3/3", position.getText().toString());

        // After the activity is destroyed, ten more seconds leave the position unchanged, so the
        // timer was stopped with the page.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("3/3", position.getText().toString());
    }

    @Test
    public void roomShowsPhotosAndFactsCollectsAndNavigatesToItsBuilding() {
        loginAs("13900139000");
        // The dictionary maps the room's decoration code to "精装", so it is loaded before the room
        // page reads it.
        DictUtils.loadDictionary(RuntimeEnvironment.getApplication());
        waitFor(() -> MyApplication.getInstance().getDictionary().containsKey("decoration"));
        Activity detail = Robolectric.buildActivity(BuildDetailActivity.class, new Intent().putExtra("id", 1L)).setup().get();
        ListView rooms = detail.findViewById(R.id.officeListView);
        waitFor(() -> rooms.getCount() == 2);
        rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
        // The room page is built from the very intent the building page started, as the user's tap
        // would open it.
        Activity room = Robolectric.buildActivity(OfficeRoomActiviy.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The title shows the photo position: first of two photos.
        waitFor(() -> "1/2".equals(text(room, R.id.actionbar_title)));
        assertEquals("120㎡", text(room, R.id.item_room_acreage));
        assertEquals("精装", text(room, R.id.item_room_decoration));
        assertEquals("王经理", text(room, R.id.item_room_contacter));

        press(room.findViewById(R.id.item_room_collect));
        waitFor(() -> "已收藏".equals(text(room, R.id.room_collect_tv)));
        Map<String, Object> favourite = server.table("favourites").get(0);
        // The user's code, the collect type and the room's id are joined into one string, so all
        // three are checked together.
        assertEquals("10002/2/1", favourite.get("userCode") + "/" + favourite.get("collectType") + "/" + favourite.get("collectId"));

        // navigation reads the building that 6001104 returns: a user taps it once that reply is in
        waitFor(() -> field(room, "leaseInfo") != null);
        // press advances the clock, so this tap is not dropped as a double click after the collect
        // tap.
        press(room.findViewById(R.id.onkey_navi));
        assertTrue(shadowOf(room).getNextStartedActivity().getDataString().contains("latlng:22.5405,113.9530|name:科技园创新大厦"));
    }

    @Test
    public void aGuestsRoomWhoseBuildingIsGoneIgnoresNavigationAndCollectsOnceLoggedIn() {
        // The room is made by passing the first seeded room row through Gson, with no building to
        // go with it.
        LeaseRoom leaseRoom = new Gson().fromJson(new Gson().toJson(server.table("rooms").get(0)), LeaseRoom.class);
        // the room's building has been taken off the list meanwhile: 6001104 refuses it
        server.table("leases").removeIf(row -> StubServer.num(row.get("id")) == 1);
        // The room page is opened without any login.
        Activity room = Robolectric.buildActivity(OfficeRoomActiviy.class, new Intent().putExtra("roominfo", leaseRoom)).setup().get();
        // A guest's collect tap starts LoginActivity, as on the building page.
        press(room.findViewById(R.id.item_room_collect));
        assertEquals(LoginActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        loginAs("13900139000");
        // After login, the same page collects under userCode 10002, the user now logged in.
        press(room.findViewById(R.id.item_room_collect));
        waitFor(() -> "已收藏".equals(text(room, R.id.room_collect_tv)));
        assertEquals(10002L, StubServer.num(server.table("favourites").get(0).get("userCode")));

        // 6001104 refused the building: navigation has no building
        press(room.findViewById(R.id.onkey_navi));
        // No navigation activity is started, since the page has no building.
        assertEquals(null, shadowOf(room).getNextStartedActivity());
    }

    @Test
    public void pickingABuildingBroadcastsItAndPickingACityRenamesTheHomeTab() {
        Activity picker = Robolectric.buildActivity(BuildingAllNameForSelectedActivity.class).setup().get();
        ListView names = picker.findViewById(R.id.defaultListView);
        // The picker lists all six seeded buildings.
        waitFor(() -> names.getCount() == 6);
        // Row 2 is not opened as a page: it is sent as a broadcast with the SELECTBUILD action and
        // its Leaseinfo, and the picker finishes.
        names.performItemClick(names.getAdapter().getView(2, null, names), 2, 2);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is the one this click produced.
        Intent chosen = sent.get(sent.size() - 1);
        assertEquals("cn.torrevan.kingdom.wy.intent.SELECTBUILD", chosen.getAction());
        assertEquals("前海金融中心", ((Leaseinfo) chosen.getSerializableExtra("leaseinfo")).getHouseName());
        assertTrue(picker.isFinishing());

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity shows the current city only once the three seeded cities are loaded.
        waitFor(() -> MyApplication.getCities().size() == 3);
        TextView cityName = main.findViewById(R.id.cityname);
        assertEquals("深圳市", cityName.getText().toString());
        press(cityName);
        // The city picker is started for a result, so its intent is taken from the
        // started-for-result record.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity cities = Robolectric.buildActivity(SelectCityActivity.class, open).setup().get();
        // The second child of root_view is the city picked here; the page sets its result from
        // that tap.
        press(((ViewGroup) cities.findViewById(R.id.root_view)).getChildAt(1));
        // Robolectric does not pass results between activities by itself, so the picker's result
        // is handed to MainActivity here.
        shadowOf(main).receiveResult(open, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("广州市", cityName.getText().toString());
        // The pick renames the home tab and also changes the app's current city.
        assertEquals("440100", MyApplication.getCurrentCity().getCityCode());
    }

    @Test
    public void venueListOpensAVenueWhoseDetailsBannerCallAndNavigationWork() throws Exception {
        Activity list = Robolectric.buildActivity(SiteReservationActivity.class).setup().get();
        android.webkit.WebView web = list.findViewById(R.id.webView);
        // The venue list is a web page: only the loaded URL and the URL handling are checked.
        assertEquals("http://api.example/wypt-web/h5Show/fieldList", shadowOf(web).getLastLoadedUrl());
        // The WebViewClient takes over a "tofield:" URL, returns true, and starts the detail page
        // with the id kept as the string "1".
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tofield:1"));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("id"));

        Activity venue = Robolectric.buildActivity(SiteReservationDetailActivity.class, open).setup().get();
        waitFor(() -> "创新大厦多功能厅".equals(text(venue, R.id.name)));
        assertEquals("800元/小时", text(venue, R.id.charge_type));
        assertEquals("200", text(venue, R.id.maxnum_tv));
        assertEquals("赵老师", text(venue, R.id.contacter_tv));
        // The call button shows the venue's phone number in a dialog; navigation starts an intent
        // whose data holds the venue's address as the destination.
        press(venue.findViewById(R.id.call_btn));
        assertEquals("0755-86002001", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(venue.findViewById(R.id.nav_icon));
        assertTrue(shadowOf(venue).getNextStartedActivity().getDataString().contains("destination=深圳市南山区科技南十二路8号3楼&"));

        // three photos: pages [3rd, 1st, 2nd, 3rd, 1st]; settling on either copy jumps to the real page
        ViewPager pager = venue.findViewById(R.id.view_pager);
        // Five pages come from three photos plus one copy at each end.
        assertEquals(5, pager.getAdapter().getCount());
        // Resting on page 0, the copy of the third photo, jumps to the real third at 3; resting on
        // page 4, the copy of the first, jumps to 1.
        settle(pager, 0);
        assertEquals(3, pager.getCurrentItem());
        settle(pager, 4);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aVenuesSwipedPhotosStopTurningWhenThePageIsLeft() {
        ActivityController<SiteReservationDetailActivity> controller = Robolectric.buildActivity(SiteReservationDetailActivity.class,
                new Intent().putExtra("id", "1")).setup();
        waitFor(() -> "创新大厦多功能厅".equals(text(controller.get(), R.id.name)));
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        // A touch down and up on the pager stands for a swipe; five seconds later the pages are
        // still turning, from 1 to 2.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, pager.getCurrentItem());

        // Once the page is destroyed, ten more seconds leave the pager on page 2.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void aFreeVenueWithoutNotesHidesThem() {
        // The second seeded venue has no charge and no notes, so its price reads "免费" and both
        // notes sections are GONE.
        Activity venue = Robolectric.buildActivity(SiteReservationDetailActivity.class, new Intent().putExtra("id", "2")).setup().get();
        waitFor(() -> "车公庙创意园路演室".equals(text(venue, R.id.name)));
        assertEquals("免费", text(venue, R.id.charge_type));
        assertEquals(View.GONE, venue.findViewById(R.id.attion_tv).getVisibility());
        assertEquals(View.GONE, venue.findViewById(R.id.introduction_ll).getVisibility());
    }

    /** Opens a filter tab and picks one of its rows. */
    private static void choose(ExpandTabView tabs, int tab, int row) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        // The tab views sit in the first child of ExpandTabView and the panels in the second, at
        // the same index; each panel holds its own listView.
        ListView rows = ((ViewGroup) tabs.getChildAt(1)).getChildAt(tab).findViewById(R.id.listView);
        // The row view is built fresh by the adapter, so the click reaches only a listener the row
        // view carries itself.
        rows.getAdapter().getView(row, null, rows).performClick();
    }

    /** The pager comes to rest on a page, as after a swipe. */
    private static void settle(ViewPager pager, int page) throws Exception {
        // Only the listener kept in mOnPageChangeListener is reached this way; any listeners added
        // through addOnPageChangeListener are not called.
        Field field = ViewPager.class.getDeclaredField("mOnPageChangeListener");
        field.setAccessible(true);
        ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener) field.get(pager);
        // The page is set without smooth scrolling, then the listener gets onPageSelected and then
        // the idle scroll state, the order a finished swipe reports them in.
        pager.setCurrentItem(page, false);
        listener.onPageSelected(page);
        listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
    }

    /**
     * A fresh view is built for the row with no view to reuse, so the text follows the adapter's
     * data for that row, whatever is on screen.
     */
    static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's shadow gives the resource id the drawable was made from, which the tests
     * compare with R.drawable ids.
     */
    private static int drawable(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
