/*
 * Builds the two AMap screens from intent extras and checks the marker window, the navigation
 * intent and the nearby search's error toast, then calls MapNavigator.navigate directly. The
 * surroundings map reads an info extra of comma-joined fields: URL-encoded name, longitude and
 * latitude. It accepts extra trailing fields. Navigation picks an app from the packages the shadow
 * package manager knows. So the test installs them in order of rising preference and checks the
 * data of each started intent.
 */
package cn.torrevan.kingdom.wy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import cn.torrevan.kingdom.wy.activity.map.BuildingsMarkerActivity;
import cn.torrevan.kingdom.wy.activity.map.LocationActivity;
import cn.torrevan.kingdom.wy.util.MapNavigator;

/** The surroundings map of a building, the single-place map and navigation. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTest {

    @Test
    public void surroundingsMapShowsTheBuildingNavigatesAndReportsTheSearchError() throws Exception {
        // what the building page's tzmap: link and gotoMap hand on: encoded name, longitude, latitude
        String info = URLEncoder.encode("科技园创新大厦", "UTF-8") + ",113.9530,22.5405";
        Activity map = Robolectric.buildActivity(BuildingsMarkerActivity.class,
                new Intent().putExtra("info", info)).setup().get();
        // The name is URL-decoded for the title bar and for the marker's info window inside the
        // map view.
        assertEquals("科技园创新大厦", ((TextView) map.findViewById(R.id.actionbar_title)).getText().toString());
        MapView mapView = map.findViewById(R.id.mapview);
        assertEquals("科技园创新大厦", ((TextView) mapView.findViewById(R.id.name)).getText().toString());

        press(mapView.findViewById(R.id.navigation_icon));
        Intent navigation = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The info gives longitude first, but this URI wants latitude first; 113.9530 comes out as
        // 113.953, so the coordinate is parsed as a number and printed again.
        assertTrue(navigation.getDataString(), navigation.getDataString().contains("destination=latlng:22.5405,113.953|name:科技园创新大厦"));

        // the search SDK's server can't be had: the category search ends in its connection error
        press(map.findViewById(R.id.metro_ll));
        // The test waits for any toast, then matches its text as message, dash and exception class
        // name.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // e.g. 未知主机 - UnKnowHostException, or http或socket连接失败 - ConnectionException
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches(".+ - \\w+Exception"));
        // The marker's info window is still in the map view after the failed search.
        assertNotNull(mapView.findViewById(R.id.name));
    }

    @Test
    public void aPlaceHandedOnWithMoreThanItsCoordinatesStillGetsItsMarker() throws Exception {
        // a page may hand on more parts after name, longitude and latitude, e.g. the address
        String info = URLEncoder.encode("科技园创新大厦", "UTF-8") + ",113.9530,22.5405," + URLEncoder.encode("科技南十二路8号", "UTF-8");
        Activity map = Robolectric.buildActivity(BuildingsMarkerActivity.class,
                new Intent().putExtra("info", info)).setup().get();
        MapView mapView = map.findViewById(R.id.mapview);
        // A fourth field must not stop the marker and its info window from being drawn.
        assertNotNull(mapView.findViewById(R.id.name));
        assertEquals("科技园创新大厦", ((TextView) mapView.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void locationMapShowsThePlaceWithItsAddress() {
        Activity map = Robolectric.buildActivity(LocationActivity.class, new Intent().putExtra("lat", "22.5405")
                .putExtra("lng", "113.9530").putExtra("title", "科技园创新大厦").putExtra("address", "科技南十二路8号")).setup().get();
        MapView mapView = map.findViewById(R.id.map);
        // The location screen adds a single child to the map view: a text view with the title and
        // the address on two lines.
        assertEquals(1, mapView.getChildCount());
        assertEquals("科技园创新大厦\n科技南十二路8号", ((TextView) mapView.getChildAt(0)).getText().toString());
    }

    @Test
    public void navigationPrefersBaiduThenAmapThenTheWebAndFallsBackToTheName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no map app installed and empty coordinates, the web route is used and the place
        // name becomes the destination.
        MapNavigator.navigate(activity, "", "", "前海金融中心", "深圳市");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("destination=前海金融中心&"));

        // With only the com.autonavi.minimap package installed, its navi scheme is used and the
        // coordinates are passed unparsed, exactly as given.
        install("com.autonavi.minimap");
        MapNavigator.navigate(activity, "22.52", "113.89", "前海金融中心", "深圳市");
        assertEquals("androidamap://navi?sourceApplication=示例应用&poiname=前海金融中心&lat=22.52&lon=113.89&dev=1&style=2",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Once com.baidu.BaiduMap is installed as well, its direction scheme wins and the city
        // becomes the region.
        install("com.baidu.BaiduMap");
        MapNavigator.navigate(activity, "22.52", "113.89", "前海金融中心", "深圳市");
        assertEquals("baidumap://map/direction?region=深圳市&destination=latlng:22.52,113.89|name:前海金融中心&mode=driving",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // installPackage makes the package visible to the navigator's lookups for the rest of the
        // test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
