// Stand-in for Baidu's map SDK: a marker shown as an image view on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.widget.ImageView;

public class Marker {
    private final Bundle extraInfo;
    private final ImageView view;

    Marker(MarkerOptions options, ImageView view) {
        this.extraInfo = options.extraInfo;
        this.view = view;
        setIcon(options.icon);
    }

    ImageView getView() {
        return view;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setIcon(BitmapDescriptor icon) {
        view.setImageResource(icon.resourceId);
    }
}
