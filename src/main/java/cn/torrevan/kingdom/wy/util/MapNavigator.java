/*
 * Starts driving directions to a destination given either by coordinates or by name. navigate
 * checks the installed packages and prefers the Baidu Map app, then the Amap app, then a Baidu web
 * directions page in the browser. Each route builds its URI with String.format. When companyLat is
 * empty per StringUtil.isEmpty the destination is the shop name alone; otherwise latitude and
 * longitude are sent and the name serves as a label.
 */
package cn.torrevan.kingdom.wy.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MapNavigator {

    public static void navigate(Context context, String companyLat, String companyLng, String shopName, String city) {
        if (isPackageInstalled(context, "com.baidu.BaiduMap")) {
            navigateBaiduMap(context, companyLat, companyLng, shopName, city);
        } else if (isPackageInstalled(context, "com.autonavi.minimap")) {
            navigateAmap(context, companyLat, companyLng, shopName, city);
        } else {
            navigateWeb(context, companyLat, companyLng, shopName, city);
        }
    }

    /**
     * The city is passed as region in both forms, so a name-only search is limited to that city.
     */
    public static void navigateBaiduMap(Context context, String companyLat, String companyLng, String shopName, String city) {
        Intent intent = new Intent();
        if (StringUtil.isEmpty(companyLat)) {

            intent.setData(Uri.parse(String.format("baidumap://map/direction?region=%1$s&destination=%2$s&mode=driving", city,shopName)));
            context.startActivity(intent);
        }else{

            intent.setData(Uri.parse(String.format("baidumap://map/direction?region=%1$s&destination=latlng:%2$s,%3$s|name:%4$s&mode=driving", city,companyLat,companyLng,shopName)));
            context.startActivity(intent);
        }
    }

    /**
     * Intent.getIntent parses the androidamap URI into an Intent and can throw URISyntaxException,
     * which is caught and only logged. The city argument is not used on this route.
     */
    public static void navigateAmap(Context context, String companyLat, String companyLng, String shopName, String city) {
        Intent intent;
        try {
            if (StringUtil.isEmpty(companyLat)) {
                intent = Intent.getIntent(String.format("androidamap://navi?sourceApplication=示例应用&poiname=%1$s&dev=1&style=2", shopName));
                context.startActivity(intent);


            }else
            {
                intent = Intent.getIntent(String.format("androidamap://navi?sourceApplication=示例应用&poiname=%1$s&lat=%2$s&lon=%3$s&dev=1&style=2", shopName, companyLat, companyLng));
                context.startActivity(intent);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when neither map app is installed; the system picks whichever app handles ACTION_VIEW
     * for the web URL.
     */
    public static void navigateWeb(Context context, String companyLat, String companyLng, String shopName, String city) {
        Uri uri = Uri.parse(buildWebUrl(String.valueOf(companyLat), String.valueOf(companyLng), shopName, city, "示例应用"));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * Example: lat "31.2", lng "121.5", name "Shop", city "Shanghai", app "A" gives
     * destination=latlng:31.2,121.5|name:Shop&mode=driving&region=Shanghai&output=html&src=A.
     */
    public static String buildWebUrl(String companyLat, String companyLng, String shopName, String city, String appName) {
        if (StringUtil.isEmpty(companyLat)) {
            return String.format("http://api.map.baidu.com/direction?destination=%1$s&mode=driving&region=%2$s&output=html&src=%3$s",  shopName, city,  appName);
        }
        return String.format("http://api.map.baidu.com/direction?destination=latlng:%1$s,%2$s|name:%3$s&mode=driving&region=%4$s&output=html&src=%5$s", companyLat, companyLng, shopName, city, appName);
    }

    /**
     * Scans the full installed-package list on every call and compares exact names, so navigate
     * can scan it twice; a null list counts as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String packName = packageInfo.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);
    }
}
