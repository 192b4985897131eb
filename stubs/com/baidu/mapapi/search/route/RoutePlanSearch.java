// Stand-in for Baidu's search SDK: plans two routes between the points, one round each corner, and answers
// on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Follows no roads or transit lines: each search returns two L-shaped lines turning at opposite
 * corners, where Baidu's service plans real routes from its own data.
 */
public class RoutePlanSearch {
    /**
     * Points closer than this many metres are too near for a bus.
     */
    private static final double SHORT_WALK = 300;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult(
                twoWays(new WalkingRouteLine(), new WalkingRouteLine(), "步行", option.from, option.to));
        return handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetWalkingRouteResult(result);
            }
        });
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult(
                twoWays(new TransitRouteLine(), new TransitRouteLine(), "乘公交", option.from, option.to));
        // Transit fails here only for an empty city or points under 300 metres apart.
        if (TextUtils.isEmpty(option.city)) {
            result.error = SearchResult.ERRORNO.NOT_SUPPORT_BUS;
        } else if (DistanceUtil.getDistance(option.from.location, option.to.location) < SHORT_WALK) {
            result.error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
        }
        return handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTransitRouteResult(result);
            }
        });
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult(
                twoWays(new DrivingRouteLine(), new DrivingRouteLine(), "驾车", option.from, option.to));
        return handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetDrivingRouteResult(result);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    private static <L extends RouteLine<?>> List<L> twoWays(L eastWestFirst, L northSouthFirst, String mode,
            PlanNode from, PlanNode to) {
        eastWestFirst.plan(mode, from.location, to.location, true);
        northSouthFirst.plan(mode, from.location, to.location, false);
        return Arrays.asList(eastWestFirst, northSouthFirst);
    }
}
