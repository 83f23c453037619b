/*
 * Robolectric tests for the services tab and the screens it leads to, plus the static helpers the
 * other test classes import. Tests press views, answer pickers and image requests through these
 * helpers, wait for server replies with waitFor, then read the rows StubServer stored. next and
 * pickPhoto pop the record Robolectric keeps of started activities, and pick reads the latest
 * dialog. So each must follow right after the press that produced what it reads.
 */
package cn.torrevan.kingdom.wy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import cn.torrevan.kingdom.wy.activity.login.LoginActivity;
import cn.torrevan.kingdom.wy.activity.service.enterprise.ApplyProviderActivity;
import cn.torrevan.kingdom.wy.activity.service.enterprise.FixedReportingActivity;
import cn.torrevan.kingdom.wy.activity.service.enterprise.NewApplyProviderActivity;
import cn.torrevan.kingdom.wy.activity.service.enterprise.WynoticeActivity;
import cn.torrevan.kingdom.wy.activity.service.personal.ApartmentListActivity;
import cn.torrevan.kingdom.wy.activity.service.value.AddValueDetailActivity;
import cn.torrevan.kingdom.wy.activity.service.value.ApplyActivity;
import cn.torrevan.kingdom.wy.activity.webview.HouseKeepterActivity;
import cn.torrevan.kingdom.wy.model.AddValueService;
import stubserver.StubServer;

