// Stand-in for Baidu's map SDK's map view: a plain area whose children are the map's overlays, each placed
// at its position around the map's centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8EFE0);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * At zoom 0 the whole world's 360 degrees span 256 pixels; each zoom level doubles that.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        double scale = 256 * Math.pow(2, map.zoom) / 360;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LatLng position = (LatLng) child.getTag();
            int x = (right - left) / 2;
            int y = (bottom - top) / 2;
            if (map.center != null) {
                x += (int) ((position.longitude - map.center.longitude) * scale);
                y -= (int) ((position.latitude - map.center.latitude) * scale);
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            child.layout(x - width / 2, y - height / 2, x + width - width / 2, y + height - height / 2);
        }
    }
}
