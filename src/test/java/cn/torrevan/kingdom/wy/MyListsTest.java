/*
 * Tests the user's lists against the stub server: favourites and viewings in two-tab pagers, an
 * older single favourites list, and order, message and red-packet lists filled without the server.
 * Favourites, viewings and leases rows are seeded before a screen is built, because each screen
 * requests its data at setup. The tests then wait for list counts. Tab pages are reached through
 * the pager's children in order. Rows are tapped by building their view from the adapter, so no
 * layout pass is needed. Paging and refresh use the pull helper shared with ServiceTest.
 */
package cn.torrevan.kingdom.wy;

import static cn.torrevan.kingdom.wy.BuildingTest.rowText;
import static cn.torrevan.kingdom.wy.ServiceTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.torrevan.kingdom.wy.activity.building.BuildDetailActivity;
import cn.torrevan.kingdom.wy.activity.my.AppointListActivity;
import cn.torrevan.kingdom.wy.activity.my.CollectListActivity;
import cn.torrevan.kingdom.wy.activity.my.CollectListActivityCopy;
import cn.torrevan.kingdom.wy.activity.my.MessageActivity;
import cn.torrevan.kingdom.wy.activity.my.OrderListActivity;
import cn.torrevan.kingdom.wy.activity.my.RedbagListActivity;
import cn.torrevan.kingdom.wy.activity.webview.building.LeaseDetailActivity;
import cn.torrevan.kingdom.wy.activity.webview.building.LeaseRoomDetailActivity;
import cn.torrevan.kingdom.wy.model.User;
import cn.torrevan.kingdom.wy.util.VolleyManager;

