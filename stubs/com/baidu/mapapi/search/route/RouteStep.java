// Stand-in for Baidu's search SDK: one step of a route line.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class RouteStep {
    String instructions;
    LatLng entrance;

    public String getInstructions() {
        return instructions;
    }

    public LatLng getEntrance() {
        return entrance;
    }
}
