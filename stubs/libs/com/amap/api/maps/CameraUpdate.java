/* Stand-in for the AMap 3D map SDK (see MapView): a change of the camera, made by CameraUpdateFactory. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

    /** The camera after this change, from the camera before it and the map's size in pixels. */
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
