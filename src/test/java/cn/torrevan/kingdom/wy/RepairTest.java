/*
 * Robolectric tests that drive the repair form and the notice list against the stub server. Each
 * test builds an activity, presses its views, and answers dialogs and pickers through helpers
 * imported from ServiceTest. It then waits for the asynchronous replies and checks both the screen
 * and the rows the server stored. The checks read row 0 and count rows of the repairs table, so
 * they rely on that table being empty when each test starts. cell and settle run the main looper
 * so RecyclerView holders exist before they are looked up.
 */
package cn.torrevan.kingdom.wy;

import static cn.torrevan.kingdom.wy.ServiceTest.dictionaryLoaded;
import static cn.torrevan.kingdom.wy.ServiceTest.field;
import static cn.torrevan.kingdom.wy.ServiceTest.next;
import static cn.torrevan.kingdom.wy.ServiceTest.pick;
import static cn.torrevan.kingdom.wy.ServiceTest.pickPhoto;
import static cn.torrevan.kingdom.wy.ServiceTest.pull;
import static cn.torrevan.kingdom.wy.ServiceTest.text;
import static cn.torrevan.kingdom.wy.ServiceTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.torrevan.kingdom.wy.activity.service.enterprise.FixedReportingActivity;
import cn.torrevan.kingdom.wy.activity.service.enterprise.NoticedetailActivity;
import cn.torrevan.kingdom.wy.activity.service.enterprise.WynoticeActivity;
import cn.torrevan.kingdom.wy.frament.FragmentNewMain;
import cn.torrevan.kingdom.wy.model.Notice;
import stubserver.StubServer;

/** Reporting a repair (固定报修) and the property notices (物业通知). */
@RunWith(RobolectricTestRunner.class)
public class RepairTest extends AppTest {

    @Test
    public void aCompanyUserReportsARepairWithPhotos() throws Exception {
        // The fault-type picker in fillRepair reads the app's dictionary, so the dictionary must
        // be loaded before the form opens.
        dictionaryLoaded();
        loginAs("13800138000");
        FixedReportingActivity form = Robolectric.buildActivity(FixedReportingActivity.class).setup().get();
        assertEquals("13800138000", text(form, R.id.tel_phone));
        // With every field empty, submit must only show the complete-your-details toast and send
        // nothing.
        press(form.findViewById(R.id.submit_btn));
        assertEquals("请填写完整您的申报信息", ShadowToast.getTextOfLatestToast());

        fillRepair(form);
        press(form.findViewById(R.id.date_rl));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month argument 5 is shown as 6 in the
        // slash-separated text checked next.
        date.updateDate(2025, 5, 18);
        press(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2025/6/18", text(form, R.id.compate_date));

        RecyclerView photos = form.findViewById(R.id.recycler);
        // Each pass presses the last cell, which opens the picture picker. After two photos the
        // count is 3, so the grid holds one cell per photo plus that trailing cell.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            press(cell(photos, photos.getAdapter().getItemCount() - 1).findViewById(R.id.fiv));
            pickPhoto(form, name);
            // Settling lets the adapter add the new cell before the next pass looks up the last
            // position.
            settle();
        }
        assertEquals(3, photos.getAdapter().getItemCount());
        // Cell 0 is a.jpg, the first photo picked, and pressing it starts an ACTION_VIEW preview
        // of that file.
        press(cell(photos, 0));
        Intent preview = next(form);
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertTrue(preview.getData().getPath().endsWith("a.jpg"));
        // Deleting cell 1 (b.jpg) takes the count from 3 to 2; the looper must run before the
        // count is read.
        press(cell(photos, 1).findViewById(R.id.ll_del));
        settle();
        assertEquals(2, photos.getAdapter().getItemCount());

        press(form.findViewById(R.id.submit_btn));
        // The form finishes only after the upload and the submit have both been answered.
        waitFor(form::isFinishing);
        assertTrue(ShadowToast.showedToast("报修成功"));
        Map<String, Object> row = server.table("repairs").get(0);
        assertEquals("科技园创新大厦", row.get("houseName"));
        // Picker index 1 (the second fault type) is stored as the code "2".
        assertEquals("2", row.get("faultType"));
        assertEquals("1208", row.get("roomNumber"));
        assertEquals("2025/6/18", row.get("commitTime"));
        assertEquals(10001L, StubServer.num(row.get("userCode")));
        // An upload address in imgUrl shows the photos were uploaded before the repair row was
        // written.
        assertTrue(String.valueOf(row.get("imgUrl")).startsWith("http://files.example/upload/"));
    }

