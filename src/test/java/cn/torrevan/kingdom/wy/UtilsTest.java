package cn.torrevan.kingdom.wy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.torrevan.kingdom.wy.activity.building.BuildDetailActivity;

/** The utilities as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest extends AppTest {

    @Test
    public void aBuildingWithNoRoomsToLetShowsAnEmptyRoomList() {
        Activity detail = Robolectric.buildActivity(BuildDetailActivity.class, new Intent().putExtra("id", 4L)).setup().get();
        waitFor(() -> "罗湖国贸大厦".equals(((TextView) detail.findViewById(R.id.detail_build_name)).getText().toString()));
        ListView rooms = detail.findViewById(R.id.officeListView);
        // the room list, fitted to its rows once they are in, takes no height
        waitFor(() -> rooms.getLayoutParams().height == 0);
        assertEquals(0, rooms.getCount());
    }
}
