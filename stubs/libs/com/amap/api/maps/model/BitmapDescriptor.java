/* Stand-in for the AMap 3D map SDK (see com.amap.api.maps.MapView): a marker's icon, an image or the default pin in a hue. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
