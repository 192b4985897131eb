// Stand-in for Baidu's search SDK: a transit route.
package com.baidu.mapapi.search.route;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    @Override
    TransitStep newStep() {
        return new TransitStep();
    }

    public static class TransitStep extends RouteStep {
    }
}
