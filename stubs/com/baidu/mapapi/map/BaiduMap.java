// Stand-in for Baidu's map SDK: keeps the overlays of a MapView as its child views, with no tiles; a
// marker's view passes its taps to the marker-click listener.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    private final MapView view;
    private OnMarkerClickListener listener;
    private MyLocationConfiguration configuration;
    private boolean myLocationEnabled;
    private ImageView myLocationView;
    private float maxZoom = 19;
    private float minZoom = 3;
    float zoom = 12;
    LatLng center;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /**
     * A marker here is an ImageView child of the MapView, tapped through its own click listener;
     * the Baidu SDK draws markers on its map surface, not as child views.
     */
    public Marker addOverlay(MarkerOptions options) {
        final Marker marker = new Marker(options, add(options.position));
        marker.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMarkerClick(marker);
                }
            }
        });
        return marker;
    }

    private ImageView add(LatLng position) {
        ImageView image = new ImageView(view.getContext());
        image.setTag(position);
        view.addView(image);
        return image;
    }

    /**
     * Takes every overlay off the map; the user's position stays shown.
     */
    public void clear() {
        view.removeAllViews();
        if (myLocationView != null) {
            view.addView(myLocationView);
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.listener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom));
        if (update.target != null) {
            center = update.target;
        }
        view.requestLayout();
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Shows the user's position; in FOLLOWING mode the map is also centred on it.
     */
    public void setMyLocationData(MyLocationData data) {
        if (!myLocationEnabled) {
            return;
        }
        LatLng position = new LatLng(data.latitude, data.longitude);
        if (myLocationView == null) {
            myLocationView = add(position);
            // Always Android's stock icon here; the Baidu SDK draws the configuration's custom
            // marker when one is given.
            myLocationView.setImageResource(android.R.drawable.ic_menu_mylocation);
        }
        myLocationView.setTag(position);
        if (center == null || configuration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            center = position;
        }
        view.requestLayout();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