/** The services tab: provider applications, the housekeeper grid, value-added services and apartments. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends AppTest {

    @Test
    public void aCompanyAppliesAsAProviderFromTheServicesTab() throws Exception {
        dictionaryLoaded();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pressing the bottom item opens the services tab, which holds the provider entry.
        press(main.findViewById(R.id.service_bottom_lay));
        press(main.findViewById(R.id.provider_image));
        // The form is built from the intent main started, so its extras arrive as in the app.
        NewApplyProviderActivity form = Robolectric.buildActivity(NewApplyProviderActivity.class, next(main)).setup().get();
        assertEquals("服务商入驻", text(form, R.id.title_text));

        fillProviderForm(form, new int[]{R.id.logo_img, R.id.license_img, R.id.companytype_rl, R.id.servicecity_rl, R.id.enterprise_scale_rl},
                new int[]{R.id.company_name_et, R.id.introduction_et, R.id.scope_oper_et, R.id.partner_et, R.id.contacts_et, R.id.phone_et, R.id.email_et, R.id.address_et});
        // An address with no dot after the @ is rejected with a toast, and no row is sent.
        type(form, R.id.email_et, "hr@yunfan");
        press(form.findViewById(R.id.submit_btn));
        assertEquals("邮箱格式有误", ShadowToast.getTextOfLatestToast());
        assertTrue(server.table("providerApplications").isEmpty());

        type(form, R.id.email_et, "hr@yunfan.example");
        press(form.findViewById(R.id.submit_btn));
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> row = server.table("providerApplications").get(0);
        assertEquals("云帆科技", row.get("name"));
        // Every choice took row 1, stored here as type "2" and as the second city and scale.
        assertEquals("2", row.get("type"));
        assertEquals("上海", row.get("serviceArea"));
        assertEquals("50-100人", row.get("scale"));
        assertEquals("hr@yunfan.example", row.get("contactEmail"));
        // Both images are uploaded before submit; the licence link is stored under yyzzUrl.
        assertTrue(String.valueOf(row.get("picLink")).startsWith("http://files.example/upload/"));
        assertTrue(String.valueOf(row.get("yyzzUrl")).startsWith("http://files.example/upload/"));
    }

    @Test
    public void theOlderProviderFormAppliesAndStartsAfresh() throws Exception {
        dictionaryLoaded();
        ApplyProviderActivity form = Robolectric.buildActivity(ApplyProviderActivity.class).setup().get();
        press(form.findViewById(R.id.submit_btn));
        // This form checks the logo first.
        assertEquals("请上传您的logo", ShadowToast.getTextOfLatestToast());

        fillProviderForm(form, new int[]{R.id.logo_img, R.id.license_img, R.id.companytype_rl, R.id.servicecity_rl, R.id.enterprise_scale_rl},
                new int[]{R.id.companyname, R.id.description, R.id.main_business, R.id.partner, R.id.contacter, R.id.contactphone, R.id.contactemail, R.id.contactaddress});
        press(form.findViewById(R.id.submit_btn));
        // This form stays open after success, so the test waits on the toast and then expects the
        // fields cleared.
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(form, R.id.companyname));
        assertEquals("云帆科技", server.table("providerApplications").get(0).get("name"));
    }

    @Test
    public void withoutServiceTypesTheTypeRowOfEitherFormOpensNothing() {
        // The serviceType rows are removed before the dictionary loads, so the type row finds no
        // choices while the city row still opens its dialog.
        server.table("dict").removeIf(row -> "serviceType".equals(row.get("dict")));
        dictionaryLoaded();
        Activity[] forms = {Robolectric.buildActivity(NewApplyProviderActivity.class).setup().get(),
                Robolectric.buildActivity(ApplyProviderActivity.class).setup().get()};
        for (Activity form : forms) {
            press(form.findViewById(R.id.companytype_rl));
            assertNull(ShadowDialog.getLatestDialog());
            press(form.findViewById(R.id.servicecity_rl));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            // The reset clears the latest dialog, so the next form's assertNull sees only its own
            // press.
            ShadowDialog.reset();
        }
    }

    /** Picks the two images (waiting for each upload), the three choices and fills the eight fields. */
    static void fillProviderForm(Activity form, int[] rows, int[] fields) throws Exception {
        press(form.findViewById(rows[0]));
        pickPhoto(form, "logo.jpg");
        // Each upload reply sets a private field, read by reflection; waiting keeps the two
        // uploads from overlapping.
        waitFor(() -> field(form, "picLink") != null);
        press(form.findViewById(rows[1]));
        pickPhoto(form, "licence.jpg");
        waitFor(() -> field(form, "licenseUrl") != null);
        press(form.findViewById(rows[2]));
        pick(1);
        press(form.findViewById(rows[3]));
        pick(1);
        press(form.findViewById(rows[4]));
        pick(1);
        // values line up with fields by index: eight entries each, name first and address last.
        String[] values = {"云帆科技", "企业服务商", "财税代理", "园区企业", "王芳", "13700137000", "hr@yunfan.example", "科技园1号"};
        for (int i = 0; i < fields.length; i++) {
            type(form, fields[i], values[i]);
        }
    }

    @Test
    public void theHousekeeperGridOpensEachServiceForThoseAllowed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(main.findViewById(R.id.service_bottom_lay));
        GridView grid = main.findViewById(R.id.housekeepter_gv);
        // Eight tiles: repair, notices and six housekeeper types.
        assertEquals(8, grid.getAdapter().getCount());

        // With no one logged in, a tile opens the login screen.
        tile(grid, 0);
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // A personal user gets the no-permission toast and no screen.
        loginAs("13900139000");
        tile(grid, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("您暂无此项服务权限", ShadowToast.getTextOfLatestToast());

        loginAs("13800138000");
        tile(grid, 0);
        assertEquals(FixedReportingActivity.class.getName(), next(main).getComponent().getClassName());
        tile(grid, 1);
        assertEquals(WynoticeActivity.class.getName(), next(main).getComponent().getClassName());
        String[] titles = {"绿植租摆", "家具租赁", "保洁服务", "设备租赁", "桶装送水", "搬家服务"};
        // Types 1 to 6 sit at positions 2 to 7. For example, type 3 is pressed at position 4 and
        // must carry the third title.
        for (int type = 1; type <= 6; type++) {
            tile(grid, type + 1);
            Intent intent = next(main);
            assertEquals(HouseKeepterActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("type", 0));
            assertEquals(titles[type - 1], intent.getStringExtra("title"));
        }
    }

    @Test
    public void aValueAddedServiceIsAppliedForOnceTheContactIsRight() {
        // Without a service extra the apply button starts nothing.
        AddValueDetailActivity bare = Robolectric.buildActivity(AddValueDetailActivity.class, new Intent().putExtra("addvalue_type", 4)).setup().get();
        press(bare.findViewById(R.id.apply_btn));
        assertNull(shadowOf(bare).getNextStartedActivity());

        // A Gson round trip turns the stored map row into an AddValueService. Row 3 is the one
        // whose request is stored with sid 4.
        AddValueService water = new Gson().fromJson(new Gson().toJson(server.table("valueServices").get(3)), AddValueService.class);
        Intent start = new Intent().putExtra("addvalue_type", 4).putExtra("addValueService", water);
        AddValueDetailActivity detail = Robolectric.buildActivity(AddValueDetailActivity.class, start).setup().get();
        assertEquals("桶装水", text(detail, R.id.actionbar_title));
        assertEquals("品牌桶装饮用水，下单后两小时内送达。", text(detail, R.id.value_content));
        press(detail.findViewById(R.id.apply_btn));
        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, next(detail)).setup().get();
        assertEquals("桶装水申请", text(apply, R.id.actionbar_title));

        type(apply, R.id.apply_name, "王芳");
        // A five-digit number is refused; the dashed landline below is accepted.
        type(apply, R.id.apply_mobile, "12345");
        type(apply, R.id.apply_tip, "每周两桶");
        press(apply.findViewById(R.id.applybtn));
        assertEquals("请正确填写您的联系方式", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.apply_mobile, "0755-86001234");
        press(apply.findViewById(R.id.applybtn));
        // A valid form from a logged-out user goes to login before any dialog.
        assertEquals(LoginActivity.class.getName(), next(apply).getComponent().getClassName());

        loginAs("13800138000");
        press(apply.findViewById(R.id.applybtn));
        // The confirm dialog's submit button sends the request.
        press(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        waitFor(apply::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> row = server.table("serviceRequests").get(0);
        assertEquals(4L, row.get("sid"));
        assertEquals(10001L, StubServer.num(row.get("addUserCode")));
        assertEquals("0755-86001234", row.get("contactMobile"));
    }

    @Test
    public void apartmentsListWithTheirFilters() {
        ApartmentListActivity activity = Robolectric.buildActivity(ApartmentListActivity.class).setup().get();
        assertEquals("青年公寓", text(activity, R.id.actionbar_title));
        ListView list = activity.findViewById(R.id.apartment_lv);
        // The first page has 3 rows. A pull-up from the last row loads 3 more, and a pull-down at
        // the top resets to 3.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("华侨城地铁站青年公寓", ((TextView) row.findViewById(R.id.apartment_name)).getText().toString());
        assertEquals("整租", ((TextView) row.findViewById(R.id.apartment_type)).getText().toString());

        // The tab bar is the first child of list_choose, and the rent tab is its second child. The
        // price list is the second child of list_choose's second child.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.list_choose)).getChildAt(0);
        assertEquals("租金", ((TextView) tabs.getChildAt(1)).getText().toString());
        press(tabs.getChildAt(1));
        View prices = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.list_choose)).getChildAt(1)).getChildAt(1);
        assertEquals(View.VISIBLE, prices.getVisibility());
        assertEquals("700~800", ((ListView) prices.findViewById(R.id.listView)).getAdapter().getItem(1));

        // Pressing the tab again closes the price panel, so the pulls reach the list.
        press(tabs.getChildAt(1));
        scrollTo(list, 2);
        pull(activity.findViewById(R.id.ptrv_reviewlist), -200);
        assertEquals(6, list.getAdapter().getCount());
        scrollTo(list, 0);
        pull(activity.findViewById(R.id.ptrv_reviewlist), 200);
        assertEquals(3, list.getAdapter().getCount());
    }

    /** The app started (as the host starts it) and its dictionary loaded, as when a user goes on to a form. */
    static void dictionaryLoaded() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The faultType entry appears once the dictionary reply has been stored.
        waitFor(() -> app.getDictionary().get("faultType") != null);
    }

    private static void tile(GridView grid, int position) {
        // The tile is built standalone by the adapter, not taken from the grid, so the press
        // reaches only listeners the adapter set on it.
        View view = grid.getAdapter().getView(position, null, grid);
        press(view);
    }

    static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A message here beats a later NullPointerException when no screen was started.
        assertTrue("no screen started", intent != null);
        return intent;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a row of the bottom dialog that is showing. */
    static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listview);
        // The row view, its position and an id equal to the position go to the list's click
        // listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Answers the picker the activity opened with a (small) picture file. */
    static void pickPhoto(Activity activity, String name) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are a short text, enough for the screen to receive a file Uri and upload
            // its contents.
            out.write(("picture " + name).getBytes("UTF-8"));
        }
        // The request is popped from Robolectric's record, must be ACTION_GET_CONTENT, and is
        // answered with RESULT_OK and the file's Uri.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Scrolls the list to show the row at position (at its top when it can). */
    static void scrollTo(ListView list, int position) {
        // The selection takes effect only after the looper runs the layout it posts.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger drawn over the view by dy pixels (down is positive). */
    static void pull(View view, int dy) {
        // All four events share one down time and are spaced 50 ms apart, the moves going halfway
        // and then the full dy. With dy -200 on a view 400 high, y goes 200, 100, 0, 0.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    static Object field(Object target, String name) {
        try {
            // getDeclaredField searches only the target's own class, not its superclasses; a
            // missing field fails the test as an AssertionError.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
