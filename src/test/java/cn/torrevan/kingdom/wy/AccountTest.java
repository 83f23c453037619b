/*
 * Drives real activities under Robolectric against a stub server that keeps a users table and the
 * SMS codes it has issued. Each test types into fields and presses buttons through shared helpers.
 * It waits with waitFor for replies that come later, then checks toasts, activity state, the app's
 * login flag, shared preferences and rows in the server's table. Toasts asserted right after a
 * press, without waitFor, come from checks that run on the click itself.
 */
package cn.torrevan.kingdom.wy;

import static cn.torrevan.kingdom.wy.ServiceTest.next;
import static cn.torrevan.kingdom.wy.ServiceTest.text;
import static cn.torrevan.kingdom.wy.ServiceTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.torrevan.kingdom.wy.activity.authentication.IdentityClassActivity;
import cn.torrevan.kingdom.wy.activity.authentication.SelectWorkPlaceActivity;
import cn.torrevan.kingdom.wy.activity.login.AgreementActivity;
import cn.torrevan.kingdom.wy.activity.login.FindPasswordActivity;
import cn.torrevan.kingdom.wy.activity.login.LoginActivity;
import cn.torrevan.kingdom.wy.activity.login.RegisterActivity;
import cn.torrevan.kingdom.wy.activity.my.UpdatePwdActivity;
import cn.torrevan.kingdom.wy.util.SignUtil;
import stubserver.StubServer;

