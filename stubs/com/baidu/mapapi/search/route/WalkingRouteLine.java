// Stand-in for Baidu's search SDK: a walking route.
package com.baidu.mapapi.search.route;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    @Override
    WalkingStep newStep() {
        return new WalkingStep();
    }

    public static class WalkingStep extends RouteStep {
    }
}
