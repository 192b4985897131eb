/*
 * Shows the user's position on a map, searches for points of interest matching a keyword either
 * around that position or across the whole city, marks them, and plans walking, transit or driving
 * routes to the chosen one. onCreateView wires the injected views, creates the POI and route
 * search clients and configures the location client. The first location fix runs a nearby search
 * with the default keyword. POI results pass through onGetPoiResult into markResult, which fills
 * the shared result list that the list adapter and marker clicks both read. Picking a marker or
 * list row sets endLatLng, which with currentLatLng and currentCity feeds the three route
 * searches, whose results go to the RouteView. The nearby radius is stored in SharedPreferences
 * and changed through a dialog opened from a popup menu.
 */
package com.welnonia.reading;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.welnonia.reading.Utils.CommonUtils;
import com.welnonia.reading.Utils.CustomToast;
import com.welnonia.reading.dialog.CustomTitleAlertDialogBuilder;
import com.welnonia.reading.view.RouteView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the POI and route result listeners so that every search callback arrives here, and
 * the RouteView chooser callback so that picking a route can close the open panels.
 */
public class MapFragment extends Fragment implements OnGetPoiSearchResultListener, OnGetRoutePlanResultListener,RouteView.OnRouteChooseListener{
	@ViewInject(R.id.route_detail)
	private View routeView;
	@ViewInject(R.id.bus)
	private View bus;
	@ViewInject(R.id.walk)
	private View walk;
	@ViewInject(R.id.taxi)
	private View taxi;
	@ViewInject(R.id.to_here_parent)
	private View toHereParent;
	@ViewInject(R.id.model_change_btn)
	private View modelChangeBtn;
	@ViewInject(R.id.mapView)
	private MapView mapView;
	@ViewInject(R.id.list)
	private ListView listView;
	@ViewInject(R.id.list_parent)
	private View listParent;
	@ViewInject(R.id.input)
	private EditText input;
	@ViewInject(R.id.route_parent)
	private RouteView routeLayout;
	@ViewInject(R.id.store)
	private TextView store;
	@ViewInject(R.id.more)
	private View more;
	@ViewInject(R.id.show_choose_parent)
	private View showChooseParent;
	/**
	 * 当前地址的坐标
	 */
	private LatLng currentLatLng;
	/**
	 * 终点的坐标
	 */
	private LatLng endLatLng;
	
