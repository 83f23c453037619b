/*
 * Finds app-store apps on the device and opens this app's store page through one of them.
 * getMarketApps asks PackageManager for activities that answer ACTION_MAIN with the APP_MARKET
 * category. getInstalledMarketApps keeps only those whose package also appears in the
 * installed-package list. openMarket walks that list and launches the first store that accepts the
 * view intent. With a null context the two list methods return an empty list and openMarket does
 * nothing.
 */
package cn.torrevan.kingdom.wy.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppMarketHelper {
    /*
    根据 Intent  和 Categories: "android.intent.category.APP_MARKET" 去查找手机中是否安装有应用商店
     */
    public static ArrayList<String> getMarketApps(Context context) {
        // Returned unchanged when context is null or nothing matches, so callers always get a
        // list, never null.
        ArrayList<String> apps = new ArrayList<String>();
        if (context == null) {
            return apps;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory("android.intent.category.APP_MARKET");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        if (infos == null || infos.size() == 0) {
            return apps;
        }
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            // A package with several matching activities is added once per activity, so duplicates
            // can appear; an entry whose package name is empty or cannot be read is skipped.
            String pkgName = "";
            try {
                ResolveInfo info = infos.get(i);
                pkgName = info.activityInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(pkgName)) {
                apps.add(pkgName);
            }
        }
        return apps;
    }

    /*
    根据 Intent  和 Categories: "android.intent.category.APP_MARKET" 去查找手机中是否安装有应用商店
     */
    public static ArrayList<String> getInstalledMarketApps(Context context) {
        ArrayList<String> apps = new ArrayList<String>();
        ArrayList<String> marketApps = getMarketApps(context);
        if (context == null || marketApps == null || marketApps.size() == 0) {
            return apps;
        }
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        int size = installedPackages.size();
        int marketAppsSize = marketApps.size();
        // The outer loop runs over store packages and the inner loop over installed ones; the
        // break stops at the first installed match, so the result keeps the store list's order and
        // is never longer than it.
        for (int i = 0; i < marketAppsSize; i++) {
            for (int j = 0; j < size; j++) {
                String pkgName = "";
                String marketApp = marketApps.get(i);
                try {
                    PackageInfo packageInfo = installedPackages.get(j);
                    pkgName = packageInfo.applicationInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(pkgName) && pkgName.equals(marketApp)) {
                    apps.add(pkgName);
                    break;
                }
            }

        }
        return apps;
    }

    /*
     打开应用市场
     */
    public static void openMarket(Context context){
        ArrayList<String> packages = getInstalledMarketApps(context);
        // Stores are tried in list order. The return ends the method after the first startActivity
        // that does not throw, and a failed launch falls through to the next store; with no stores
        // nothing is launched.
        for (int i = 0; i < packages.size(); i++){
            try {
                Uri uri = Uri.parse("market://details?id="
                        + "cn.torrevan.kingdom.wy");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(packages.get(i))){
                    String pkg = packages.get(i);
                    goToMarket.setPackage(pkg);
                }
                // NEW_TASK lets startActivity work when context is not an Activity.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