/** Log in by SMS code, register, change the password, and the static account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    @Test
    public void aGuestLogsInBySmsCodeAndTheMyTabShowsTheUser() {
        // Starts as a guest on the main screen and reaches the login screen through the My tab and
        // its login tip, building it from the intent that main started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(main.findViewById(R.id.my_bottom_lay));
        press(main.findViewById(R.id.login_tips));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main)).setup().get();

        press(login.findViewById(R.id.user_agree));
        // The agreement link starts AgreementActivity; only the started intent is checked, and the
        // screen itself is not built.
        assertEquals(AgreementActivity.class.getName(), next(login).getComponent().getClassName());

        type(login, R.id.loginmobile, "13800138000");
        press(login.findViewById(R.id.login_get_code));
        TextView getCode = login.findViewById(R.id.login_get_code);
        // Waits until the button shows its countdown text, and only then reads the code the stub
        // issued for this number.
        waitFor(() -> getCode.getText().toString().equals("59秒后重新获取"));
        type(login, R.id.messagecode, server.smsCodes.get("13800138000"));
        press(login.findViewById(R.id.login_btn));
        // A successful login finishes the login activity.
        waitFor(login::isFinishing);

        assertTrue(MyApplication.loggedIn);
        // The stored values are compared as written: device ids joined by a comma and the key list
        // as JSON array text.
        assertEquals("LL10001", prefs().getString("share_linglingid", null));
        assertEquals("D01,D02", prefs().getString("share_deviceIds", null));
        assertEquals("[\"SK-D01-7F3A21\",\"SK-D02-9C4E05\"]", prefs().getString("share_linglingsdkKey", null));
        assertEquals(Integer.valueOf(1), MyApplication.getInstance().getUserDetail().getUserLoginInfo().getRoleType());
        // The main activity, still alive underneath, now shows the user's name and title and hides
        // the login tip.
        assertEquals("张明", text(main, R.id.user_mobile));
        assertEquals("行政经理", text(main, R.id.nick_name));
        assertEquals(View.GONE, main.findViewById(R.id.login_tips).getVisibility());
    }

    @Test
    public void aBadPhoneAWrongCodeOrAnUnknownUserIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A ten-digit number is refused both when asking for a code and when logging in, each time
        // with its own toast and without a wait.
        type(login, R.id.loginmobile, "1380013800");
        press(login.findViewById(R.id.login_get_code));
        assertEquals("手机号码输入有误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.messagecode, "123456");
        press(login.findViewById(R.id.login_btn));
        assertEquals("输入手机号有误", ShadowToast.getTextOfLatestToast());

        type(login, R.id.loginmobile, "13800138000");
        press(login.findViewById(R.id.login_get_code));
        // the code's reply (and its toast) is in before the user logs in
        waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A correct number with a wrong code fails; the activity stays open and the app stays
        // logged out.
        type(login, R.id.messagecode, wrong(server.smsCodes.get("13800138000")));
        press(login.findViewById(R.id.login_btn));
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.loggedIn);

        // Clears earlier toasts, so the following waits only see toasts from this attempt.
        ShadowToast.reset();
        type(login, R.id.loginmobile, "13700137000");
        press(login.findViewById(R.id.login_get_code));
        waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // This unknown user gets a real code, yet the login still fails.
        type(login, R.id.messagecode, server.smsCodes.get("13700137000"));
        press(login.findViewById(R.id.login_btn));
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.loggedIn);
    }

    @Test
    public void aNewUserRegistersWithCodeAndPassword() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.mobile, "13700137000");
        press(register.findViewById(R.id.registerBtn));
        // Registering before any code was requested is refused at once.
        assertEquals("您还未获取验证码", ShadowToast.getTextOfLatestToast());

        press(register.findViewById(R.id.sendcodebtn));
        waitFor(() -> text(register, R.id.sendcodebtn).equals("59秒后重发"));
        type(register, R.id.msgcode, server.smsCodes.get("13700137000"));
        type(register, R.id.password, "abc123");
        type(register, R.id.repassword, "abc124");
        press(register.findViewById(R.id.registerBtn));
        // Passwords that do not match are refused at once, with no wait needed.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        type(register, R.id.repassword, "abc123");
        press(register.findViewById(R.id.registerBtn));
        waitFor(register::isFinishing);
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
        Map<String, Object> user = user("13700137000");
        // The stored password is the SignUtil signature of the typed one, not the text itself, and
        // the new user gets roleType 3.
        assertEquals(new SignUtil().sign("abc123"), user.get("pwd"));
        assertEquals(3L, StubServer.num(user.get("roleType")));
    }

    @Test
    public void anExistingMobileCannotRegisterAgain() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // This mobile already has a row, so registration is refused after the code step and its
        // stored password stays empty.
        type(register, R.id.mobile, "13900139000");
        press(register.findViewById(R.id.sendcodebtn));
        waitFor(() -> text(register, R.id.sendcodebtn).equals("59秒后重发"));
        type(register, R.id.msgcode, server.smsCodes.get("13900139000"));
        type(register, R.id.password, "abc123");
        type(register, R.id.repassword, "abc123");
        press(register.findViewById(R.id.registerBtn));
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertEquals("", user("13900139000").get("pwd"));
    }

    @Test
    public void theUserChangesThePasswordWithACodeOfType2() {
        loginAs("13800138000");
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        // After loginAs, the update screen shows the logged-in mobile already filled in.
        assertEquals("13800138000", text(update, R.id.mobile));
        press(update.findViewById(R.id.messagecode_tv));
        // The countdown here starts from 119 seconds, not 59 as on the login screen.
        waitFor(() -> text(update, R.id.messagecode_tv).equals("119秒后重新获取"));
        String code = server.smsCodes.get("13800138000");

        type(update, R.id.message_code, code);
        // abc12 has five characters and abc_1234 has an underscore; each fails a check on the
        // click, with its own string resource.
        type(update, R.id.newpassword, "abc12");
        press(update.findViewById(R.id.btn));
        assertEquals(update.getString(R.string.input_newpassword), ShadowToast.getTextOfLatestToast());
        type(update, R.id.newpassword, "abc_1234");
        press(update.findViewById(R.id.btn));
        assertEquals(update.getString(R.string.input_newpassword_regex), ShadowToast.getTextOfLatestToast());

        // A wrong code with a valid new password fails, and the stored password stays empty.
        type(update, R.id.message_code, wrong(code));
        type(update, R.id.newpassword, "newpass1");
        press(update.findViewById(R.id.btn));
        waitFor(() -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", user("13800138000").get("pwd"));

        type(update, R.id.message_code, code);
        press(update.findViewById(R.id.btn));
        waitFor(update::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // The new password is stored as the signature of newpass1, as on registration.
        assertEquals(new SignUtil().sign("newpass1"), user("13800138000").get("pwd"));
    }

    @Test
    public void theStaticAccountScreensShowTheirContent() {
        // Each static screen is built and its title checked; the identity screen shows both
        // choices, and the work-place screen stays open after setup.
        assertEquals("用户协议", text(Robolectric.buildActivity(AgreementActivity.class).setup().get(), R.id.actionbar_title));
        assertEquals("找回密码", text(Robolectric.buildActivity(FindPasswordActivity.class).setup().get(), R.id.actionbar_title));
        IdentityClassActivity identity = Robolectric.buildActivity(IdentityClassActivity.class).setup().get();
        assertEquals(View.VISIBLE, identity.findViewById(R.id.employee).getVisibility());
        assertEquals(View.VISIBLE, identity.findViewById(R.id.proprietor).getVisibility());
        assertFalse(Robolectric.buildActivity(SelectWorkPlaceActivity.class).setup().get().isFinishing());
    }

    private static String wrong(String code) {
        // Returns a six-digit code different from the real one: 000000, unless that is the real
        // code, in which case 111111.
        return code.equals("000000") ? "111111" : "000000";
    }

    private Map<String, Object> user(String mobile) {
        // Exactly one row must match, so a missing or duplicated mobile fails the test here.
        List<Map<String, Object>> rows = StubServer.filter(server.table("users"), Collections.singletonMap("mobile", mobile), "mobile");
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private static android.content.SharedPreferences prefs() {
        // Reads the private preferences file that the login test finds the app's login data in.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
    }
}
