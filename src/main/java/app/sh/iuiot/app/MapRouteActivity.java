/*
 * Plans a route between two points taken from the launching Intent and shows it on the map and as
 * swipeable steps, by bus, car or on foot. readIntent sets the endpoints and picks walking when
 * the value kept in distance is below 300, otherwise bus. initViews then calls searchRoute, which
 * sends one RouteSearch query for the current routeMode. Each of the three route callbacks clears
 * all step lists, stores the first path's steps, inflates one page per step, rebinds the ViewPager
 * and draws a fresh route overlay. StepPagerAdapter reads routeMode and the matching step list to
 * fill each page, so routeMode, totalSteps, detailViews and the step lists must be updated
 * together.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.custom.BusRouteOverlay;
import app.sh.iuiot.custom.DriveRouteOverlay;
import app.sh.iuiot.custom.WalkRouteOverlay;
import app.sh.iuiot.utils.NumberUtil;
import app.sh.iuiot.utils.Utils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 路径规划
 */
public class MapRouteActivity extends BaseActivity implements com.amap.api.maps.LocationSource, RouteSearch.OnRouteSearchListener {
    // 出行方式按钮
    ImageView carButton, busButton, footButton;
    // 地图实例
    MapView mapView;
    // 高德地图API
    AMap aMap;
    // 起点的位置坐标
    LatLonPoint startPoint;
    // 终点的位置坐标
    LatLonPoint endPoint;
    // 用户搜索的起点和终点
    RouteSearch.FromAndTo fromAndTo;
    // 城市
    String city;
    // 是否正在搜索
    boolean searching;
    // 路径规划搜索相关类
    RouteSearch routeSearch;
    // 公交搜索策略
    int busStrategy = 0;
    // 驾车搜索策略
    int driveStrategy = 0;
    // 步行搜索策略
    int walkStrategy = 0;
    // 路径的步骤总数
    int totalSteps;
    // 当前展示的步骤
    int currentIndex;
    // 详细的步骤ViewList
    List<View> detailViews;
    /**
     * Shows one page per entry in detailViews; page changes are reported to
     * MapRoutePageChangeListener, which gets this activity.
     */
    ViewPager viewPager;
    // 前一步按钮
    TextView prevButton;
    // 下一步按钮
    TextView nextButton;
    /**
     * Set to true in initViews and passed to setMapShown; nothing in this class sets it back to
     * false.
     */
    boolean mapInitialized;
    /**
     * Created on the first bindPager call and reused by every later search, so each result rebinds
     * the same adapter object.
     */
    StepPagerAdapter pagerAdapter;
    /**
     * Kept from initViews so createDetailViews can inflate step pages without looking up a
     * LayoutInflater each time.
     */
    LayoutInflater inflater;
    // 公交规划结果
    List<BusStep> busSteps;
    // 步行规划结果
    List<WalkStep> walkSteps;
    // 驾车规划结果
    List<DriveStep> driveSteps;
    // 两个坐标的距离
    float distance;
    /**
     * Plain final int fields with constant initializers are constant variables, which is what lets
     * searchRoute, getCount and instantiateItem use them as switch case labels.
     */
    final int driveMode = 2;
    final int busMode = 1;
    final int walkMode = 3;
    /**
     * Starts as bus, but readIntent overwrites it before the first search when an Intent is
     * present.
     */
    int routeMode = busMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_smarthome_map_route);
        mapView = (MapView) findViewById(R.id.map);
        mapView.a(savedInstanceState);
        // readIntent must come before initViews, because initViews ends with searchRoute, which
        // needs fromAndTo and routeMode. initMap must come before initViews, because setMapShown
        // calls into aMap and would throw if aMap were still null.
        readIntent();
        initMap();
        initViews();
    }

    /**
     * Builds both endpoints and the search pair from the Intent extras and chooses the first
     * travel mode. If getIntent returns null, fromAndTo stays null and searchRoute later does
     * nothing.
     */
    public void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            city = intent.getStringExtra("city");
            // Missing coordinate extras default to 0, so an Intent without them still builds
            // points instead of failing.
            double startLat = intent.getDoubleExtra("start_lat", 0);
            double startLnt = intent.getDoubleExtra("start_lng", 0);
            startPoint = new LatLonPoint(startLat, startLnt);
            LatLng startLatLng = new LatLng(startLat, startLnt);
            double endLat = intent.getDoubleExtra("end_lat", 0);
            double endLnt = intent.getDoubleExtra("end_lng", 0);
            endPoint = new LatLonPoint(endLat, endLnt);
            LatLng endLatLng = new LatLng(endLat, endLnt);
            // The float returned here for the two LatLng copies is kept in distance; it decides
            // the first mode now and is checked again when the bus button is pressed or a bus
            // search finds nothing.
            distance = AMapUtils.a(startLatLng, endLatLng);
            // Example: a value of 250 selects walkMode and the first query is a walking search;
            // 300 or more selects busMode.
            if (distance < 300) {
                routeMode = walkMode;
            } else {
                routeMode = busMode;
            }
            System.out.println("=distance=" + distance + "=lat=" + startLat + "==lng=" + startLnt + "==end_lat="
                    + endLat + "==end_lng==" + endLnt);
            fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        }
    }

    public void initMap() {
        // The map object is taken from the map view only once; later calls reuse the same aMap.
        if (aMap == null) {
            aMap = mapView.b();
        }
        aMap.l().d(false);
        aMap.c(true);
        aMap.l().b(false);
        aMap.b(1);
        aMap.a(1);
    }

    @Override
    public void initViews() {
        super.initViews();
        carButton = (ImageView) findViewById(R.id.btn_car);
        busButton = (ImageView) findViewById(R.id.btn_bus);
        footButton = (ImageView) findViewById(R.id.btn_foot);
        prevButton = (TextView) findViewById(R.id.btn_prev);
        nextButton = (TextView) findViewById(R.id.btn_next);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        operationBtn.setVisibility(View.INVISIBLE);
        // routeSearch must exist before bindClickListeners runs, because that method registers
        // this activity as its result listener.
        routeSearch = new RouteSearch(this);
        inflater = LayoutInflater.from(this);
        bindClickListeners();
        mapInitialized = true;
        setMapShown(mapInitialized);
        // Starts the first search as soon as the views and listeners are ready; its result arrives
        // later through one of the on...RouteSearched callbacks.
        searchRoute();
    }

    @Override
    public void bindClickListeners() {
        super.bindClickListeners();
        carButton.setOnClickListener(clickListener);
        busButton.setOnClickListener(clickListener);
        footButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        routeSearch.setRouteSearchListener(this);
        // All five buttons share BaseActivity's clickListener, which sends clicks to onViewClick.
        viewPager.setOnPageChangeListener(new MapRoutePageChangeListener(this));
    }

    /**
     * Makes detailViews hold exactly totalSteps freshly inflated page views, dropping the pages of
     * any earlier result. Callers set totalSteps first, so for a 4-step path this yields 4 views.
     */
    public void createDetailViews() {
        if (detailViews == null) {
            // totalSteps only sets the starting capacity of the new list; the list itself stays
            // empty until the loop below.
            detailViews = new ArrayList<View>(totalSteps);
        }
        if (detailViews != null && detailViews.size() > 0) {
            detailViews.clear();
        }
        if (viewPager != null) {
            // Removes the old step pages from the pager before the adapter is rebound, so no page
            // from the previous route stays on screen.
            viewPager.removeAllViews();
        }
        for (int i = 0; i < totalSteps; i++) {
            // Inflated with no parent, because instantiateItem adds each view to the pager
            // container itself.
            detailViews.add(inflater.inflate(R.layout.app_smarthome_map_route_detail_item, null));
        }
    }

    /**
     * Attaches the shared adapter to the pager and moves to currentIndex. Callers reset
     * currentIndex to 0 first, so a new result always opens on its first step.
     */
    public void bindPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new StepPagerAdapter();
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex, true);
    }

    /**
     * 描述：格式化距离显示.
     */
    public String formatDistance(float distance) {
        StringBuilder sb = new StringBuilder();
        // Example: 1500 is divided into 1.5, formatted by NumberUtil.formatTwoDecimals and
        // suffixed with 公里; exactly 1000 is not above the limit and prints as "1000.0米".
        if (distance > 1000) {
            sb.append(NumberUtil.formatTwoDecimals(distance / 1000f)).append("公里");
        } else {
            sb.append(distance).append("米");
        }
        return sb.toString();
    }

    /**
     * 描述：设置路径简介内容.
     */
    public void showPathHead(String name, long duration, float distance, float price) {
        // Joins the optional name, duration, distance and price with " | ". Example: name null,
        // duration 125, distance 800, price 2 gives "2分钟5秒 | 800.0米 | 2.0元". A negative distance
        // or a price of 0 or less drops that part.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            sb.append(name).append(" | ");
        }
        if (duration >= 0) {
            sb.append(formatDuration(duration)).append(" | ");
        }
        if (distance >= 0) {
            sb.append(formatDistance(distance));
            // The separator after the distance is added only when a price will follow, so the text
            // never ends with a dangling " | ".
            if (price > 0) {
                sb.append(" | ");
            }
        }
        if (price > 0) {
            sb.append(price).append("元");
        }
        TextView title = (TextView) findViewById(R.id.path_head);
        title.setText(sb.toString());
    }

    /**
     * 描述：格式化时间显示.
     */
    public String formatDuration(long seconds) {
        // Splits seconds into hours, minutes and seconds and leaves out zero parts. Examples: 45
        // gives "45秒", 125 gives "2分钟5秒", 3725 gives "1小时2分钟5秒", and 3600 gives just "1小时".
        StringBuilder sb = new StringBuilder();
        if (seconds < 60) {
            sb.append(seconds).append("秒");
        } else if (seconds < 60 * 60) {
            // Integer division drops the remainder. For 125 this gives minutes 2, and secs is 125
            // - 120 = 5.
            int minutes = (int) (seconds / 60);
            int secs = (int) (seconds - minutes * 60);
            sb.append(minutes).append("分钟");
            if (secs > 0) {
                sb.append(secs).append("秒");
            }
        } else {
            // For 3725, hours is 1, minutes is (3725 - 3600) / 60 = 2, and secs is 3725 - 3600 -
            // 120 = 5.
            int hours = (int) (seconds / (60 * 60));
            int minutes = (int) ((seconds - hours * 60 * 60) / 60);
            int secs = (int) (seconds - hours * 60 * 60 - minutes * 60);
            sb.append(hours).append("小时");
            if (minutes > 0) {
                sb.append(minutes).append("分钟");
                if (secs > 0) {
                    sb.append(secs).append("秒");
                }
            } else {
                if (secs > 0) {
                    sb.append(minutes).append("分钟");
                    sb.append(secs).append("秒");
                }
            }
        }

        return sb.toString();
    }

    /**
     * Left empty, so the listener passed in is never stored and this activity feeds no locations
     * to the map through this interface.
     */
    @Override
    public void activate(com.amap.api.maps.LocationSource.OnLocationChangedListener location) {
    }

    @Override
    public void deactivate() {
    }


    /**
     * Passes the flag straight to aMap; it needs initMap to have run first, or aMap is null.
     */
    public void setMapShown(boolean isShown) {
        aMap.a(isShown);
    }

    @Override
    public void onBack() {
        // Starts MapAroundShow through Utils with request code 2, then closes this screen so it
        // does not stay on the back stack.
        Utils.startActivityForResult(this, MapAroundShow.class, 2);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.c();
    }

    /**
     * Sends one query for the current routeMode and highlights the matching icon. It does nothing
     * when fromAndTo is null, that is when no Intent was read.
     */
    public void searchRoute() {
        if (fromAndTo != null) {
            showLoading("正在搜索...");
            // searching blocks a second query while one is still running. Each route callback sets
            // it back to false before doing anything else, so the next searchRoute can go ahead.
            if (!searching) {
                searching = true;
                switch (routeMode) {
                    case busMode:
                        highlightBusIcon();
                        searchBus(fromAndTo);
                        break;
                    case driveMode:
                        highlightCarIcon();
                        searchDrive(fromAndTo);
                        break;
                    case walkMode:
                        highlightFootIcon();
                        searchWalk(fromAndTo);
                        break;
                }
            }
        }
    }

    public void highlightCarIcon() {
        carButton.setImageResource(R.drawable.route_icon_car_hl);
        busButton.setImageResource(R.drawable.route_icon_bus);
        footButton.setImageResource(R.drawable.route_icon_onfoot);
    }

    public void searchDrive(RouteSearch.FromAndTo fromTo) {
        // A car query with driveStrategy, null for both optional point lists and an empty string
        // for the last argument.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromTo, driveStrategy, null, null, "");
        routeSearch.b(query); // 驾车模式查询
    }

    public void highlightBusIcon() {
        carButton.setImageResource(R.drawable.route_icon_car);
        busButton.setImageResource(R.drawable.route_icon_bus_hl);
        footButton.setImageResource(R.drawable.route_icon_onfoot);
    }

    public void searchBus(RouteSearch.FromAndTo fromTo) {
        // A bus query also needs the city taken from the Intent; busStrategy is 0 unless changed
        // elsewhere.
        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromTo, busStrategy, city, 1);
        routeSearch.b(query); // 公交模式查询
    }

    public void highlightFootIcon() {
        carButton.setImageResource(R.drawable.route_icon_car);
        busButton.setImageResource(R.drawable.route_icon_bus);
        footButton.setImageResource(R.drawable.route_icon_onfoot_hl);
    }

    public void searchWalk(RouteSearch.FromAndTo fromTo) {
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromTo, walkStrategy);
        routeSearch.b(query);// 步行模式查询
    }

    /**
     * Switches routeMode, icon and query for the pressed mode button. These branches call the
     * search methods directly, so the searching flag used by searchRoute is neither checked nor
     * set here.
     */
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.btn_car:
                // 汽车
                routeMode = driveMode;
                highlightCarIcon();
                showLoading("正在搜索...");
                searchDrive(fromAndTo);
                break;
            case R.id.btn_bus:
                // The bus button checks the same 300 threshold as readIntent: when the points are
                // that close it runs a walking search and explains why with a toast.
                if (distance < 300) {
                    routeMode = walkMode;
                    highlightFootIcon();
                    showLoading("正在搜索...");
                    searchWalk(fromAndTo);
                    showToast("距离太近，请参考步行路线");
                } else {
                    // 公交
                    routeMode = busMode;
                    highlightBusIcon();
                    showLoading("正在搜索...");
                    searchBus(fromAndTo);
                }
                break;
            case R.id.btn_foot:
                // 步行
                routeMode = walkMode;
                highlightFootIcon();
                showLoading("正在搜索...");
                searchWalk(fromAndTo);
                break;
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild every page.
        // getCount then reads the new routeMode against whatever step lists are stored.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.d();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.b(outState);
    }

    @Override
    protected void onDestroy() {
        if (aMap != null) {
            aMap.f();
        }
        mapView.e();
        super.onDestroy();
    }

    /**
     * Handles a bus result. On code 0 with at least one path, it shows the first path's summary,
     * replaces the step data, rebuilds the pages and draws that path. With no path it falls back
     * to walking when the points are close, and otherwise it shows a toast.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        // searching is cleared before the fallback below calls searchRoute; otherwise that call
        // would skip its query.
        searching = false;
        dismissLoading();
        switch (rCode) {
            case 0:
                // Only the first path in the result is used, even when more than one is returned.
                if (result != null && result.b() != null && result.b().size() > 0) {
                    BusPath busPath = result.b().get(0);
                    // The first argument is null, so the summary line starts with the duration.
                    showPathHead(null, busPath.g(), busPath.c(), busPath.a());
                    // 清除之前的数据
                    if (busSteps != null && busSteps.size() > 0) {
                        busSteps.clear();
                    }
                    if (walkSteps != null && walkSteps.size() > 0) {
                        walkSteps.clear();
                    }
                    if (driveSteps != null && driveSteps.size() > 0) {
                        driveSteps.clear();
                    }
                    // 填充新数据
                    busSteps = busPath.f();
                    // totalSteps must be set before createDetailViews, which inflates one page per
                    // step, and before the fill methods, which use it to find the last step.
                    totalSteps = busSteps != null ? busSteps.size() : 0;
                    currentIndex = 0;
                    createDetailViews();
                    bindPager();
                    aMap.f();
                    // The overlay is built from the same path as the step pages. removeFromMap
                    // runs before addToMap, and zoomToSpan then fits the camera to the drawn
                    // route.
                    BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap, busPath, startPoint, endPoint);
                    routeOverlay.removeFromMap();
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                } else if (distance < 300) {
                    showToast("距离太近，请参看步行路线");
                    routeMode = walkMode;
                    searchRoute();
                } else {
                    showToast("搜索失败,没有找到可行的路线");
                }
                break;
            // Code 27 shows the network message and code 32 shows the keyword message; any other
            // nonzero code is shown by number in the default toast.
            case 27:
                showToast("搜索失败,请检查网络连接！");
                break;
            case 32:
                showToast("搜索失败，关键字可能无效");
                break;
            default:
                showToast("未知错误，请稍后重试!错误码为:" + rCode);
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        searching = false;
        dismissLoading();
        switch (rCode) {
            case 0:
                if (result != null && result.b() != null && result.b().size() > 0) {
                    DrivePath drivePath = result.b().get(0);
                    showPathHead(null, drivePath.g(), drivePath.c(), drivePath.b());
                    // 清除之前的数据
                    if (busSteps != null && busSteps.size() > 0) {
                        busSteps.clear();
                    }
                    if (walkSteps != null && walkSteps.size() > 0) {
                        walkSteps.clear();
                    }
                    if (driveSteps != null && driveSteps.size() > 0) {
                        driveSteps.clear();
                    }
                    // 填充新数据
                    driveSteps = drivePath.e();
                    totalSteps = driveSteps != null ? driveSteps.size() : 0;
                    currentIndex = 0;
                    createDetailViews();
                    bindPager();
                    aMap.f();
                    DriveRouteOverlay routeOverlay = new DriveRouteOverlay(this, aMap, drivePath, startPoint, endPoint);
                    routeOverlay.removeFromMap();
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                } else {
                    showToast("搜索失败,没有找到可行的路线");
                }
                break;
            case 27:
                showToast("搜索失败,请检查网络连接！");
                break;
            case 32:
                showToast("搜索失败，关键字可能无效");
                break;
            default:
                showToast("未知错误，请稍后重试!错误码为:" + rCode);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        searching = false;
        dismissLoading();
        switch (rCode) {
            case 0:
                if (result != null && result.a() != null && result.a().size() > 0) {
                    WalkPath walkPath = result.a().get(0);
                    // A price of -1 keeps the price out of the summary, because showPathHead adds
                    // it only when it is above 0.
                    showPathHead(null, walkPath.g(), walkPath.c(), -1);
                    // 清除之前的数据
                    if (walkSteps != null && walkSteps.size() > 0) {
                        walkSteps.clear();
                    }
                    if (busSteps != null && busSteps.size() > 0) {
                        busSteps.clear();
                    }
                    if (driveSteps != null && driveSteps.size() > 0) {
                        driveSteps.clear();
                    }
                    // 填充新数据
                    walkSteps = walkPath.d();
                    totalSteps = walkSteps != null ? walkSteps.size() : 0;
                    currentIndex = 0;
                    createDetailViews();
                    bindPager();
                    aMap.f();
                    WalkRouteOverlay walkOverlay = new WalkRouteOverlay(this, aMap, walkPath, startPoint, endPoint);
                    walkOverlay.removeFromMap();
                    walkOverlay.addToMap();
                    walkOverlay.zoomToSpan();
                } else {
                    showToast("搜索失败,没有找到可行的路线");
                }
                break;
            case 27:
                showToast("搜索失败,请检查网络连接！");
                break;
            // Code 32 is handled inside default here rather than by its own case, but it shows the
            // same toast as in the other two callbacks.
            default:
                if (rCode == 32) {
                    showToast("搜索失败，关键字可能无效");
                } else {
                    showToast("未知错误，请稍后重试!错误码为:" + rCode);
                }
        }

    }


    /**
     * Serves the step pages held in detailViews. getCount and instantiateItem both switch on
     * routeMode, so the adapter shows whichever step list matches the current mode.
     */
    class StepPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns 0 when the step list for the current mode is null, so the pager shows no
            // pages before the first result arrives.
            int count = 0;
            switch (routeMode) {
                case busMode:
                    if (busSteps != null) {
                        count = busSteps.size();
                    }
                    break;
                case driveMode:
                    if (driveSteps != null) {
                        count = driveSteps.size();
                    }
                    break;
                case walkMode:
                    if (walkSteps != null) {
                        count = walkSteps.size();
                    }
                    break;
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so checking identity
            // is enough to match them.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, because
            // the page views are rebuilt or refilled for each new result.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The bounds check keeps this from throwing when the pager destroys a page that
            // belonged to a longer, earlier list.
            if (detailViews != null && position < detailViews.size()) {
                container.removeView(detailViews.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // Returns null when position is outside detailViews; the view is added to the
            // container and filled only when it exists.
            if (detailViews != null && detailViews.size() > position) {
                view = detailViews.get(position);
                ItemHolder holder = null;
                // The first time a view is shown, its child views are looked up once and cached in
                // an ItemHolder on the tag; later showings reuse that holder.
                if (view.getTag() == null) {
                    holder = new ItemHolder();
                    holder.nextLayout = (LinearLayout) view.findViewById(R.id.layout_next);
                    holder.fromDirection = (TextView) view.findViewById(R.id.from_direction);
                    holder.nextDirection = (TextView) view.findViewById(R.id.next_direction);
                    holder.fromTitle = (TextView) view.findViewById(R.id.from_title);
                    holder.nextTitle = (TextView) view.findViewById(R.id.next_title);
                    holder.nextDirectionImg = (ImageView) view.findViewById(R.id.next_direction_img);
                    view.setTag(holder);
                } else {
                    holder = (ItemHolder) view.getTag();
                }
                // The view is added before it is filled, and each fill method may still hide it
                // with GONE when its step is missing.
                container.addView(view);
                switch (routeMode) {
                    case busMode:
                        fillBusItem(view, holder, position);
                        break;
                    case driveMode:
                        fillDriveItem(view, holder, position);
                        break;
                    case walkMode:
                        fillWalkItem(view, holder, position);
                        break;
                }
            }

            return view;
        }

        /**
         * Fills one car step. The first and last positions get start and finish icons and labels,
         * and all others are marked 驾车. Each uses step.a() as its title, with a fixed text when
         * that is empty.
         */
        public void fillDriveItem(View view, ItemHolder holder, int position) {
            if (driveSteps == null || position >= driveSteps.size()) {
                view.setVisibility(View.GONE);
                return;
            }
            DriveStep step = driveSteps.get(position);
            if (step == null) {
                view.setVisibility(View.GONE);
                return;
            }
            String title = "";
            String dir = "";
            int iconId = R.drawable.transfer_remind_icon_riding;
            if (position == 0) {
                iconId = R.drawable.transfer_remind_icon_start;
                title = step.a();
                if (TextUtils.isEmpty(title)) {
                    title = "从 我的位置 出发";
                }
                dir = "起点";
            } else if (position == totalSteps - 1) {
                iconId = R.drawable.transfer_remind_icon_finish;
                title = step.a();
                if (TextUtils.isEmpty(title)) {
                    title = "到达目的地";
                }
                dir = "终点";
            } else {
                title = step.a();
                if (TextUtils.isEmpty(title)) {
                    title = "无导航描述信息";
                }
                dir = "驾车";
            }
            Drawable drawable = getResources().getDrawable(iconId);
            // setCompoundDrawables does not size the drawable itself, so without these bounds the
            // icon would not be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.fromDirection.setCompoundDrawables(null, drawable, null, null);
            holder.nextTitle.setText(title);
            holder.fromDirection.setText(dir);
            holder.fromTitle.setText("");
            holder.nextLayout.setVisibility(View.GONE);
        }

        /**
         * Fills one bus step. The first and last positions always show fixed start and arrival
         * texts, whatever the step holds. Any other step is shown as a walking part when
         * busStep.a() is non-null, otherwise as a line from busStep.b(), otherwise with a fixed
         * fallback text.
         */
        public void fillBusItem(View view, ItemHolder holder, int position) {
            if (busSteps == null || position >= busSteps.size()) {
                view.setVisibility(View.GONE);
                return;
            }
            BusStep busStep = busSteps.get(position);
            if (busStep == null) {
                view.setVisibility(View.GONE);
                return;
            } else {
                view.setVisibility(View.VISIBLE);
            }
            String title = "";
            String subTitle = "";
            int iconId = R.drawable.transfer_remind_icon_riding;
            String dir = "";
            System.out.println("totalStep==" + totalSteps + "==size==" + busSteps.size());
            if (position == 0) {
                iconId = R.drawable.transfer_remind_icon_start;
                title = "从 我的位置 出发";
                dir = "起点";
            } else if (position == totalSteps - 1) {
                iconId = R.drawable.transfer_remind_icon_finish;
                title = "到达目的地";
                dir = "终点";
            } else {
                // The walk item is checked first, so a step that carries both a walk item and a
                // line item is shown as walking.
                RouteBusWalkItem routeBusWalkItem = busStep.a();
                System.out.println("==walk==" + routeBusWalkItem + "==total_step==" + totalSteps);
                if (routeBusWalkItem != null) {
                    // 步行信息
                    iconId = R.drawable.transfer_remind_icon_wark;
                    dir = "步行";
                    // This local list hides the walkSteps field inside this block; only the first
                    // step's a() text is used as the title.
                    List<WalkStep> walkSteps = routeBusWalkItem.d();
                    if (walkSteps != null && walkSteps.size() > 0) {
                        WalkStep step = walkSteps.get(0);
                        if (step != null) {
                            title = step.a();
                        }
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = "无步行描述信息";
                    }
                } else {
                    RouteBusLineItem routeBusLineItem = busStep.b();
                    if (routeBusLineItem != null) {
                        dir = "公交";
                        iconId = R.drawable.transfer_remind_icon_riding;
                        // When c() equals "地铁" the label changes to 地铁, but the icon stays the
                        // same one used for buses.
                        if (routeBusLineItem.c()!=null && routeBusLineItem.c().equals("地铁")) {
                            dir = "地铁";
                            iconId = R.drawable.transfer_remind_icon_riding;
                        }
                        subTitle = routeBusLineItem.b();
                        // Example: if s() returns 5, the subtitle gets "(5站)" appended; with 0
                        // nothing is added.
                        if (routeBusLineItem.s() > 0) {
                            subTitle += "(" + routeBusLineItem.s() + "站)";
                        }
                        title = routeBusLineItem.p() + "->" + routeBusLineItem.q();
                        if (routeBusLineItem.c()!=null&& routeBusLineItem.c().equals("地铁")) {
                            title += "(" + busStep.d() + ")";
                        }
                    } else {
                        title = "无公交描述信息";
                        dir = "公交";
                    }
                }
            }
            Drawable drawable = getResources().getDrawable(iconId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.fromDirection.setCompoundDrawables(null, drawable, null, null);
            holder.fromDirection.setText(dir);
            holder.nextLayout.setVisibility(View.GONE);
            holder.fromTitle.setText(subTitle);
            holder.nextTitle.setText(title);
        }

        /**
         * Fills one walking step: the current road and turn icon go in the upper part, and an
         * optional next road and next-turn icon go in nextLayout. nextIconId stays -1 when there
         * is no next turn to show. The bottom label is walkStep.d() passed through formatDistance
         * with 后 appended.
         */
        public void fillWalkItem(View view, ItemHolder holder, int position) {
            int iconId = R.drawable.zou15;
            if (walkSteps == null || position >= walkSteps.size()) {
                view.setVisibility(View.GONE);
                return;
            }
            WalkStep walkStep = walkSteps.get(position);
            if (walkStep == null) {
                view.setVisibility(View.GONE);
                return;
            } else {
                view.setVisibility(View.VISIBLE);
            }
            int nextIconId = -1;

            if (position == 0) {
                // 只有多于两步时才显示下一步
                if (position < totalSteps - 1 && position + 1 < totalSteps - 1) {
                    iconId = getTurnIconRes(position);
                    holder.fromTitle.setText("从  "+getRoadName(position)+" 进入");
                    holder.nextTitle.setText(getRoadName(position+1));
                    holder.nextLayout.setVisibility(View.VISIBLE);
                    nextIconId = getTurnIconRes(position + 1);
                } else {
                    holder.fromTitle.setText("从  "+getRoadName(position)+" 到达");
                    holder.nextTitle.setText("目的地");
                }
            } else if (position == totalSteps - 1) {
                holder.fromTitle.setText("从  "+getRoadName(position)+" 到达");
                holder.nextTitle.setText("目的地");
                holder.nextLayout.setVisibility(View.GONE);
            } else {
                // For a middle step, the next icon falls back to zou9 when getTurnIconRes returns
                // -1, so the check below always makes nextLayout visible again.
                iconId = getTurnIconRes(position);
                holder.nextLayout.setVisibility(View.GONE);
                holder.fromTitle.setText("从  "+getRoadName(position)+" 进入");
                holder.nextTitle.setText(getRoadName(position+1));
                nextIconId = getTurnIconRes(position + 1);
                if (nextIconId < 0) {
                    nextIconId = R.drawable.zou9;
                }
            }
            System.out.println("action==" + walkStep.g() + "=road=" + walkStep.c() + "==dir==" + walkStep.a() + "===ori==" + walkStep.b());
            // The first step with 2 or fewer steps, and the last step, never set iconId away from
            // zou15, so this fallback only applies when getTurnIconRes returned -1 for the current
            // step.
            if (iconId < 0) {
                iconId = R.drawable.zou_start;
            }
            Drawable drawable = getResources().getDrawable(iconId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The walking icon is placed below the label, unlike the bus and car pages, which put
            // it above.
            holder.fromDirection.setCompoundDrawables(null, null, null, drawable);

            if (nextIconId < 0) {
                holder.nextLayout.setVisibility(View.GONE);
            } else {
                holder.nextLayout.setVisibility(View.VISIBLE);
                holder.nextDirectionImg.setImageResource(nextIconId);
            }
            holder.fromDirection.setText(formatDistance(walkStep.d())+"后");
        }

        /**
         * Returns a label for the walking step at position: "我的位置" at 0 or below, "目的地" past the
         * last step, and otherwise that step's c() text, or "无名道路" when the step or its text is
         * missing. It always reads the walkSteps field, whatever the current routeMode.
         */
        public String getRoadName(int position) {
            String roadName = "无名道路";
            if(position<=0) {
                roadName = "我的位置";
            }else if(position>totalSteps-1) {
                roadName = "目的地";
            }else {
                if(walkSteps!=null) {
                    WalkStep step = walkSteps.get(position);
                    if(step==null) {
                        roadName = "无名道路";
                    }else {
                        if(!TextUtils.isEmpty(step.c())) {
                            roadName = step.c();
                        }else {
                            roadName = "无名道路";
                        }
                    }
                }
            }
            return roadName;
        }

        /**
         * Maps a walking step's action text, taken from step.g(), to a turn icon: zou_start for
         * step 0, and -1 when the position is out of range, walkSteps is null, the step is null or
         * the action text is empty.
         */
        public int getTurnIconRes(int position) {
            int iconId = -1;
            if(position<0) {
                return  iconId;
            }
            if(position>totalSteps-1) {
                iconId = -1;
            }else {
                if(position==0) {
                    iconId = R.drawable.zou_start;
                }else {
                    if(walkSteps!=null) {
                        WalkStep step = walkSteps.get(position);
                        if(step==null) {
                            iconId = -1;
                        }else {
                            String action = step.g();
                            if(!TextUtils.isEmpty(action)) {
                                // The order of these checks matters. Example: "向左前方行驶" does not
                                // contain 左转 or 右转 but does contain 左前方, so it gets zou4; if 左
                                // were checked first, it would get zou6. Text with no 左 or 右 gets
                                // zou9.
                                if(action.indexOf("左转")>-1) {
                                    iconId = R.drawable.zou2;
                                }else if(action.indexOf("右转")>-1) {
                                    iconId = R.drawable.zou3;
                                }else if(action.indexOf("左前方")>-1) {
                                    iconId = R.drawable.zou4;
                                }else if(action.indexOf("右前方")>-1) {
                                    iconId = R.drawable.zou5;
                                }else if(action.indexOf("左")>-1) {
                                    iconId = R.drawable.zou6;
                                }else if(action.indexOf("右")>-1) {
                                    iconId = R.drawable.zou7;
                                }else {
                                    iconId = R.drawable.zou9;
                                }
                            }else {
                                iconId = -1;
                            }
                        }
                    }else {
                        iconId = -1;
                    }
                }
            }
            return iconId;
        }
    }

    /**
     * Caches the child views of one step page; instantiateItem stores it as the page view's tag so
     * the lookups run only once per inflated view.
     */
    class ItemHolder {
        TextView fromTitle;
        TextView fromDirection;
        TextView nextTitle;
        TextView nextDirection;
        ImageView nextDirectionImg;
        LinearLayout nextLayout;
    }
}
