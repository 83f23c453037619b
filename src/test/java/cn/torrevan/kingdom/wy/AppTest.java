package cn.torrevan.kingdom.wy;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.torrevan.kingdom.wy.frament.FragmentNewMain;
import cn.torrevan.kingdom.wy.model.User;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.VolleyManager;
import stubserver.StubServer;

/**
 * Base of the app's tests: the backend stand-in in its seeded state, and the app's static state
 * cleared after each test. The Application is created on first use (lazily), so that, as on a
 * device, the server is there when MyApplication.onCreate sends its first requests.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.shared();
        server.reset();
    }

    @After
    public void clearAppState() throws Exception {
        MyApplication.loggedIn = false;
        MyApplication.setUser(null);
        MyApplication.setUserDetail(null);
        MyApplication.currentCity = null;
        MyApplication.cities = new ArrayList<>();
        MyApplication.regions = new ArrayList<>();
        MyApplication.metros = new ArrayList<>();
        FragmentNewMain.bannerImages = new ArrayList<>();
        FragmentNewMain.recommendLeases = new ArrayList<>();
        FragmentNewMain.providers = new ArrayList<>();
        FragmentNewMain.notices = new ArrayList<>();
        // Robolectric's clock starts again at 100 ms in each test: forget the last click.
        Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // Each test's app has its own cache folder: the image loader is set up again in the next one.
        ImageLoader.getInstance().destroy();
        // A reply left undelivered when a test ends keeps Volley holding later requests to its url
        // (same cache key) forever: the next test gets a new queue. Its requests are cancelled, so
        // that a reply still on the way is not delivered into the next test.
        Field volley = VolleyManager.class.getDeclaredField("instance");
        volley.setAccessible(true);
        if (volley.get(null) != null) {
            ((VolleyManager) volley.get(null)).getRequestQueue().cancelAll(request -> true);
            ((VolleyManager) volley.get(null)).getRequestQueue().stop();
            volley.set(null, null);
        }
    }

    /** Idles the main looper, where replies arrive, until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** A user's tap: later than CommonUtils.isDoubleClick's 500 ms after the last one. */
    protected static void press(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Leaves the seeded user with this mobile logged in, as LoginActivity saves a login. */
    protected void loginAs(String mobile) {
        Map<String, Object> row = StubServer.filter(server.table("users"), Collections.singletonMap("mobile", mobile), "mobile").get(0);
        Map<String, Object> loginInfo = new LinkedHashMap<>();
        loginInfo.put("roleType", row.get("roleType"));
        Map<String, Object> detail = new LinkedHashMap<>(row);
        detail.put("userLoginInfo", loginInfo);
        Map<String, Object> user = new LinkedHashMap<>(row);
        user.put("userInfo", detail);
        Gson gson = new Gson();
        User saved = gson.fromJson(gson.toJson(user), User.class);
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit();
        editor.putString("share_user", gson.toJson(saved));
        editor.putString("share_user_detail", gson.toJson(saved.getUserInfo()));
        editor.putString("share_linglingid", saved.getLingLingId());
        editor.putString("share_deviceIds", saved.getDeviceIds());
        editor.commit();
        MyApplication.setUser(saved);
        MyApplication.setUserDetail(saved.getUserInfo());
        MyApplication.loggedIn = true;
    }
}
