// Stand-in for Baidu's search SDK: a driving route.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    @Override
    DrivingStep newStep() {
        return new DrivingStep();
    }

    public static class DrivingStep extends RouteStep {
    }
}
