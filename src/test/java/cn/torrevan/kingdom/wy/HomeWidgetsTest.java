/*
 * Drives three screens and widgets under Robolectric. Each test builds its activity, acts on one
 * view, then checks a toast, a scroll offset or layout bounds. The role test edits the stub
 * server's user row before logging in, so that edit must come first. The other two tests rely on
 * settle() to run the main looper's queued work. The chip test reads its history from shared
 * preferences written before the activity is built.
 */
package cn.torrevan.kingdom.wy;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;

import cn.torrevan.kingdom.wy.activity.building.SearchKeywordActivity;
import cn.torrevan.kingdom.wy.widget.ColumnHorizontalScrollView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The widgets and adapters of the tabs that their screens' tests don't reach. */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest extends AppTest {

    @Test
    public void aUserWithoutARoleIsRefusedThePropertyNotices() {
        // The first user row loses its role before loginAs, so the user that logs in has none.
        server.table("users").get(0).put("roleType", null);
        loginAs("13800138000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(main.findViewById(R.id.service_bottom_lay));
        GridView grid = main.findViewById(R.id.housekeepter_gv);
        // The cell's view is built straight from the adapter and pressed, so the grid needs no
        // layout pass; position 1 is the cell the test name calls the property notices.
        press(grid.getAdapter().getView(1, null, grid));
        assertEquals(main.getString(R.string.no_fix_right), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aColumnScrollViewScrolls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColumnHorizontalScrollView scroll = new ColumnHorizontalScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        for (int i = 0; i < 10; i++) {
            TextView column = new TextView(activity);
            column.setText("栏目" + i);
            content.addView(column, new LinearLayout.LayoutParams(200, 80));
        }
        scroll.addView(content);
        // Ten 200-pixel columns make 2000 pixels of content in a 300-pixel window, so the widest
        // scroll is 1700 and 500 lies inside that range; settle() lets layout run before the
        // scroll.
        activity.setContentView(scroll, new ViewGroup.LayoutParams(300, 80));
        settle();
        scroll.scrollTo(500, 0);
        settle();
        assertEquals(500, scroll.getScrollX());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchHistoryChipsWrapBeforeTheRightEdge() {
        // two earlier searches: their chips are narrower than the row, but not with the gap between them
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes before returning, so the two titles are stored when setup builds the
        // search screen and reads them.
        app.getSharedPreferences("keyword_share", Context.MODE_PRIVATE).edit()
                .putStringSet("keyword_share", new LinkedHashSet<>(Arrays.asList("科技园创新大厦", "前海金融中心"))).commit();
        SearchKeywordActivity search = Robolectric.buildActivity(SearchKeywordActivity.class).setup().get();
        ViewGroup history = search.findViewById(R.id.history_set);
        settle();
        // the second chip goes to a row of its own, below the first, inside the screen
        View first = history.getChildAt(0);
        View second = history.getChildAt(1);
        // The wrap rule as bounds: the second chip ends within the container's width, starts below
        // the first chip's bottom, and the container grows tall enough to hold it.
        assertTrue(second.getRight() <= history.getWidth());
        assertTrue(second.getTop() > first.getBottom());
        assertTrue(history.getHeight() >= second.getBottom());
    }

    private static void settle() {
        // Runs every main-looper task due within one simulated second, which covers posted layout
        // and short delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