/** My lists: favourites, viewing appointments, orders, messages and red packets. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest extends AppTest {

    @Test
    public void favouritesListBuildingsAndRoomsByPageAndOpenTheirPages() {
        loginAs("13800138000");
        favourites();
        CollectListActivity collect = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        ViewPager pager = collect.findViewById(R.id.collect_view_pager);
        ListView buildings = list(pager, 0);
        ListView rooms = list(pager, 1);
        // Nine building favourites but eight on the first page, plus the one room; the ninth
        // arrives with the next page.
        waitFor(() -> buildings.getCount() == 8 && rooms.getCount() == 1);
        // one title bar, the screen's: its pages have none
        assertNull(pager.findViewById(R.id.actionbar_title));
        // Pulling up at the end of the list requests the next page, which adds the ninth building.
        pullUp(buildings);
        waitFor(() -> buildings.getCount() == 9);

        // The rooms tab button is clicked again after the pager has moved back to the buildings,
        // so it must still switch tabs.
        collect.findViewById(R.id.officeBtn).performClick();
        assertEquals(1, pager.getCurrentItem());
        // a swipe back to the buildings, then the rooms tab again
        pager.setCurrentItem(0);
        collect.findViewById(R.id.officeBtn).performClick();
        assertEquals(1, pager.getCurrentItem());
        tap(rooms, 0);
        Intent room = shadowOf(collect).getNextStartedActivity();
        assertEquals(LeaseRoomDetailActivity.class.getName(), room.getComponent().getClassName());
        // Room rows open the room screen with isCollect as the string 1.
        assertEquals("1", room.getStringExtra("isCollect"));
        tap(buildings, 0);
        assertEquals(LeaseDetailActivity.class.getName(), shadowOf(collect).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOlderFavouritesListOpensTheNativeBuildingScreen() {
        loginAs("13800138000");
        favourites();
        // The older list shows all nine at once and opens the native building screen with the id
        // as a long.
        CollectListActivityCopy copy = Robolectric.buildActivity(CollectListActivityCopy.class).setup().get();
        ListView buildings = copy.findViewById(R.id.defaultListView);
        waitFor(() -> buildings.getCount() == 9);
        assertEquals("第九大厦", rowText(buildings, 8, R.id.building_name));
        tap(buildings, 8);
        Intent detail = shadowOf(copy).getNextStartedActivity();
        assertEquals(BuildDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9L, detail.getLongExtra("id", 0));

        // the ninth is no longer a favourite: pulling the list down shows the eight left
        server.table("favourites").remove(8);
        // A downward pull of 200 refreshes the list from the server.
        pull(copy.findViewById(R.id.ptrv_reviewlist), 200);
        waitFor(() -> buildings.getCount() == 8);
    }

    @Test
    public void viewingsOfTheUsersPhoneAreListedAndOpenTheirPages() {
        loginAs("13800138000");
        // Only viewings under the logged-in phone are listed: the other phone's row is left out,
        // leaving one building (type 1) and one room (type 2).
        viewing("13800138000", 1, 1);
        viewing("13900139000", 1, 2);
        viewing("13800138000", 2, 1);
        AppointListActivity appoint = Robolectric.buildActivity(AppointListActivity.class).setup().get();
        ViewPager pager = appoint.findViewById(R.id.collect_view_pager);
        ListView buildings = list(pager, 0);
        ListView rooms = list(pager, 1);
        waitFor(() -> buildings.getCount() == 1 && rooms.getCount() == 1);
        assertNull(pager.findViewById(R.id.actionbar_title));
        // The building row shows the name of the first lease row, the building whose lid the
        // viewing holds.
        assertEquals(server.table("leases").get(0).get("houseName"), rowText(buildings, 0, R.id.building_name));
        tap(buildings, 0);
        Intent detail = shadowOf(appoint).getNextStartedActivity();
        assertEquals(LeaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(1), detail.getStringExtra("id"));

        // the rooms tab, a swipe back to the buildings, then the rooms tab again
        appoint.findViewById(R.id.officeBtn).performClick();
        pager.setCurrentItem(0);
        appoint.findViewById(R.id.officeBtn).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aRefusedListStaysEmpty() {
        // A logged-in user with a code and no phone, set by hand rather than through loginAs.
        User noPhone = new User();
        noPhone.setUserCode(10001L);
        MyApplication.setUser(noPhone);
        MyApplication.loggedIn = true;
        viewing("13800138000", 1, 1);
        // A one-element array, so the listener lambda can update the count.
        int[] answered = {0};
        // Counts finished requests whose body carries funcid=6001406; the test waits for two of
        // them before checking the list.
        VolleyManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestFinishedListener(request -> {
            try {
                // An error while reading the body is rethrown as an assertion error, so the test
                // fails instead of hanging in waitFor.
                answered[0] += new String(request.getBody(), "UTF-8").contains("funcid=6001406") ? 1 : 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        AppointListActivity appoint = Robolectric.buildActivity(AppointListActivity.class).setup().get();
        ListView buildings = list(appoint.findViewById(R.id.collect_view_pager), 0);
        waitFor(() -> answered[0] == 2);
        assertEquals(0, buildings.getCount());
    }

    @Test
    public void ordersFilterByStatusAndATappedMessageIsRead() {
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView orderList = orders.findViewById(R.id.defaultListView);
        // These orders are filled without the server: there are six, the confirm filter keeps two,
        // and the second of those shows the pending state.
        assertEquals(6, orderList.getCount());
        orders.findViewById(R.id.fragment_order_sure).performClick();
        assertEquals(2, orderList.getCount());
        assertEquals("待确认", rowText(orderList, 1, R.id.order_state));

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView messageList = messages.findViewById(R.id.defaultListView);
        assertEquals("未读", rowText(messageList, 0, R.id.message_state));
        // Tapping marks the message read, and its row shows the new state.
        tap(messageList, 0);
        assertEquals("已读", rowText(messageList, 0, R.id.message_state));
    }

    @Test
    public void aRedPacketsRuleOpensAndCloses() {
        RedbagListActivity redbags = Robolectric.buildActivity(RedbagListActivity.class).setup().get();
        ListView list = redbags.findViewById(R.id.defaultListView);
        // The row is rebuilt with itself as convertView after each click, so what it shows comes
        // from the adapter's open state, not from the old view.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.checkrule_ll).performClick();
        row = list.getAdapter().getView(1, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.detailcontent_ll).getVisibility());
        assertEquals("收起规则", ((TextView) row.findViewById(R.id.checkrule_rv)).getText().toString());
        row.findViewById(R.id.checkrule_ll).performClick();
        row = list.getAdapter().getView(1, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.detailcontent_ll).getVisibility());
    }

    private void viewing(String contact, int type, long lid) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("contact", contact);
        // Stored as a long, like the other numeric columns.
        row.put("type", (long) type);
        row.put("lid", lid);
        server.insert("viewings", row);
    }

    /** Nine favourite buildings (one added to the eight seeded) and one favourite room of user 10001. */
    private void favourites() {
        // The ninth building is a renamed copy of the first lease row; the test later expects it
        // under id 9.
        Map<String, Object> ninth = new LinkedHashMap<>(server.table("leases").get(0));
        ninth.put("houseName", "第九大厦");
        server.insert("leases", ninth);
        for (int id = 1; id <= 9; id++) {
            // The nine building favourites are type 1 and go in before the room, so index 8 is the
            // ninth building.
            favourite(1, id);
        }
        favourite(2, 1);
    }

    private void favourite(int type, long id) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userCode", 10001L);
        row.put("collectType", (long) type);
        row.put("collectId", id);
        server.insert("favourites", row);
    }

    /** The list of a tab page (the pager holds its pages in tab order). */
    private static ListView list(ViewPager pager, int page) {
        return pager.getChildAt(page).findViewById(R.id.defaultListView);
    }

    /** A tap on a row, as the list hands it to its item listener. */
    private static void tap(ListView list, int position) {
        // The position is passed as the row id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Scrolls the list to its end and pulls its pull-to-refresh frame further up. */
    private static void pullUp(ListView list) {
        // The list sits in a ScrollView inside the pull frame: its grandparent is the ScrollView,
        // and the ScrollView's parent is the frame.
        ScrollView scroll = (ScrollView) list.getParent().getParent();
        // MAX_VALUE >> 2 is 536870911, beyond any content height; the ScrollView clamps it to its
        // bottom, so the list is at its end.
        scroll.scrollTo(0, Integer.MAX_VALUE >> 2);
        // A negative distance pulls up, the opposite of the 200 used to refresh.
        pull((View) scroll.getParent(), -200);
    }
}
