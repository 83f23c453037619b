/*
 * Recreates the main screen after its first data has arrived, then drives the city picker through
 * the recreated instance. It checks that the chosen city reaches the home tab Android restored.
 * Order matters: the cities must be loaded and the building strip filled before recreate(). The
 * picker's result must be handed to the new activity, not the old one.
 */
package cn.torrevan.kingdom.wy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.torrevan.kingdom.wy.activity.building.SelectCityActivity;

/** The main screen: its tabs keep working after Android recreates it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void aCityChosenAfterTheScreenWasRecreatedReachesTheShownHomeTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The cities are held app-wide on MyApplication; all three must be present before the
        // picker can list a second one.
        waitFor(() -> MyApplication.getCities() != null && MyApplication.getCities().size() == 3);
        // the home tab's buildings are in, so the restored tab sends no second request for them
        waitFor(() -> ((ViewGroup) controller.get().findViewById(R.id.build_choose)).getChildCount() > 0);
        // a rotation: Android restores the tabs' fragments into the new activity
        MainActivity main = controller.recreate().get();
        press(main.findViewById(R.id.cityname));
        Intent pick = shadowOf(main).getNextStartedActivity();
        Activity select = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        ViewGroup rows = select.findViewById(R.id.root_view);
        // Row 1 is the second city; picking it finishes the picker with its result.
        press(rows.getChildAt(1));
        assertTrue(select.isFinishing());
        // The result goes to the recreated activity, which has to pass it on to the restored home
        // tab.
        shadowOf(main).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        assertEquals("广州市", ((TextView) main.findViewById(R.id.cityname)).getText().toString());
        ViewGroup buildings = main.findViewById(R.id.build_choose);
        // The restored tab reloads buildings for the new city, which has exactly one.
        waitFor(() -> buildings.getChildCount() == 1);
        View name = buildings.getChildAt(0).findViewById(R.id.main_item_building_name);
        assertEquals("珠江新城大厦", name == null ? null : ((TextView) name).getText().toString());
    }
}
