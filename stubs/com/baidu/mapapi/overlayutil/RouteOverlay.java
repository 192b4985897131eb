// Stand-in for Baidu's map SDK's route overlays: draws a route line as markers at its start, at each step
// and at its end.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RouteLine;
import com.baidu.mapapi.search.route.RouteStep;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
    private final BaiduMap map;
    private RouteLine<?> line;

    public RouteOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(RouteLine<?> line) {
        this.line = line;
    }

    /**
     * This stub adds only markers, without the line that Baidu's route overlays draw between the
     * points.
     */
    public void addToMap() {
        List<LatLng> points = points();
        for (int i = 0; i < points.size(); i++) {
            int icon = i == 0 ? android.R.drawable.presence_online : android.R.drawable.presence_away;
            if (i == points.size() - 1) {
                icon = android.R.drawable.presence_busy;
            }
            map.addOverlay(new MarkerOptions().position(points.get(i)).icon(BitmapDescriptorFactory.fromResource(icon)));
        }
    }

    /**
     * Centres the map on the line, zoomed so that its span fills 256 pixels.
     */
    public void zoomToSpan() {
        double south = 90, north = -90, west = 180, east = -180;
        for (LatLng point : points()) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
        float zoom = (float) (Math.log(360 / Math.max(north - south, east - west)) / Math.log(2));
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng((south + north) / 2, (west + east) / 2), zoom));
    }

    private List<LatLng> points() {
        List<LatLng> points = new ArrayList<LatLng>();
        for (RouteStep step : line.getAllStep()) {
            points.add(step.getEntrance());
        }
        points.add(line.getTerminal());
        return points;
    }
}