    @Test
    public void aRepairWithoutPhotoIsSentButAPersonalUserIsRefused() {
        dictionaryLoaded();
        loginAs("13800138000");
        FixedReportingActivity form = Robolectric.buildActivity(FixedReportingActivity.class).setup().get();
        fillRepair(form);
        press(form.findViewById(R.id.submit_btn));
        waitFor(form::isFinishing);
        // Without photos the row is still written, with imgUrl as an empty string rather than a
        // missing key.
        assertEquals("", server.table("repairs").get(0).get("imgUrl"));

        // The second number logs in a personal user, whose submit is refused: the table still
        // holds one row and no dialog is left showing.
        loginAs("13900139000");
        FixedReportingActivity personal = Robolectric.buildActivity(FixedReportingActivity.class).setup().get();
        fillRepair(personal);
        press(personal.findViewById(R.id.submit_btn));
        waitFor(() -> "报修失败，请稍后在申报".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.table("repairs").size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for the building list, then picks the first building and the second fault type and types room and description. */
    private static void fillRepair(FixedReportingActivity form) {
        // The picker field is set by reflection-visible code only once the building list arrives;
        // pressing the row earlier would open nothing.
        waitFor(() -> field(form, "leaseInfoPicker") != null);
        press(form.findViewById(R.id.lease_info_rl));
        pick(0);
        assertEquals("科技园创新大厦", text(form, R.id.lease_name));
        press(form.findViewById(R.id.fix_type_rl));
        pick(1);
        assertEquals("空调维修", text(form, R.id.fix_text));
        type(form, R.id.room_num, "1208");
        type(form, R.id.fix_desc, "空调不制冷");
    }

    @Test
    public void propertyNoticesArePagedAndOpenTheirPage() {
        // Release times fall as i rises, so notice 1 is newest and notice 9 oldest. The list
        // reaching 10, then 12 after loading more, puts notice 9 last at index 11.
        for (int i = 1; i <= 9; i++) {
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("title", "停水通知" + i);
            notice.put("typeName", "物业");
            notice.put("type", "2");
            notice.put("status", 2);
            notice.put("releaseTime", 1600000000000L - i);
            server.insert("notices", notice);
        }
        WynoticeActivity activity = Robolectric.buildActivity(WynoticeActivity.class).setup().get();
        assertEquals("物业通知", text(activity, R.id.actionbar_title));
        ListView list = activity.findViewById(R.id.defaultListView);
        waitFor(() -> list.getAdapter().getCount() == 10);
        ScrollView scroll = activity.findViewById(R.id.service_frag_scrollview);
        View frame = activity.findViewById(R.id.ptrv_reviewlist);

        // The pull is taken as load-more only with the scroll view at its bottom; a dy of -200
        // moves the finger up.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        pull(frame, -200);
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("停水通知9", ((Notice) list.getAdapter().getItem(11)).getTitle());
        // Back at the top, a downward pull refreshes and returns the list to its first page of 10.
        scroll.scrollTo(0, 0);
        pull(frame, 200);
        waitFor(() -> list.getAdapter().getCount() == 10);

        Notice first = (Notice) list.getAdapter().getItem(0);
        assertEquals(first.getTitle(), ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.notice_title)).getText().toString());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The detail screen is built from the intent the row click started, so the notice id
        // travels as the app passes it.
        NoticedetailActivity detail = Robolectric.buildActivity(NoticedetailActivity.class, next(activity)).setup().get();
        WebView page = detail.findViewById(R.id.webView);
        assertEquals("http://portal.example/wypt-web/h5Show/notice?id=" + first.getId(), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aRefreshWithoutNetworkLeavesTheEmptyNoticeList() {
        WynoticeActivity activity = Robolectric.buildActivity(WynoticeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.defaultListView);
        // the notices and the app's start-up replies are in
        waitFor(() -> list.getAdapter().getCount() > 0 && !FragmentNewMain.bannerImages.isEmpty() && !FragmentNewMain.recommendLeases.isEmpty()
                && !FragmentNewMain.providers.isEmpty() && !FragmentNewMain.notices.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        // the network goes down (the next test's server points the proxy back at itself)
        System.setProperty("http.proxyPort", "1");
        pull(activity.findViewById(R.id.ptrv_reviewlist), 200);
        waitFor(() -> "网络请求错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed refresh clears the list instead of keeping the old rows, and the empty view
        // takes its place.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    /** The grid cell at position, laid out. */
    private static View cell(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for positions not yet laid out, so the
        // looper runs first.
        settle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void settle() {
        // Idling one second of virtual time runs the layout and animation work posted to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
