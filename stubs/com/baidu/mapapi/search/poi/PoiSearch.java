// Stand-in for Baidu's search SDK: searches the places of the data file pois.csv
// (name,city,latitude,longitude a row) and answers on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Searches the rows of the bundled pois.csv by plain name substring instead of querying Baidu's
 * online place service, so it works without a network and finds only places listed in that file.
 */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Places whose name holds the keyword within the radius of the location.
     */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo info : load()) {
            if (info.name.contains(option.keyword) && distance(option.location, info) <= option.radius) {
                found.add(info);
            }
        }
        // The comprehensive sort keeps the file's row order here, whereas Baidu's service applies
        // its own ranking.
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo lhs, PoiInfo rhs) {
                    return Double.compare(distance(option.location, lhs), distance(option.location, rhs));
                }
            });
        }
        return deliver(found, option.pageCapacity, option.pageNum);
    }

    /**
     * Places whose name holds the keyword in the given city.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo info : load()) {
            if (info.name.contains(option.keyword) && info.city.equals(option.city)) {
                found.add(info);
            }
        }
        return deliver(found, option.pageCapacity, option.pageNum);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    private static double distance(LatLng location, PoiInfo info) {
        return DistanceUtil.getDistance(location, info.location);
    }

    private boolean deliver(List<PoiInfo> found, int pageCapacity, int pageNum) {
        int from = Math.min(found.size(), pageCapacity * pageNum);
        List<PoiInfo> page = new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + pageCapacity)));
        final PoiResult result = new PoiResult(page.isEmpty() ? null : page);
        return handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiResult(result);
            }
        });
    }

    private static List<PoiInfo> load() {
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                PoiSearch.class.getResourceAsStream("/pois.csv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(",");
                PoiInfo info = new PoiInfo();
                info.name = fields[0];
                info.city = fields[1];
                info.location = new LatLng(Double.parseDouble(fields[2]), Double.parseDouble(fields[3]));
                pois.add(info);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return pois;
    }
}
