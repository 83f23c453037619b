/* Stand-in for the AMap 3D map SDK (see MapView): camera changes. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return position;
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
            }
        };
    }

    /** Centres the bounds and takes the largest zoom (256-pixel tiles) at which they fit inside the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                double west = bounds.southwest.longitude, east = bounds.northeast.longitude;
                double south = mercatorY(bounds.southwest.latitude), north = mercatorY(bounds.northeast.latitude);
                double zoomX = log2(Math.max(1, width - 2 * padding) * 360.0 / 256 / Math.max(east - west, 1e-6));
                double zoomY = log2(Math.max(1, height - 2 * padding) * 2 * Math.PI / 256 / Math.max(north - south, 1e-6));
                float zoom = (float) Math.max(3, Math.min(20, Math.min(zoomX, zoomY)));
                LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2, (west + east) / 2);
                return new CameraPosition(center, zoom, current.tilt, current.bearing);
            }
        };
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
