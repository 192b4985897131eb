// Stand-in for Baidu's search SDK: a route made of an east-west and a north-south leg between two points,
// in one of the two orders.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteLine<T extends RouteStep> {
    private final List<T> steps = new ArrayList<T>();
    private LatLng terminal;

    abstract T newStep();

    public List<T> getAllStep() {
        return steps;
    }

    public LatLng getTerminal() {
        return terminal;
    }

    void plan(String mode, LatLng from, LatLng to, boolean eastWestFirst) {
        LatLng corner = eastWestFirst ? new LatLng(from.latitude, to.longitude) : new LatLng(to.latitude, from.longitude);
        addStep(mode, from, corner);
        addStep(mode, corner, to);
        terminal = to;
    }

    /**
     * A leg shorter than a metre is left out.
     */
    private void addStep(String mode, LatLng start, LatLng end) {
        int metres = (int) DistanceUtil.getDistance(start, end);
        if (metres > 0) {
            String direction;
            if (start.latitude == end.latitude) {
                direction = end.longitude > start.longitude ? "东" : "西";
            } else {
                direction = end.latitude > start.latitude ? "北" : "南";
            }
            T step = newStep();
            step.instructions = mode + "向" + direction + metres + "米";
            step.entrance = start;
            steps.add(step);
        }
    }
}