	private BaiduMap baiduMap;
	private LocationClient locationClient;
	private PoiSearch poiSearch;
	private RoutePlanSearch routePlanSearch;
	/**
	 * Results shown now. Entries are appended in marker order, so a marker's "index" extra and a
	 * list row position both address this list. Every POI result clears it.
	 */
	private List<PoiInfo> result = new ArrayList<PoiInfo>();
	private PoiInfoAdapter adapter;
	private BitmapDescriptor bitmapCheck;
	private BitmapDescriptor bitmapUncheck;
	/**
	 * Options of the first marker, which is drawn with the checked icon. Kept so setCheckedOptions
	 * can redraw it unchecked once, after which it is null.
	 */
	private MarkerOptions checkedOptions;
	/**
	 * Reset in onCreateView, so only the first fix after the view is created triggers the default
	 * nearby search.
	 */
	private boolean isFirstLocation = true;
	/**
	 * 城市中心搜索，否则就是周边搜索
	 */
	private boolean allCity;
	private String currentCity;
	private Marker oldCheckedMarker;
	private LayoutInflater inflater;
	private String keyWords;
	/**
	 * Travel-mode indexes are walk 0, bus 1 and taxi 2. setSelect falls back to walk for any value
	 * that is neither bus nor taxi.
	 */
	private int select_walk = 0;
	private int select_bus = select_walk +1;
	private int select_taxi = select_bus +1;
	private int select_page = select_walk;
	/**
	 * Nearby radius in metres when no preference is stored, and also the cut-off that markResult
	 * applies to nearby results.
	 */
	private int defaultDistance = 3000;
	private String default_key_word;
	private TransitRouteResult transitResult;
	private DrivingRouteResult driveResult;
	private WalkingRouteResult walkResult;
	private AlertDialog dialog;
	/**
	 * Set after RouteView reports a chosen route. While true, goToHere does nothing and toList
	 * reopens the route panel. Each new POI search clears it.
	 */
	private boolean isRouteChoose;
	private PopupWindow window;
	/**
	 * Limits the location-failure dialog to one showing per view creation. Only onCreateView
	 * resets it.
	 */
	private boolean isLocationFailedDialogShow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map, null);
		// Fills the @ViewInject fields and binds the @OnClick handlers from this layout, so it
		// must run before any field below is used.
		ViewUtils.inject(this, view);
		isLocationFailedDialogShow = false;
		this.inflater = inflater;
		isFirstLocation = true;
		// The map must be obtained before routeLayout, setMapView and location() use it.
		baiduMap = mapView.getMap();
		
		routeLayout.setMap(baiduMap);
		routeLayout.setOnRouteChooseListener(this);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		bitmapCheck = BitmapDescriptorFactory.fromResource(R.drawable.location_choose);
		bitmapUncheck = BitmapDescriptorFactory.fromResource(R.drawable.location_unchoose);
		showChooseParent(false);
		initKeyWord();
		setMapView();
		// Only configures the client. Locating starts later, when onResume calls startLocation.
		location();
		setListVisible(View.GONE);
		routePlanSearch = RoutePlanSearch.newInstance();
		routePlanSearch.setOnGetRoutePlanResultListener(this);
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					poiSearch(v);
				}
				// Returning false leaves the editor's own handling of the action in place after
				// the search starts.
				return false;
			}
		});
		return view;
	}

	private void initKeyWord() {
		default_key_word = getResources().getString(R.string.default_key);
	}
	
	private void setMapView(){
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		baiduMap.setMaxAndMinZoomLevel(19, 3);
	}
	
	private void location() {
		locationClient = new LocationClient(getActivity());
		baiduMap.setMyLocationEnabled(true);
		// FOLLOWING mode keeps the camera on the user until a fix arrives. The listener then
		// switches to NORMAL so the user can pan freely.
		MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING,true,null);
		baiduMap.setMyLocationConfigeration(configuration);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdlocation) {
				int type = bdlocation.getLocType();
				// Any type listed in isLocationFailed opens the failure dialog, and that fix is
				// ignored.
				if(isLocationFailed(type)){
					showLocationFailedDialog();
				}else{
					MyLocationData data = new MyLocationData.Builder().accuracy(bdlocation.getRadius()).direction(bdlocation.getDirection())
							.latitude(bdlocation.getLatitude()).longitude(bdlocation.getLongitude()).build();
					baiduMap.setMyLocationData(data);
					// Once this is non-null, startLocation no longer starts the client again.
					currentLatLng = new LatLng(bdlocation.getLatitude(),bdlocation.getLongitude());
					if(isFirstLocation){
						// currentLatLng is assigned first because the nearby search is centred on
						// it.
						poiSearch(default_key_word, false);
						isFirstLocation = false;
					}
					MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,true,null);
					baiduMap.setMyLocationConfigeration(configuration);
					currentCity = bdlocation.getCity();
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a new fix every 60000 ms, that is once a minute, while the client runs.
		option.setScanSpan(60000);
		option.setAddrType("all");
		locationClient.setLocOption(option);
	}
	
	@OnClick(R.id.search_btn)
	private void poiSearch(View view){
		// Blank input does nothing. Any other text runs a city-wide search with the default
		// keyword appended.
		String words = input.getText().toString().trim();
		if(!TextUtils.isEmpty(words)){
			poiSearch(getSearchWords(words), true);
		}
	}
	
	/**
	 * Makes sure the query ends with the default keyword. With default keyword K, "abc" becomes
	 * "abcK", "abcK" stays the same, and empty text becomes K.
	 */
	private String getSearchWords(String text){
		if(TextUtils.isEmpty(text)){
			text = default_key_word;
		}else if(!text.endsWith(default_key_word)){
			text += default_key_word;
		}
		return text;
	}
	
	private void poiSearch(String words,boolean allCity){
		// A new search leaves route-choice mode. The keyword and the mode are stored for
		// onGetPoiResult, markResult and onBackPress to read later.
		isRouteChoose = false;
		startLocation();
		keyWords = words;
		this.allCity = allCity;
		if(allCity){
			poiSearchInCity(words);
		}else{
			poiSearchNearBy(words);
		}
		hideSoftInput();
	}
	
	private void poiSearchNearBy(String words){
		// Requests the first page of up to 20 results within the stored radius, nearest first.
		// currentLatLng must already be set.
		PoiNearbySearchOption option = new PoiNearbySearchOption();
		option.keyword(words);
		option.location(currentLatLng);
		option.pageCapacity(20);
		option.pageNum(0);
		option.radius(getDistance());
		option.sortType(PoiSortType.distance_from_near_to_far);
		poiSearch.searchNearby(option);
	}
	
	/**
	 * Uses currentCity, which stays null until the first successful fix.
	 */
	private void poiSearchInCity(String words){
		PoiCitySearchOption option = new PoiCitySearchOption();
		option.keyword(words);
		option.city(currentCity);
		option.pageCapacity(20);
		option.pageNum(0);
		poiSearch.searchInCity(option);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		startLocation();
	}
	
	private void startLocation(){
		if(NetworkUtils.isNetworkAvailable(getActivity())){
			// Starts the client only while no position is known. Without a network connection, the
			// failure dialog opens even if a position is known.
			if(currentLatLng == null){
				locationClient.start();
			}
		}else{
			showLocationFailedDialog();
		}
	}
	
	private void stopLocation(){
		locationClient.stop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		stopLocation();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The search clients are created again in the next onCreateView. The location client is
		// stopped in onPause.
		poiSearch.destroy();
		routePlanSearch.destroy();
		mapView.onDestroy();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		List<PoiInfo> list = result.getAllPoi();
		// Old markers and results are removed before either branch, so an empty result leaves a
		// blank map and list.
		baiduMap.clear();
		this.result.clear();
		// The message fills keyWords into the nearby text, or into the city-wide text when allCity
		// is set. notifyAdapter then hides the result controls.
		if(CommonUtils.isEmptyList(list)){
			String msg = getResources().getString(R.string.no_book_store_nearby, keyWords);
			if(allCity){
				msg = getResources().getString(R.string.no_book_store, keyWords);
			}
			showToast(msg);
			notifyAdapter();
		}else{
			markResult(list);
		}
	}
	
	/**
	 * Adds one overlay per result and fills the result list in the same order, so the "index"
	 * stored in each marker's extras is always that marker's position in the result list. Nearby
	 * searches stop at the first result more than defaultDistance (3000 m) away; because the list
	 * is sorted nearest first, every later result is farther too.
	 */
	private void markResult(List<PoiInfo> list){
		sortPoiList(list);
		for(int i = 0;i<list.size();i++){
			PoiInfo info = list.get(i);
			if(getDistance(currentLatLng, info.location)>defaultDistance&&!allCity){
				notifyAdapter();
				break;
			}
			this.result.add(info);
			MarkerOptions options = new MarkerOptions();
			// After sorting, index 0 is the nearest result. It starts out selected, shows its
			// detail and becomes the route destination without a tap.
			if(i ==  0){
				options.icon(bitmapCheck);
				checkedOptions = options;
				setDetail(info);
				endLatLng = info.location;
			}else{
				options.icon(bitmapUncheck);
			}
			options.position(info.location);
			options.draggable(false);
			Bundle bundle = new Bundle();
			bundle.putInt("index", i);
			options.extraInfo(bundle);
			baiduMap.addOverlay(options);
		}
		MapStatusUpdate mapStatus;
		// City-wide results get zoom level 10 so more of the city is visible. Nearby results get
		// zoom level 14.
		if(allCity){
			mapStatus = MapStatusUpdateFactory.zoomTo(10f);
		}else{
			mapStatus = MapStatusUpdateFactory.zoomTo(14f);
		}
		MapStatusUpdateFactory.zoomTo(14f);
		baiduMap.setMapStatus(mapStatus);
		notifyAdapter();
		
		// Replaces any previous marker listener, so clicks always read the current result list.
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The index comes from the extras set in markResult and selects the matching entry
				// in the result list. A drawn route's markers have no extras and are left alone.
				if(marker.getExtraInfo() == null){
					return false;
				}
				int index = marker.getExtraInfo().getInt("index");
				PoiInfo info = result.get(index);
				// The new marker is checked before the previous one is unchecked. The inequality
				// test below keeps a second tap on the same marker checked.
				marker.setIcon(bitmapCheck);
				setDetail(info);
				// The first marker's options were kept in checkedOptions. Choosing any other
				// marker re-adds those options once, with the unchecked icon, so the first marker
				// no longer looks selected.
				setCheckedOptions(index);
				if(oldCheckedMarker!=null&&oldCheckedMarker!=marker){
					oldCheckedMarker.setIcon(bitmapUncheck);
				}
				oldCheckedMarker = marker;
				endLatLng = info.location;
				hideSoftInput();
				return true;
			}
		});
	}
	
	/**
	 * Sorts in place by straight-line distance from currentLatLng, ascending.
	 */
	private void sortPoiList(List<PoiInfo> list){
		Collections.sort(list, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo lhs, PoiInfo rhs) {
				double lhsDis = getDistance(currentLatLng, lhs.location);
				double rhsDis = getDistance(currentLatLng, rhs.location);
				// Negative when lhs is nearer, otherwise positive.
				return lhsDis - rhsDis<0? -1 : 1;
			}
		});
	}

	/**
	 * Shows the name with its distance in parentheses, for example a place 850 m away gets "850"
	 * plus the metre string.
	 */
	private void setDetail(PoiInfo info) {
		String distance = getDistanceWithUnit(currentLatLng, info.location);
		String text = info.name + "(" + distance +")";
		store.setText(text);
	}

	private void setCheckedOptions(int index) {
		if(checkedOptions!=null&&index!=0){
			checkedOptions.icon(bitmapUncheck);
			baiduMap.addOverlay(checkedOptions);
			checkedOptions = null;
		}
	}
	
	private void showToast(int res){
		if(!isDetached()){
			CustomToast.showToast(getActivity(), res, Toast.LENGTH_SHORT);
		}
	}
	
	private void showToast(String msg){
		if(!isDetached()){
			CustomToast.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
		}
	}
	
	private void hideSoftInput(){
		if(!isDetached()){
			CommonUtils.hideSoftInput(getActivity(), input);
		}
	}
	
	/**
	 * Below 1000 m the metres are truncated to an integer. From 1000 m up, kilometres are
	 * truncated to one decimal: 1299 m gives 1299/1000*10 = 12.99, cast to 12, divided by 10 to
	 * give 1.2 plus the kilometre string.
	 */
	private String getDistanceWithUnit(LatLng latLng1 ,LatLng latLng2){
		double distance = getDistance(latLng1, latLng2);
		String unit;
		String s;
		if(distance>=1000){
			unit = getResources().getString(R.string.kilometer);
			s = String.valueOf((int) (distance/1000*10)/10.0);
			s += unit;
		}else{
			unit = getResources().getString(R.string.meter);
			s = String.valueOf((int) distance);
			s += unit;
		}
		return s;
	}
	
	/**
	 * Straight-line distance in metres between the two points.
	 */
	private double getDistance(LatLng latLng1 ,LatLng latLng2){
		return DistanceUtil.getDistance(latLng1, latLng2);
	}

	private void setListVisible(int visible){
		listParent.setVisibility(visible);
		hideSoftInput();
	}
	
	/**
	 * When a route has been chosen, the list button reopens the route panel instead of the list.
	 */
	@OnClick(R.id.to_list)
	private void toList(View view){
		if(!isRouteChoose){
			setListVisible(View.VISIBLE);
			notifyAdapter();
			showRouteView(false);
		}else{
			setListVisible(View.GONE);
			showRouteView(true);
		}
	}
	
	@OnClick(R.id.view_part)
	private void backToMap(View view){
		if(listParent.getVisibility() == View.VISIBLE){
			setListVisible(View.GONE);
		}
	}
	
	@OnClick(R.id.back_parent)
	private void backToMapFromRoute(View view){
		if(routeView.getVisibility() == View.VISIBLE){
			showRouteView(false);
		}
	}
	
	/**
	 * Attaching a click handler makes these panels clickable, so taps on them are consumed and do
	 * not reach the views behind.
	 */
	@OnClick(R.id.list_parent)
	private void onListParentClick(View view){
		
	}

	@OnClick(R.id.route_detail)
	private void onRouteDetailOnclick(View view){
		
	}
	
	/**
	 * Walking is the default mode. onGetWalkingRouteResult marks the walk button as selected.
	 */
	@OnClick(R.id.to_here_parent)
	private void goToHere(View view){
		if(!isRouteChoose){
			showRouteView(true);
			setListVisible(View.GONE);
			walkSearch();
		}
	}
	
	private void showRouteView(boolean show) {
		if(show){
			routeView.setVisibility(View.VISIBLE);
		}else{
			routeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs both currentLatLng and endLatLng. endLatLng comes from markResult, a marker click or a
	 * list row.
	 */
	private void walkSearch(){
		PlanNode startNode = PlanNode.withLocation(currentLatLng);
		PlanNode endNode = PlanNode.withLocation(endLatLng);
		routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
	}
	
	private void drivingSearch(){
		PlanNode startNode = PlanNode.withLocation(currentLatLng);
		PlanNode endNode = PlanNode.withLocation(endLatLng);
		routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
	}
	
	private void transitSearch(){
		PlanNode startNode = PlanNode.withLocation(currentLatLng);
		PlanNode endNode = PlanNode.withLocation(endLatLng);
		// Transit search also needs currentCity, which is set by a successful fix.
		routePlanSearch.transitSearch(new TransitRoutePlanOption().city(currentCity).from(startNode).to(endNode));
	}
	
	/**
	 * The first call attaches the adapter. Later calls only notify it, because it reads the result
	 * list directly.
	 */
	private void notifyAdapter(){
		if(listView.getAdapter() == null){
			if(adapter == null){
				adapter = new PoiInfoAdapter();
			}
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		// The choose panel, the go-here button and the mode button all follow whether any result
		// exists.
		if(adapter.getCount()>0){
			showChooseParent(true);
			showToHere(true);
			modelChangeBtn.setEnabled(true);
		}else{
			showChooseParent(false);
			showToHere(false);
			modelChangeBtn.setEnabled(false);
		}
	}
	
	private void showChooseParent(boolean show) {
		if(show){
			showChooseParent.setVisibility(View.VISIBLE);
		}else{
			showChooseParent.setVisibility(View.GONE);
		}
	}
	
	@OnItemClick(R.id.list)
	private void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The row position matches the result index, since the adapter reads the same list in the
		// same order.
		PoiInfo info = result.get(position);
		endLatLng = info.location;
		showRouteView(true);
		setDetail(info);
		walkSearch();
	}
	
	/**
	 * Returns true when the back press was handled. Checks run in a fixed order: an open list,
	 * then an open route panel, then a chosen route.
	 */
	public boolean onBackPress(){
		boolean isInterupted = false;
		if(listParent.getVisibility() == View.VISIBLE){
			setListVisible(View.INVISIBLE);
			showRouteView(false);
			isInterupted = true;
		}else if(routeView.getVisibility() == View.VISIBLE){
			showRouteView(false);
			isInterupted = true;
		}else if(isRouteChoose){
			// Re-running the nearby search with the last keyword redraws the result markers and,
			// through poiSearch, clears isRouteChoose.
			poiSearch(keyWords, false);
			isInterupted = true;
		}
		return isInterupted;
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
		// Only a successful driving route is shown. Other error codes are ignored.
		if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
			if(!isDetached()){
				routeLayout.setRouteResult(drivingRouteResult);
			}
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
		if(!isDetached()){
			// The previous route is removed first, so a failed transit search leaves the panel
			// empty.
			routeLayout.removeAllViews();
			if (transitRouteResult.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS
					|| transitRouteResult.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
				showToast(R.string.bus_not_support);
			} else if (transitRouteResult.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
				showToast(R.string.too_near);
			} else if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
				routeLayout.setRouteResult(transitRouteResult);
			}
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		// The walk button is selected before the error check, so it is marked even when no route
		// comes back.
		setSelect(select_walk);
		if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
			if(!isDetached()){
				routeLayout.setRouteResult(walkingRouteResult);
			}
		}
	}
	
	@OnClick(R.id.walk)
	private void onWalk(View view){
		setSelect(select_walk);
		walkSearch();
	}
	
	@OnClick(R.id.bus)
	private void onBus(View view){
		setSelect(select_bus);
		transitSearch();
	}
	
	@OnClick(R.id.taxi)
	private void onTaxi(View view){
		setSelect(select_taxi);
		drivingSearch();
	}
	
	/**
	 * Exactly one of the three mode buttons ends up selected.
	 */
	private void setSelect(int pos){
		if(pos == select_bus){
			walk.setSelected(false);
			bus.setSelected(true);
			taxi.setSelected(false);
		}else if(pos == select_taxi){
			walk.setSelected(false);
			bus.setSelected(false);
			taxi.setSelected(true);
		}else{
			walk.setSelected(true);
			bus.setSelected(false);
			taxi.setSelected(false);
		}
	}

	@Override
	public void onRouteChoose() {
		// Runs while isRouteChoose is still false, so it only closes an open list or route panel
		// and starts no new search. The flag is set afterwards.
		onBackPress();
		showToHere(false);
		isRouteChoose = true;
	}
	
	private void showToHere(boolean show) {
		if(show){
			toHereParent.setVisibility(View.VISIBLE);
		}else{
			toHereParent.setVisibility(View.GONE);
		}
	}
	
	private void showPopupWindow(){
		window.showAsDropDown(more);
		hideSoftInput();
	}
	
	private void dismissWindow(){
		window.dismiss();
	}
	
	private void initWindow(){
		View view = inflater.inflate(R.layout.window_view, null);
		// Injects the popup's views into this fragment, which binds the setting and about_us click
		// handlers.
		ViewUtils.inject(this, view);
		window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);//设置window里的控件可以获得焦点  
        window.setOutsideTouchable(true);//设置window以外的区域可点击  
        window.setTouchable(true);//设置window可被点击  
        // The content must be focusable for the key listener below to receive the back key.
        view.setFocusableInTouchMode(true);  
        
        view.setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                if (window.isShowing()) {  
                	dismissWindow();  
                    return true;  
                } else {  
                    return false;  
                }
            }  
        });  
        
        view.setOnKeyListener(new View.OnKeyListener() {  
            @Override  
            public boolean onKey(View v, int keyCode, KeyEvent event) {  
                if (keyCode == KeyEvent.KEYCODE_BACK) {  
                	dismissWindow();  
                    return true;  
                } else {  
                    return false;  
                }  
            }
        });  
	}
	
	/**
	 * The popup is built on the first tap. Later taps toggle it.
	 */
	@OnClick(R.id.more)
	private void showMore(View view){
		if(window == null){
			initWindow();
		}
		if(window.isShowing()){
			dismissWindow();
		}else{
			showPopupWindow();
		}
	}
	
	/**
	 * Reads the fragment's result list directly, so notifyAdapter must run after every change to
	 * that list.
	 */
	class PoiInfoAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return result.size();
		}

		@Override
		public Object getItem(int position) {
			return result.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and its Holder when given one. Only new rows are inflated and
		 * injected.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.poi_result_item, null);
				Holder holder = new Holder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
			Holder holder = (Holder) convertView.getTag();
			PoiInfo info = result.get(position);
			String distance = getDistanceWithUnit(currentLatLng, info.location);
			String text = info.name + "(" + distance +")";
			holder.textView.setText(text);
			return convertView;
		}
		
		
		class Holder{
			@ViewInject(R.id.store_name)
			TextView textView;
		}
	}
	
	@OnClick(R.id.setting)
	private void onSettingDistance(View view) {
		dismissWindow();
		// The dialog index is the radius in kilometres minus one. The stored default of 3000 m
		// gives index 2.
		int chooseItem = getDistance()/1000 -1;
		showDialog(chooseItem);
	}
	
	@OnClick(R.id.about_us)
	private void aboutUs(View view) {
		dismissWindow();
		Intent intent = new Intent();
		intent.setClass(getActivity(), AboutActivity.class);
		startActivity(intent);
	}
	
	private void showDialog(int checkedItem){
		AlertDialog.Builder builder = CustomTitleAlertDialogBuilder.newBaseThemeAlertDialogBuilder(getActivity());
		builder.setTitle(R.string.near_by_dis);
		builder.setSingleChoiceItems(R.array.distances_arr, checkedItem, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Maps choice to metres in 1 km steps: 0 gives 1000 and 4 gives 5000.
				int distance = 1000*(which+1);
				setDistance(distance);
				dismissDialog();
				
				String words = input.getText().toString().trim();
				// Repeats a nearby search with the current input so the new radius applies at
				// once. Empty input searches for the default keyword alone.
				poiSearch(getSearchWords(words), false);
			}
		});
		// The positive button carries the cancel label and only closes the dialog, leaving the
		// radius unchanged.
		builder.setPositiveButton(android.R.string.cancel,null);
		dialog = builder.create();
		dialog.show();
	}
	
	private void dismissDialog(){
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	/**
	 * Writes nothing while detached. getDistance then falls back to defaultDistance (3000 m).
	 */
	private void setDistance(int distance){
		SharedPreferences preferences = getPreference();
		if(preferences != null){
			preferences.edit().putInt("distance", distance).commit();
		}
	}
	
	/**
	 * Reads the stored radius in metres. It uses defaultDistance when nothing is stored or the
	 * fragment is detached.
	 */
	private int getDistance(){
		SharedPreferences preferences = getPreference();
		if(preferences != null){
			return preferences.getInt("distance", defaultDistance);
		}
		return defaultDistance;
	}
	
	/**
	 * Returns null while detached. Both callers handle that case.
	 */
	private SharedPreferences getPreference(){
		if(!isDetached()){
			return getActivity().getSharedPreferences("distance", Context.MODE_PRIVATE);
		}
		return null;
	}
	
	/**
	 * Fixes with any of these types count as failures. Every other type is accepted as a position.
	 */
	private boolean isLocationFailed(int type){
		return type == BDLocation.TypeNone
				|| type == BDLocation.TypeServerError
				|| type == BDLocation.TypeOffLineLocationNetworkFail
				|| type == BDLocation.TypeOffLineLocationFail
				|| type == BDLocation.TypeNetWorkException
				|| type == BDLocation.TypeCriteriaException;
	}
	
	/**
	 * Both OK and the back key finish the hosting activity, and a touch outside the dialog does
	 * not cancel it.
	 */
	private void showLocationFailedDialog(){
		if(isLocationFailedDialogShow){
			return ;
		}
		AlertDialog.Builder builder = CustomTitleAlertDialogBuilder.newBaseThemeAlertDialogBuilder(getActivity());
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getActivity().finish();
			}
		});
		builder.setMessage(R.string.location_failed);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				// Acting only on ACTION_UP finishes the activity once per press rather than on
				// both key events.
				if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
					getActivity().finish();
					result = true;
				}
				return result;
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Set after showing, so later failures in this view do not stack more dialogs.
		isLocationFailedDialogShow = true;
	}
}
