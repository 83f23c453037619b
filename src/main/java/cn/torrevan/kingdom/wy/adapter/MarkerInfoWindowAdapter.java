/*
 * Supplies the AMap marker info window: a custom layout showing the marker's title and a
 * navigation icon. Each getInfoWindow call stores the marker's position and title in fields and
 * inflates a fresh view. A tap on the icon passes those stored values to the OnNavigateListener,
 * so they always belong to the marker whose window was built last.
 */
package cn.torrevan.kingdom.wy.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MarkerInfoWindowAdapter implements View.OnClickListener, AMap.InfoWindowAdapter {
    /**
     * Inflation uses the application's base context, not the map's activity.
     */
    private Context context = MyApplication.getInstance().getBaseContext();
    private LatLng position;
    private ImageView navIcon;
    private TextView titleView;
    private String title;
    private OnNavigateListener listener;

    public MarkerInfoWindowAdapter(OnNavigateListener listener) {
        this.listener = listener;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        bindMarker(marker);
        return createInfoView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Not consulted while getInfoWindow supplies the whole window view.
        return null;
    }

    /**
     * Must run before createInfoView, which reads title.
     */
    private void bindMarker(Marker marker) {
        position = marker.getPosition();
        title = marker.getTitle();
    }
    @NonNull
    private View createInfoView() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_map_infowindow, null);
        navIcon = (ImageView) view.findViewById(R.id.navigation_icon);
        titleView = (TextView) view.findViewById(R.id.name);
        titleView.setText(title);
        navIcon.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Sends the values captured by the latest bindMarker call.
        listener.onNavigate(view, position, title);
    }

    public interface OnNavigateListener {
        void onNavigate(View view, LatLng position, String title);
    }
}
