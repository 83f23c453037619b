/*
 * Starts MainActivity under Robolectric and checks that the home, news, service and my tabs fill
 * from the server's replies, then follows a tap from each into the next screen or toast. Tests
 * build a fresh activity with start and use waitFor for views that fill later. The texts helper
 * flattens the visible, non-empty TextViews under a view into a list, so whole sections can be
 * compared. Some tests first change server rows, preferences, the application's dictionary or the
 * login, to check how starting reacts.
 */
package cn.torrevan.kingdom.wy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.torrevan.kingdom.wy.activity.login.LoginActivity;
import cn.torrevan.kingdom.wy.activity.webview.building.LeaseDetailActivity;
import cn.torrevan.kingdom.wy.frament.FragmentNewMain;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView;

import static cn.torrevan.kingdom.wy.ServiceTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start path: the app starts to its four tabs, filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest extends AppTest {

    /**
     * Each call builds a new MainActivity through setup (create, start, resume) from the app's
     * current state.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeTabShowsRecommendedBuildingsProvidersAndNewsOfTheServer() {
        MainActivity main = start();
        View home = main.findViewById(R.id.swiperereshlayout);
        // The three sections are filled separately, so the wait needs each container to have at
        // least one child.
        waitFor(() -> count(home, R.id.build_choose) > 0 && count(home, R.id.provider_choose) > 0
                && count(home, R.id.main_choice_news) > 0);

        // the boutique buildings of 深圳市 only, providers and news the server recommends
        List<String> buildings = texts(home.findViewById(R.id.build_choose));
        // containsAll checks only that these texts appear somewhere, not their order; the next
        // line checks two buildings that must be left out.
        assertTrue(buildings.containsAll(Arrays.asList("科技园创新大厦", "￥98起", "南山区-科技园", "80-600", "车公庙创意园")));
        assertTrue(!buildings.contains("蛇口网谷") && !buildings.contains("珠江新城大厦"));
        // Providers are compared exactly, name then type for each card, so order and count both
        // matter.
        assertEquals(Arrays.asList("诚信财税咨询", "类型: 财务", "鹏城律师事务所", "类型: 法律", "英才人力资源", "类型: 人力",
                "创新知识产权代理", "类型: 法律"), texts(home.findViewById(R.id.provider_choose)));
        List<String> news = texts(home.findViewById(R.id.main_choice_news));
        // Indices 0, 3, 6 and 9 pick the first text of four news items, which relies on each item
        // showing three texts.
        assertEquals(Arrays.asList("园区企业服务月正式启动", "办公室租赁需要注意的五件事", "深圳发布新一轮人才政策", "明星会员：专注智能硬件十年"),
                Arrays.asList(news.get(0), news.get(3), news.get(6), news.get(9)));
        // banner: three images and the wrap-around copies
        waitFor(() -> ((ViewPager) home.findViewById(R.id.vp_banner)).getAdapter() != null);
        assertEquals(5, ((ViewPager) home.findViewById(R.id.vp_banner)).getAdapter().getCount());

        // The first building card must start LeaseDetailActivity with its id as a String extra,
        // here "1".
        press(((ViewGroup) home.findViewById(R.id.build_choose)).getChildAt(0));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LeaseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
    }

    @Test
    public void newsTabSwitchesListsAndPullingUpLoadsTheNextPage() {
        MainActivity main = start();
        press(main.findViewById(R.id.discover_bottom_lay));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        ViewGroup titles = (ViewGroup) main.findViewById(R.id.viewgroup);
        // The news tab's four titles name the pager's lists in order.
        assertEquals(Arrays.asList("精选", "智库", "明星会员", "人物"), texts(titles));
        // the banner of the first list turns to its next news by itself
        ViewPager banner = (ViewPager) main.findViewById(R.id.news_banner);
        waitFor(() -> banner.getAdapter() != null);
        // Seven seconds of main-looper time let the banner's timer turn it by itself; item 2 is
        // expected afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(2, banner.getCurrentItem());

        // Pressing the second title moves the pager to item 1, whose page shownPage then finds by
        // position.
        press(titles.getChildAt(1));
        assertEquals(1, pager.getCurrentItem());
        View page = shownPage(pager);
        ListView list = (ListView) page.findViewById(R.id.main_list_view);
        // The second list's first page holds 10 items, and the pull-up must grow it to 12.
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("深圳发布新一轮人才政策", texts(list).get(0));

        // at the end of the list, pull up: the second page is added below the first
        ScrollView scroll = (ScrollView) ((ViewGroup) page).getChildAt(0);
        // The page is a PullToRefreshView whose first child is the ScrollView; scrolling to the
        // content's height reaches the bottom, and a negative distance pulls upward.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        pull((PullToRefreshView) page, -300);
        waitFor(() -> list.getAdapter().getCount() == 12);
        List<String> shown = texts(list);
        // shown.size() - 3 is the first text of the last row, given three texts per row.
        assertEquals("园区人才公寓申请流程", shown.get(shown.size() - 3));
    }

    @Test
    public void serviceTabListsEachCategorysOwnProvidersWithOrWithoutAStoredDictionary() {
        // The serviceType entry must arrive from the first start before it can be stored and
        // reused.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        waitFor(() -> app.getDictionary().containsKey("serviceType"));
        // a later start, with the dictionary of the first one stored; then the first start after a
        // login (LoginActivity clears the stored dictionary): the tab's built-in categories
        for (boolean stored : new boolean[]{true, false}) {
            if (!stored) {
                // commit writes at once, so the next MainActivity cannot read the removed key.
                app.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit().remove("share_dict_listmap").commit();
                app.setDictionary(null);
            }
            MainActivity main = start();
            press(main.findViewById(R.id.service_bottom_lay));
            ViewGroup categories = (ViewGroup) main.findViewById(R.id.provider_viewGroup);
            // Both rounds must give the same eleven category titles, with 全部 first.
            assertEquals(Arrays.asList("全部", "金融", "法律", "人力", "财务", "营销", "商务", "行政", "技术", "娱乐", "生活"), texts(categories));
            View gridView = main.findViewById(R.id.provider_gv);
            // The first category lists six providers; category 3 shows only its two providers as
            // name and type pairs, category 1 shows none, and going back to 0 restores all six.
            waitFor(() -> ((GridView) gridView).getAdapter().getCount() == 6);

            press(categories.getChildAt(3));
            assertEquals(Arrays.asList("英才人力资源", "人力", "智汇猎头", "人力"), texts(gridView));
            press(categories.getChildAt(1));
            assertEquals(0, ((GridView) gridView).getAdapter().getCount());
            press(categories.getChildAt(0));
            assertEquals(6, ((GridView) gridView).getAdapter().getCount());
        }
    }

    @Test
    public void homeSectionsArrivingAfterTheUserLeftAreKeptForTheNextStart() throws Exception {
        // The controller is kept so that the first activity can be paused, stopped and destroyed
        // in the middle of the refresh.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        View shown = first.get().findViewById(R.id.swiperereshlayout);
        waitFor(() -> count(shown, R.id.main_choice_news) > 0 && ((ViewPager) shown.findViewById(R.id.vp_banner)).getAdapter() != null);
        // The current notices and banner objects are kept so the wait below can tell when the
        // fields are given new objects.
        Object notices = FragmentNewMain.notices;
        Object banners = FragmentNewMain.bannerImages;
        // the user pulls the home tab to refresh it and leaves before the server answers
        synchronized (server) {
            // A 600-pixel downward pull starts the swipe refresh.
            pull(shown, 600);
            assertTrue(((SwipeRefreshLayout) shown).isRefreshing());
            // the spinner's animation, which is not drawn here, ends in the layout's listener
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            // mListener is private, so it is read through reflection and its onRefresh is called
            // directly.
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(shown)).onRefresh();
            // Three seconds of main-looper time run the refresh's queued work before the activity
            // is destroyed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            first.pause().stop().destroy();
        }
        // The static fields on FragmentNewMain must take the new replies even though their
        // activity is gone, which is what carries them to the next start.
        waitFor(() -> FragmentNewMain.notices != notices && FragmentNewMain.bannerImages != banners);

        // The new start is checked without waiting, so the kept first notice and the five-page
        // banner must be shown at once.
        View home = start().findViewById(R.id.swiperereshlayout);
        assertEquals("园区企业服务月正式启动", texts(home.findViewById(R.id.main_choice_news)).get(0));
        assertEquals(5, ((ViewPager) home.findViewById(R.id.vp_banner)).getAdapter().getCount());
    }

    @Test
    public void homeDoorKeyIsRefusedToAUserWithoutARole() {
        // The first users row loses its roleType, after which the door-key button must show
        // no_key_right and start nothing.
        server.table("users").get(0).put("roleType", null);
        loginAs("13800138000");
        MainActivity main = start();
        press(main.findViewById(R.id.onekey_opendoor));
        assertEquals(main.getString(R.string.no_key_right), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void myTabShowsTheLoggedInUser() {
        loginAs("13800138000");
        MainActivity main = start();
        press(main.findViewById(R.id.my_bottom_lay));
        // The my tab shows the user's name in user_mobile and the role title in nick_name, and
        // hides the login prompt.
        assertEquals("张明", ((TextView) main.findViewById(R.id.user_mobile)).getText().toString());
        assertEquals("行政经理", ((TextView) main.findViewById(R.id.nick_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.login_tips).getVisibility());
    }

    @Test
    public void myTabAsksAGuestToLogIn() {
        MainActivity main = start();
        press(main.findViewById(R.id.my_bottom_lay));
        View tips = main.findViewById(R.id.login_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        // The login prompt itself must start LoginActivity.
        press(tips);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startedAgainAfterALoginTheAppStoresTheUsersDoorKeys() {
        loginAs("13800138000");
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // onCreate is called again by hand to run the start-up path with a user already logged in;
        // the door keys then arrive in the preferences as a JSON array string.
        app.onCreate();
        SharedPreferences prefs = app.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        waitFor(() -> !prefs.getString("share_linglingsdkKey", "").isEmpty());
        assertEquals("[\"SK-D01-7F3A21\",\"SK-D02-9C4E05\"]", prefs.getString("share_linglingsdkKey", ""));
    }

    private static int count(View root, int id) {
        // The result is cast without a check, so an id that is not a ViewGroup throws
        // ClassCastException and a missing id throws NullPointerException.
        return ((ViewGroup) root.findViewById(id)).getChildCount();
    }

    /** The page of the pager that the screen shows (once the pager has scrolled to it). */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page is on screen when its left edge equals the current item times the pager's
            // width; for example item 1 in a 360-pixel-wide pager is the child whose left is 360.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        // Fails when no child matches, for example before the pager has laid out its pages or
        // scrolled.
        throw new AssertionError("no page shown");
    }

    /** The texts of the shown text views under the view, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            // Only the view's own visibility is checked, not isShown, so a VISIBLE text inside a
            // hidden parent is still listed.
            if (view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            // Children are visited depth-first in child order, so the list follows the layout's
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
