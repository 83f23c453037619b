/*
 * Drives the my tab, the settings and profile screens, about us and feedback under Robolectric.
 * Each tap is checked by the activity intent it starts, the toast or dialog it shows, or the rows
 * it leaves in the server's tables. Most tests log in with loginAs and then build MainActivity
 * through myTab, or build a settings screen directly. Assertions on values fed by server replies
 * sit behind waitFor. The user helper reads the test user's row back from the server, so what the
 * app saved can be compared with what it shows.
 */
package cn.torrevan.kingdom.wy;

import static cn.torrevan.kingdom.wy.ServiceTest.next;
import static cn.torrevan.kingdom.wy.ServiceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.torrevan.kingdom.wy.activity.login.LoginActivity;
import cn.torrevan.kingdom.wy.activity.my.AboutUsActivity;
import cn.torrevan.kingdom.wy.activity.my.AppointListActivity;
import cn.torrevan.kingdom.wy.activity.my.CollectListActivity;
import cn.torrevan.kingdom.wy.activity.my.KeyCenterActivity;
import cn.torrevan.kingdom.wy.activity.my.SuggestionActivity;
import cn.torrevan.kingdom.wy.activity.my.SystemSetActivity;
import cn.torrevan.kingdom.wy.activity.my.UpdateInfoActivity;
import cn.torrevan.kingdom.wy.activity.my.UserInfoActivity;
import cn.torrevan.kingdom.wy.activity.my.UserinfoSettingActivity;
import cn.torrevan.kingdom.wy.activity.webview.CommonWebViewActivity;
import cn.torrevan.kingdom.wy.frament.FragmentNewMain;
import cn.torrevan.kingdom.wy.util.CacheUtils;
import stubserver.StubServer;

