/*
 * Renders route search results as a vertical list of cards, one per route line, each holding a
 * numbered title and that line's step instructions. setRouteResult clears the old cards and, based
 * on the result's runtime type, picks one of three parallel builders for walking, transit or
 * driving. Each card's show-on-map button clears the shared BaiduMap, draws that line's overlay,
 * zooms to fit it and then notifies the registered listener. The map and listener come in through
 * setters and are read only when a button is clicked, so both setters need to run before any card
 * is tapped.
 */
package com.welnonia.reading.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.welnonia.reading.R;

import java.util.List;

/**
 * 展示路径的视图
 */
public class RouteView extends LinearLayout {

    /**
     * Every constructor calls init to create this inflater, so getView works whichever constructor
     * Android uses.
     */
    private LayoutInflater inflater;
    /**
     * One map is shared by all cards; each click clears it before drawing, so only the latest
     * chosen route stays visible.
     */
    private BaiduMap map;
    private OnRouteChooseListener listener;

    public RouteView(Context context) {
        super(context);
        init();
    }

    public RouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RouteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
    }

    /**
     * Removing the child views first makes a new search replace the old cards rather than add to
     * them; a result of any other type leaves the view empty.
     */
    public void setRouteResult(SearchResult result) {
        removeAllViews();
        if (result instanceof WalkingRouteResult) {
            setWalkLine((WalkingRouteResult)result);
        } else if (result instanceof TransitRouteResult) {
            setTransitLine((TransitRouteResult)result);
        } else if (result instanceof DrivingRouteResult) {
            setDrivingLine((DrivingRouteResult)result);
        }
    }

    private void setWalkLine(WalkingRouteResult result) {
        final List<WalkingRouteLine> lines = result.getRouteLines();
        // The count is 1-based and taken from list order, so the first route line is labelled with
        // 1.
        int routeNum = 0;
        for (final WalkingRouteLine walkingRouteLine : lines) {
            routeNum++;
            View view = getView();
            TextView textView = view.findViewById(R.id.text);
            TextView routeView = view.findViewById(R.id.route_num);
            List<WalkingRouteLine.WalkingStep> list = walkingRouteLine.getAllStep();
            StringBuffer buffer = new StringBuffer();
            // Instructions are joined with a blank line only between steps, so steps A, B, C
            // become "A\n\nB\n\nC" with no trailing gap; the text is rewritten on each pass and
            // ends up holding the full list.
            for (int i = 0; i < list.size(); i++) {
                final WalkingRouteLine.WalkingStep step = list.get(i);
                buffer.append(step.getInstructions());
                if (i < list.size() - 1) {
                    buffer.append("\n");
                    buffer.append("\n");
                }
                textView.setText(buffer.toString());
                View showOnMap = view.findViewById(R.id.show_on_map);
                // The handler captures the final outer loop variable, so each card draws its own
                // route line. Each step pass replaces the handler with an equivalent one, and a
                // line with no steps gets no handler at all.
                showOnMap.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing first removes the overlay of any route chosen earlier before
                        // the new one is added.
                        map.clear();
                        WalkingRouteOverlay overlay = new WalkingRouteOverlay(map);
                        overlay.setData(walkingRouteLine);
                        overlay.addToMap();
                        overlay.zoomToSpan();
                        // The listener is called only after the overlay is drawn and the camera is
                        // zoomed.
                        listener.onRouteChoose();
                    }
                });
            }
            // The counter is passed as the format argument of the route_num string, so the third
            // card passes 3.
            String route = getResources().getString(R.string.route_num, routeNum);
            routeView.setText(route);
            addView(view);
        }
    }

    /**
     * Builds the same kind of cards as the walking builder, but from transit lines and drawn with
     * TransitRouteOverlay.
     */
    private void setTransitLine(TransitRouteResult result) {
        final List<TransitRouteLine> lines = result.getRouteLines();
        int routeNum = 0;
        for (final TransitRouteLine transitRouteLine : lines) {
            routeNum++;
            View view = getView();
            TextView textView = view.findViewById(R.id.text);
            TextView routeView = view.findViewById(R.id.route_num);
            List<TransitRouteLine.TransitStep> list = transitRouteLine.getAllStep();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                final TransitRouteLine.TransitStep step = list.get(i);
                buffer.append(step.getInstructions());
                if (i < list.size() - 1) {
                    buffer.append("\n");
                    buffer.append("\n");
                }
                textView.setText(buffer.toString());
                View showOnMap = view.findViewById(R.id.show_on_map);
                showOnMap.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        map.clear();
                        TransitRouteOverlay overlay = new TransitRouteOverlay(map);
                        overlay.setData(transitRouteLine);
                        overlay.addToMap();
                        overlay.zoomToSpan();
                        listener.onRouteChoose();
                    }
                });
            }
            String route = getResources().getString(R.string.route_num, routeNum);
            routeView.setText(route);
            addView(view);
        }
    }

    /**
     * Builds the same kind of cards as the walking builder, but from driving lines and drawn with
     * DrivingRouteOverlay.
     */
    private void setDrivingLine(DrivingRouteResult result) {
        final List<DrivingRouteLine> lines = result.getRouteLines();
        int routeNum = 0;
        for (final DrivingRouteLine drivingRouteLine : lines) {
            routeNum++;
            View view = getView();
            TextView textView = view.findViewById(R.id.text);
            TextView routeView = view.findViewById(R.id.route_num);
            List<DrivingRouteLine.DrivingStep> list = drivingRouteLine.getAllStep();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                final DrivingRouteLine.DrivingStep step = list.get(i);
                buffer.append(step.getInstructions());
                if (i < list.size() - 1) {
                    buffer.append("\n");
                    buffer.append("\n");
                }
                textView.setText(buffer.toString());
                View showOnMap = view.findViewById(R.id.show_on_map);
                showOnMap.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        map.clear();
                        DrivingRouteOverlay overlay = new DrivingRouteOverlay(map);
                        overlay.setData(drivingRouteLine);
                        overlay.addToMap();
                        overlay.zoomToSpan();
                        listener.onRouteChoose();
                    }
                });
            }
            String route = getResources().getString(R.string.route_num, routeNum);
            routeView.setText(route);
            addView(view);
        }
    }

    private View getView() {
        // Inflating with a null parent returns a detached card, so the attributes on the layout
        // root are dropped; addView then gives it default LinearLayout parameters.
        return inflater.inflate(R.layout.text_view, null);
    }

    public void setMap(BaiduMap map) {
        this.map = map;
    }

    public void setOnRouteChooseListener(OnRouteChooseListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is told only that a route has been drawn on the map, not which route was
     * chosen.
     */
    public interface OnRouteChooseListener{
        void onRouteChoose();
    }
}