/** The my tab's entries, the settings screens, the profile, about us and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    @Test
    public void theMyTabsGuardedEntriesAskAGuestToLogIn() {
        // No loginAs call here, so each guarded entry is pressed as a guest.
        MainActivity main = myTab();
        // Every id listed must lead a guest to LoginActivity, including the booking entry, which
        // only shows a toast once logged in.
        for (int id : new int[]{R.id.personalSetting, R.id.opinionSetting, R.id.house_resources_collect, R.id.lease_appoint, R.id.key_center_rl, R.id.mybooking_rl}) {
            press(main.findViewById(id));
            // Only the component's class name is compared, so extras on the login intent are not
            // checked.
            assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        }
    }

    @Test
    public void theMyTabsEntriesOpenTheirScreens() {
        loginAs("13800138000");
        MainActivity main = myTab();
        // Each row pairs a view id with the activity class it should start; the personal settings
        // entry and the avatar both lead to the same settings screen.
        Object[][] entries = {{R.id.personalSetting, UserinfoSettingActivity.class}, {R.id.my_touxiang_iv, UserinfoSettingActivity.class},
                {R.id.opinionSetting, SuggestionActivity.class}, {R.id.house_resources_collect, CollectListActivity.class},
                {R.id.lease_appoint, AppointListActivity.class}, {R.id.key_center_rl, KeyCenterActivity.class}, {R.id.recommendReward, CommonWebViewActivity.class}};
        for (Object[] entry : entries) {
            // Each row is cast back to an Integer id and a Class, so a row with the wrong types
            // fails with a ClassCastException rather than an assertion.
            press(main.findViewById((Integer) entry[0]));
            assertEquals(((Class<?>) entry[1]).getName(), next(main).getComponent().getClassName());
        }
        // For a logged-in user the booking entry starts nothing and only shows a toast.
        press(main.findViewById(R.id.mybooking_rl));
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());

        // The service number comes from the dictionary key kftel, so the call dialog is checked
        // only after that key has arrived.
        waitFor(() -> MyApplication.getInstance().getDictionary().containsKey("kftel"));
        press(main.findViewById(R.id.service_tel));
        // The dialog's message must be exactly the number, and the same number must reappear in
        // the tel: URI that the positive button dials.
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("0755-86001234", shadowOf(call).getMessage().toString());
        press(call.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent dial = next(main);
        // ACTION_DIAL opens the dialler with the number filled in rather than placing the call, so
        // no phone permission is granted in this test.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0755-86001234"), dial.getData());
    }

    @Test
    public void settingsClearTheImageCacheAndOpenTheMarket() throws IOException {
        loginAs("13800138000");
        // the app's start-up replies are all in, so Volley has stopped writing its cache
        waitFor(() -> !FragmentNewMain.bannerImages.isEmpty() && !FragmentNewMain.recommendLeases.isEmpty()
                && !FragmentNewMain.providers.isEmpty() && !FragmentNewMain.notices.isEmpty()
                && !MyApplication.getCities().isEmpty() && !MyApplication.getRegions().isEmpty()
                && !MyApplication.getMetros().isEmpty() && !MyApplication.getInstance().getDictionary().isEmpty());
        // A 4096-byte entry is written to the image loader's disk cache, giving the clear a file
        // to delete and the size label something to change by.
        ImageLoader.getInstance().getDiskCache().save("http://img.example/a.png", new ByteArrayInputStream(new byte[4096]), null);
        // The file handle is taken before clearing so that its existence can be checked
        // afterwards.
        File cached = ImageLoader.getInstance().getDiskCache().get("http://img.example/a.png");
        UserinfoSettingActivity settings = Robolectric.buildActivity(UserinfoSettingActivity.class).setup().get();
        // The size text is read right after the screen is built, before any press, for comparison
        // after the clear.
        String before = text(settings, R.id.cache_size);
        press(settings.findViewById(R.id.user_info_btn));
        assertEquals(UserInfoActivity.class.getName(), next(settings).getComponent().getClassName());
        press(settings.findViewById(R.id.about_us_btn));
        assertEquals(AboutUsActivity.class.getName(), next(settings).getComponent().getClassName());

        // Clearing must delete the cached file, show the success toast and refresh the label to
        // what CacheUtils.getCacheSize now reports, which differs from the earlier text once the
        // 4096 bytes are gone.
        press(settings.findViewById(R.id.clear_cache_btn));
        assertFalse(cached.exists());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(CacheUtils.getCacheSize(settings), text(settings, R.id.cache_size));
        assertNotEquals(before, text(settings, R.id.cache_size));

        // A store activity is registered with a MAIN filter in the APP_MARKET category, so the
        // rate button has a market app to resolve to.
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, new IntentFilter(Intent.ACTION_MAIN) {{
            addCategory("android.intent.category.APP_MARKET");
        }});
        // The rate intent must carry a market: details URI for the app's own package and be pinned
        // to the registered store package.
        press(settings.findViewById(R.id.say_good));
        Intent rate = next(settings);
        assertEquals(Uri.parse("market://details?id=cn.torrevan.kingdom.wy"), rate.getData());
        assertEquals("com.example.store", rate.getPackage());
    }

    @Test
    public void settingsShareTheAppLink() {
        loginAs("13800138000");
        UserinfoSettingActivity settings = Robolectric.buildActivity(UserinfoSettingActivity.class).setup().get();
        // The shared link is the dictionary's androiddownloadurl value, so the test waits for that
        // key before opening the share dialog.
        waitFor(() -> MyApplication.getInstance().getDictionary().containsKey("androiddownloadurl"));
        press(settings.findViewById(R.id.recommend_to_friend));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Copy must put the link on the clipboard and dismiss the dialog; the dialog is reached
        // through ShadowDialog because it is not in the activity's view tree.
        press(share.findViewById(R.id.share_copy));
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://portal.example/wypt-web/download", clipboard.getText().toString());
        assertFalse(share.isShowing());

        // The dialog is reopened for each target, since copy dismissed it; with no package for the
        // share_qq target installed, the press only shows a toast.
        press(settings.findViewById(R.id.recommend_to_friend));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.share_qq));
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());

        // Registering a launcher activity under the package that the next assertions expect makes
        // that app appear installed, so the share_friendzone press starts an intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        press(settings.findViewById(R.id.recommend_to_friend));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.share_friendzone));
        Intent wechat = next(settings);
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        // The link travels as the webpage URL extra and the scene extra must be 1; the -1 default
        // makes a missing extra fail.
        assertEquals("http://portal.example/wypt-web/download", wechat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(1, wechat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void logOutReturnsTheMyTabToTheGuestState() {
        loginAs("13800138000");
        MainActivity main = myTab();
        // Before logout the my tab shows the logged-in user's name in the user_mobile view.
        assertEquals("张明", text(main, R.id.user_mobile));
        UserinfoSettingActivity settings = Robolectric.buildActivity(UserinfoSettingActivity.class).setup().get();
        // Logout must finish the settings screen, clear MyApplication.loggedIn and remove
        // share_user from the stored preferences.
        press(settings.findViewById(R.id.logout_btn));
        assertTrue(settings.isFinishing());
        assertFalse(MyApplication.loggedIn);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).contains("share_user"));
        // The MainActivity built earlier is expected to switch to the guest view by itself;
        // waitFor allows for that to come after the logout press.
        waitFor(() -> main.findViewById(R.id.login_tips).getVisibility() == View.VISIBLE);
        assertEquals("", text(main, R.id.user_mobile));
        // After logout the guarded entry again sends the user to LoginActivity.
        press(main.findViewById(R.id.personalSetting));
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void theOlderSettingsScreenKeepsThePushSwitchAndGuardsFeedback() {
        // Built without logging in, so the feedback entry starts out refused.
        SystemSetActivity settings = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        // Each press flips ISPUSH in SHARE_SET: the first stores 0, the second 1; each getInt
        // default is the opposite value, so a missing key fails the assertion.
        press(settings.findViewById(R.id.swit));
        assertEquals(0, settings.getSharedPreferences("SHARE_SET", Context.MODE_PRIVATE).getInt("ISPUSH", 1));
        press(settings.findViewById(R.id.swit));
        assertEquals(1, settings.getSharedPreferences("SHARE_SET", Context.MODE_PRIVATE).getInt("ISPUSH", 0));
        press(settings.findViewById(R.id.about_us));
        assertEquals(AboutUsActivity.class.getName(), next(settings).getComponent().getClassName());
        // A guest gets a toast, and the null from getNextStartedActivity shows that no activity
        // was started.
        press(settings.findViewById(R.id.suggestion));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
        // Logging in on the screen that is already built is enough, since the check happens when
        // the entry is pressed.
        loginAs("13800138000");
        press(settings.findViewById(R.id.suggestion));
        assertEquals(SuggestionActivity.class.getName(), next(settings).getComponent().getClassName());
    }

    @Test
    public void aPickedAvatarIsUploadedAndShownInTheMyTab() throws IOException {
        loginAs("13800138000");
        // The storage write permission is granted before the avatar press, which is then expected
        // to start the picker intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = myTab();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        press(profile.findViewById(R.id.my_touxiang_iv));
        Intent pick = next(profile);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A real 16 by 16 RGB PNG is written to the app's files dir, so the result handed back
        // points to an image that can be decoded.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", photo);
        // receiveResult delivers RESULT_OK to the profile screen as the answer to the picker
        // intent, with the file URI as its data.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The wait ends once the logged-in user's head link has moved off its starting value, that
        // is, once the upload's reply has been applied.
        waitFor(() -> !"http://img.example/head/10001.png".equals(MyApplication.getInstance().getLoginUser().getUserInfo().getHeadLink()));
        String url = MyApplication.getInstance().getLoginUser().getUserInfo().getHeadLink();
        // The new link must match the server's users row and appear in the stored share_user
        // string, so it persisted on both sides.
        assertEquals(url, user().get("headLink"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getString("share_user", "").contains(url));
        // The my tab's avatar counts as updated only when its drawable is one of the bitmaps that
        // the image loader's memory cache holds for that exact URL.
        ImageView avatar = main.findViewById(R.id.my_touxiang_iv);
        waitFor(() -> {
            List<Bitmap> shown = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
            return avatar.getDrawable() instanceof BitmapDrawable && shown.contains(((BitmapDrawable) avatar.getDrawable()).getBitmap());
        });
    }

    @Test
    public void aNewNicknameIsSavedAndShownInTheMyTab() {
        loginAs("13800138000");
        MainActivity main = myTab();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The profile shows the current name before any edit.
        assertEquals("张明", text(profile, R.id.user_nickname));
        press(profile.findViewById(R.id.user_name));
        // UpdateInfoActivity is built from the intent the profile started, so whatever extras the
        // profile put there reach it.
        UpdateInfoActivity update = Robolectric.buildActivity(UpdateInfoActivity.class, next(profile)).setup().get();
        assertEquals("修改昵称", text(update, R.id.actionbar_title));
        // Pressing save with the field left as built must give the validation toast.
        press(update.findViewById(R.id.btn_tv));
        assertEquals("请正确输入您的信息", ShadowToast.getTextOfLatestToast());

        ((EditText) update.findViewById(R.id.editText)).setText("王小明");
        press(update.findViewById(R.id.btn_tv));
        // A valid name finishes the screen; the server's realName then holds it, and both the my
        // tab and the profile screen, which is still open, show it.
        waitFor(update::isFinishing);
        assertEquals("王小明", user().get("realName"));
        waitFor(() -> "王小明".equals(text(main, R.id.user_mobile)));
        assertEquals("王小明", text(profile, R.id.user_nickname));
    }

    @Test
    public void aboutUsShowsTheVersionAndFeedbackIsSent() {
        // The version label is checked on a fresh AboutUsActivity without logging in.
        assertEquals("版本号：1.0", text(Robolectric.buildActivity(AboutUsActivity.class).setup().get(), R.id.version));

        loginAs("13800138000");
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        // The phone field starts filled with the logged-in user's mobile.
        assertEquals("13800138000", text(suggestion, R.id.tel));
        // Submitting with no suggestion text shows a toast and writes no feedback row.
        press(suggestion.findViewById(R.id.submit_btn));
        assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
        assertTrue(server.table("feedback").isEmpty());

        ((EditText) suggestion.findViewById(R.id.suggestion_txt)).setText("电梯太慢");
        ((EditText) suggestion.findViewById(R.id.name)).setText("张先生");
        // With text and a name filled in, submit finishes the screen and stores a row whose
        // content, name, mobile and userCode come from the form and the logged-in user.
        press(suggestion.findViewById(R.id.submit_btn));
        waitFor(suggestion::isFinishing);
        assertEquals("您的意见提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> row = server.table("feedback").get(0);
        assertEquals("电梯太慢", row.get("content"));
        assertEquals("张先生", row.get("complaintName"));
        assertEquals("13800138000", row.get("complaintMobile"));
        assertEquals("10001", row.get("userCode"));
    }

    /**
     * Each call builds a new MainActivity through the full setup lifecycle and switches to the my
     * tab by pressing its bottom button.
     */
    private static MainActivity myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(main.findViewById(R.id.my_bottom_lay));
        return main;
    }

    /**
     * Returns the first users row whose mobile is the test login number, read live from the
     * server, so values the app sent are visible here.
     */
    private Map<String, Object> user() {
        return StubServer.filter(server.table("users"), java.util.Collections.singletonMap("mobile", "13800138000"), "mobile").get(0);
    }
}
