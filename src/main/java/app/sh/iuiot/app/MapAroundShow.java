/*
 * Shows nearby points of interest of the type named in the launching Intent, either as a
 * pull-to-refresh list or as numbered markers on a map. initViews registers the activity as the
 * map's location source, and each successful location fix stores the position and city and starts
 * a paged search within 1000 metres of it. The search callback fills the list or draws the
 * markers, depending on viewMode. Tapping a marker updates selectedIndex, selectedPoiItem and
 * selectedMarker and starts a detail search, whose callback fills the detail panel above the phone
 * and route actions. poiItems is the state shared by the adapter, the markers and the toggle
 * button.
 */
package app.sh.iuiot.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.Cinema;
import com.amap.api.services.poisearch.Dining;
import com.amap.api.services.poisearch.Discount;
import com.amap.api.services.poisearch.Groupbuy;
import com.amap.api.services.poisearch.Hotel;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.Scenic;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边搜索显示
 * 地图周边搜索，包括多种美食、酒店、电影院、景点等搜索。 
 */
public class MapAroundShow extends BaseActivity implements 
		AMapLocationListener,// 定位监听
		AMap.b,
		AMap.f,
		AMap.k,
		LocationSource,// 地图定位源，用于实现定位蓝点
		PoiSearch.OnPoiSearchListener {

	/**
	 * Receives the activity's saved-state, resume and destroy calls, as the existing comments
	 * require.
	 */
	MapView mapView;

	LinearLayout mapLayout;
	RelativeLayout listLayout;
	PullToRefreshListView pullRefreshList;// 搜索结果
	ListView listView;
	PoiAdapter adapter;

	LayoutInflater inflater;

	/**
	 * Comes from the Intent extra "type" and is passed as the category of every nearby search; it
	 * is null if the extra is missing.
	 */
	String type;// 类型
	String typeName;// 类型名称

	/**
	 * Page number written into each new query by doSearchTypeQuery, so it must hold the wanted
	 * page before the search starts.
	 */
	int currPage = 0;
	/**
	 * Kept so the result callback can compare the returned query with it and drop results that
	 * belong to an earlier search.
	 */
	PoiSearch.Query poiQuery;// Poi查询条件类
	/**
	 * Reused by searchKeyword for detail lookups; it stays null until the first nearby search, and
	 * detail requests are skipped until then.
	 */
	PoiSearch poiSearch;

	
	PoiResult poiResult; // poi返回的结果
	/**
	 * Items of the current result page. A new result replaces the whole list, and the adapter and
	 * the markers read it directly.
	 */
	ArrayList<PoiItem> poiItems;

	
	/**
	 * Index shared by poiItems and markers. It starts at 0, so the first marker is highlighted the
	 * first time the map is shown.
	 */
	int selectedIndex;// 点击的某条的序号
	AMap aMap;
	Marker selectedMarker;// 高亮显示的Marker
	PoiItem selectedPoiItem;// 选中项的poi
	/**
	 * Set when the map activates this source and cleared by t(); the location callback forwards
	 * each fix through it.
	 */
	LocationSource.OnLocationChangedListener locationSource;// 定位结果回调
	LocationManagerProxy locationClient;// 定位类

	/**
	 * Created on the first fix and updated in place afterwards; it is the centre of the search and
	 * the start of the route.
	 */
	LatLonPoint startPoint;// 定位到的当前位置
	String city;

	LinearLayout detailLayout;
	TextView titleView;// 第一行标题
	TextView secondTitleView;// 第二行标题
	TextView thirdTitleView;// 第三行标题
	TextView detailView;
	TextView phoneView;
	TextView routeButton;
	ImageView lineView;

	RatingBar ratingBar;


	/**
	 * Caps each result page at 10 items, which matches the ten numbered marker icons and the
	 * initial capacity of markers.
	 */
	final int pageSize = 10;

	// modeMap：显示列表，按钮切换到地图；modeList：显示地图，按钮切换到列表
	final int modeMap = 0;
	final int modeList = 1;
	/**
	 * Both the toggle button and the search callback branch on this value.
	 */
	int viewMode = modeMap;// 默认显示列表

	/**
	 * Kept parallel to poiItems: the marker at index i belongs to item i. The marker click handler
	 * relies on this when it looks up indexOf.
	 */
	ArrayList<Marker> markers = new ArrayList<Marker>(pageSize);

	boolean locationEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before initViews because initViews puts typeName into the title.
		parseIntent();

		setContentView(R.layout.app_smarthome_maparound_show);

		mapView = (com.amap.api.maps.MapView) findViewById(R.id.map);
		mapView.a(savedInstanceState);// 此方法必须重写
		
		initViews();
	}

	public void parseIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
			typeName = intent.getStringExtra("type_name");
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		mapLayout = (LinearLayout) findViewById(R.id.layout_map);
		listLayout = (RelativeLayout) findViewById(R.id.layout_lists);

		pullRefreshList = (PullToRefreshListView) findViewById(R.id.listView); 
		pullRefreshList.a(PullToRefreshBase.Mode.BOTH);//both代表了上部下部都可以进行拉动刷新
		pullRefreshList.a(new MapAroundRefreshListener(this));
		pullRefreshList.a(new MapAroundScrollListener(this));
		inflater = LayoutInflater.from(this);

		titleView = (TextView) findViewById(R.id.marker_title);
		secondTitleView = (TextView) findViewById(R.id.marker_second_title);
		thirdTitleView = (TextView) findViewById(R.id.marker_third_title);
		detailView = (TextView) findViewById(R.id.marker_detail);
		phoneView = (TextView) findViewById(R.id.marker_phone);
		routeButton = (TextView) findViewById(R.id.marker_route);
		lineView = (ImageView) findViewById(R.id.marker_line);
		ratingBar = (RatingBar) findViewById(R.id.marker_rating);

		// Shows the type name read by parseIntent.
		titleName.setText(typeName);
		operationBtn.setText("地图");
		Drawable icon = getResources().getDrawable(R.drawable.map_icon);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic size
		// is set first. The same pattern is used for every icon below.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		operationBtn.setCompoundDrawables(null, icon, null, null);// 左上右下
		aMap = mapView.b();//获取地图控制器
		locationEnabled = true;
		setLocationEnabled(locationEnabled);
		// Used here as the start-up step: it shows the loading text and configures the map.
		onRouterFailed();
		bindClickListeners();
	}

	/**
	 * 显示加载提示并初始化地图
	 */
	@Override
	public void onRouterFailed() {
		showLoading("正在搜索...");
		showPageInfoDefault("正在努力为你加载中...");
		setupMap();
	}
	
	/**
	 * 显示列表
	 */
	public void showResults() {
		listLayout.setVisibility(View.VISIBLE);//显示列表布局
		mapLayout.setVisibility(View.GONE);//隐藏地图布局

		// The inner ListView is fetched once from the pull-to-refresh wrapper and reused.
		if (listView == null) {
			listView = pullRefreshList.f();
		}
		listView.setSelector(android.R.color.transparent);
		listView.setDividerHeight(0);
		pullRefreshList.m();
		// A null list is replaced by an empty one so that the branch below shows the no-result
		// message.
		if (poiItems == null) {
			poiItems = new ArrayList<PoiItem>(0);
		}

		if (poiItems.size() == 0) {//如果周边没有搜索的元素
			showPageInfoDefault("没有搜索到相关内容");
			listView.setVisibility(View.GONE);//ListView隐藏
		} else {//如果周边搜索返回有数据
			hidePageInfo();//隐藏页面信息加载loading布局
			listView.setVisibility(View.VISIBLE);//显示ListView布局
			// The adapter reads poiItems live, so after the first run a notify is enough to show a
			// new page.
			if (adapter == null) {//第1次执行
				adapter = new PoiAdapter();
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new MapAroundListClickListener(this));
			} else {
				adapter.notifyDataSetChanged();//通知ListView列表发生了变化
			}
		}
	}

	/**
	 * 初始化AMap对象
	 */
	public void setupMap() {
		aMap.a((LocationSource) this);//设置定位源
		aMap.l().d(false);
		aMap.c(true);
		aMap.l().b(false);
		aMap.b(1);
		aMap.a(1);
	}

	public void setLocationEnabled(boolean enabled) {
		aMap.a(enabled);
	}

	/**
	 * 绑定点击事件
	 */
	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		aMap.a((AMap.k) this);
		aMap.a((AMap.b) this);
		aMap.a((AMap.f) this);
		findViewById(R.id.layout_marker_phone).setOnClickListener(this.clickListener);
		findViewById(R.id.layout_marker_route).setOnClickListener(this.clickListener);
	}

	/**
	 * 在当前位置周边按类型分页搜索POI，type需与city配对使用
	 */
	public void doSearchTypeQuery(String key, String type, String city) {
		System.out.println("==doSearchTypeQuery=key=" + key + ";type=" + type
				+ ";city=" + city + "===currPage=" + currPage);

		// Replacing poiQuery makes the equality check in the result callback ignore replies to
		// earlier queries.
		poiQuery = new PoiSearch.Query(key, type, city);
		
		poiQuery.a(currPage);
		poiQuery.b(pageSize);// 设置每页最多返回多少条poiitem
		
		poiSearch = new PoiSearch(this, poiQuery);
		poiSearch.a(new PoiSearch.SearchBound(startPoint,
				1 * 1000, true));// 设置周边搜索的中心点以及区域,搜索的范围，单位米
		poiSearch.a(this);// 设置数据返回的监听器
		poiSearch.c();// 执行查询
	}

	/**
	 * 搜索POI详情
	 */
	public void searchKeyword(String keyWord) {
		if (!TextUtils.isEmpty(keyWord) && poiSearch != null) {
			poiSearch.c(keyWord);
		}
	}

	@Override
	public void onViewClick(View view) {
		super.onViewClick(view);
		int id = view.getId();
		switch (id) {
		case R.id.layout_marker_phone:// 电话
			// Without a selection there is no number to dial, so the click does nothing.
			if (selectedPoiItem != null) {
				callPhone(selectedPoiItem.e());
			}
			break;

		case R.id.layout_marker_route:// 路线规划
			openRoute();
			break;
		}
	}

	/**
	 * 路径规划
	 */
	public void openRoute() {
		Intent routeIntent = new Intent(this, MapRouteActivity.class);
		routeIntent.putExtra("city", city);// 规划
		routeIntent.putExtra("start_lat", startPoint.b());
		routeIntent.putExtra("start_lng", startPoint.a());
		routeIntent.putExtra("end_lat", selectedPoiItem.k().b());
		routeIntent.putExtra("end_lng", selectedPoiItem.k().a());
		Utils.launchIntent(this, routeIntent, 1);//进入路线规划
	}

	/**
	 * 打电话
	 * @param phone 电话号码，多个号码以分号分隔
	 */
	public void callPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			showToast("没有电话号码");
		} else {
			if (phone.indexOf(";") > -1)// 如果存在多个，先只取一个拨打
			{
				String tels[] = phone.split(";");
				for (int i = 0; i < tels.length; i++) {
					if (!TextUtils.isEmpty(tels[i])) {
						phone = tels[i];
						break;
					}
				}
			}

			if (TextUtils.isEmpty(phone)) {
				showToast("没有电话号码");
			} else {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phone)));// 直接调用拨号功能
			}
		}
	}
	
	/**
	 * 切换列表与地图显示模式
	 */
	@Override
	public void onOperationClick() {
		if (poiItems == null || poiItems.size() < 1)
			return;
		if (viewMode == modeMap) {
			// Keeps the index inside a smaller new page. For example, an index of 9 against a
			// 4-item page becomes 3, so one marker is still highlighted.
			if (selectedIndex >= poiItems.size()) {
				selectedIndex = poiItems.size() - 1;
			}
			showMarkers();
		} else {
			viewMode = modeMap;
			mapLayout.setVisibility(View.GONE);//地图隐藏
			listLayout.setVisibility(View.VISIBLE);//列表显示
			operationBtn.setText("地图");
			Drawable icon = getResources().getDrawable(
					R.drawable.map_icon);
			icon.setBounds(0, 0, icon.getMinimumWidth(),
					icon.getMinimumHeight());
			operationBtn.setCompoundDrawables(null, icon, null, null);// 左上右下
		}
	}

	/**
	 * 根据选中POI是否有电话更新拨号按钮
	 */
	public void updatePhoneButton() {
		if (selectedPoiItem != null && !TextUtils.isEmpty(selectedPoiItem.e())) {
			findViewById(R.id.layout_marker_phone).setClickable(true);
			phoneView.setTextColor(getResources().getColor(R.color.main_text_color));
			Drawable iconPhone = getResources().getDrawable(R.drawable.search_result_call);
			iconPhone.setBounds(0, 0, iconPhone.getMinimumWidth(),
					iconPhone.getMinimumHeight());
			phoneView.setCompoundDrawables(iconPhone, null, null, null);// 左上右下
		} else {
			findViewById(R.id.layout_marker_phone).setClickable(false);
			phoneView.setTextColor(getResources().getColor(R.color.grey));
			Drawable iconPhone = getResources().getDrawable(R.drawable.search_result_call_disable);
			iconPhone.setBounds(0, 0, iconPhone.getMinimumWidth(),
					iconPhone.getMinimumHeight());
			phoneView.setCompoundDrawables(iconPhone, null, null, null);// 左上右下
		}
	}
	
	/**
	 * 返回周边搜索页面
	 */
	@Override
	public void onBack() {
		Utils.openActivity(this, MapAroundActivity.class, 2);
		this.finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mapView.b(outState);//相应活动生命周期的函数
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.c();// 此方法必须重写
	}

	@Override
	public void onPause() {
		// Stops location updates through t() before the activity pauses.
		t();
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (mapView != null) {
			mapView.e();//此方法必须重写
		}
		super.onDestroy();
	}	

	/**
	 * POI详情搜索
	 */
	@Override
	public void a(PoiItemDetail poiItemDetail, int rCode) {
		dismissLoading();
		switch(rCode)	{
		case 0:
			if (poiItemDetail != null) {
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(selectedIndex + 1).append(".")
						.append(poiItemDetail.i());// 将String连接起来
				titleView.setText(stringBuilder.toString());// 最顶部的标题显示
				Spanned availableOffers = null;
				// Group-buy entries win over discount entries; only one offer line is built.
				if ((poiItemDetail.w() != null && poiItemDetail
						.w().size() > 0)// 团购
						|| (poiItemDetail.x() != null && poiItemDetail
								.x()// 优惠
								.size() > 0)) {
						if (poiItemDetail.w() != null
								&& poiItemDetail.w().size() > 0) {
						Groupbuy groupbuy = poiItemDetail.w().get(0);
						if (poiItemDetail.w().size() > 0) {
							availableOffers = Html.fromHtml("<span>最低折扣"
									+ "<font color=\"red\">" + groupbuy.j()
									+ "折</font>,共<font color=\"red\">"
									+ poiItemDetail.w().size()
									+ "条</font>超值团购</span>");
						} else {
							availableOffers = Html.fromHtml("<span>最低折扣"
									+ "<font color=\"red\">" + groupbuy.j()
									+ "折</font>,仅需<font color=\"red\">"
									+ groupbuy.i() + "元</font></span>");
						}
					} else if (poiItemDetail.x() != null
							&& poiItemDetail.x().size() > 0) {// 优惠
						Discount discount = poiItemDetail.x().get(0);
						// Two or more discounts show a count, and a single discount shows its own
						// text.
						if (poiItemDetail.x().size() > 1) {
							availableOffers = Html
									.fromHtml("<span>共<font color=\"red\">"
											+ poiItemDetail.x().size()
											+ "条</font>超值优惠</span>");
						} else {
							availableOffers = Html.fromHtml("<font color=\"red\">"
									+ discount.a() + "</font>");
						}
					}
				}
				// Records that the third line already holds offer text, so the address must not
				// overwrite it.
				boolean loaded = false;
				if (!TextUtils.isEmpty(availableOffers)) {
					thirdTitleView.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.GONE);
					thirdTitleView.setText(availableOffers);
					loaded = true;
				}
	
				// When the detail carries a category, fillDetail reads the category's own fields.
				// Otherwise the second line is hidden and the third line shows the address, or the
				// divider when there is none.
				if(poiItemDetail.y() != null){
					fillDetail(poiItemDetail, loaded);
				}else{
					secondTitleView.setVisibility(View.GONE);
					if (!loaded) {
						String address = poiItemDetail.j();
						if (TextUtils.isEmpty(address)) {
							thirdTitleView.setVisibility(View.GONE);
							lineView.setVisibility(View.VISIBLE);
						} else {
							thirdTitleView.setVisibility(View.VISIBLE);
							lineView.setVisibility(View.GONE);
							thirdTitleView.setText(address);
						}
					}
				}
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
			break;
		}
	}

	/**
	 * Chooses rating, address and average cost from the category's own object; cinemas supply no
	 * cost. An empty category address falls back to the general address. The rating bar gets 50
	 * when no rating is present.
	 */
	public void fillDetail(PoiItemDetail poiItemDetail, boolean loaded) {
		String address = "";
		String averageCost = "";
		String rating = "";
		switch (poiItemDetail.y()) {
		case DINING:
			if (poiItemDetail.z() != null) {
				Dining dining = poiItemDetail.z();
				rating = dining.e();
				address = dining.l();
				averageCost = dining.k();
			}
			break;
		case HOTEL:
			if (poiItemDetail.A() != null) {
				Hotel hotel = poiItemDetail.A();
				rating = hotel.a();
				averageCost = hotel.d();
				address = hotel.c();
			}
			break;
		case CINEMA:
			if (poiItemDetail.B() != null) {
				Cinema cinema = poiItemDetail.B();
				rating = cinema.c();
				address = cinema.b();
			}
			break;
		case SCENIC:
			if (poiItemDetail.C() != null) {
				Scenic scenic = poiItemDetail.C();
				rating = scenic.b();
				address = scenic.g();
				averageCost = scenic.e();
			}
			break;
		}

		// Only runs when the offer text has not already taken the third line.
		if (!loaded) {
			if (TextUtils.isEmpty(address)) {
				address = poiItemDetail.j();
				if (TextUtils.isEmpty(address)) {
					thirdTitleView.setVisibility(View.GONE);
					lineView.setVisibility(View.VISIBLE);
				} else {
					thirdTitleView.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.GONE);
					thirdTitleView.setText(address);
				}
			} else {
				thirdTitleView.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.GONE);
				thirdTitleView.setText(address);
			}
		}

		// A cost such as 50 is shown as "人均：50元" in red; with no cost the second line is hidden.
		if (!TextUtils.isEmpty(averageCost)) {
			secondTitleView.setVisibility(View.VISIBLE);
			Spanned cost = Html.fromHtml("<font color=\"red\">人均：" + averageCost
					+ "元</font>");
			secondTitleView.setText(cost);
		} else {
			secondTitleView.setVisibility(View.GONE);
		}
		System.out.println("rating===" + rating + "===cost==" + averageCost);
		if (!TextUtils.isEmpty(rating)) {
			// The rating string is parsed and then truncated, so "4.5" becomes progress 4.
			ratingBar.setProgress((int) Float.parseFloat(rating));
		} else {
			ratingBar.setProgress(50);
		}
	}

	/**
	 * 显示标注,地图模式
	 */
	public void showMarkers() {
		viewMode = modeList;
		operationBtn.setText("列表");
		Drawable icon = getResources().getDrawable(R.drawable.list_icon);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		operationBtn.setCompoundDrawables(null, icon, null, null);// 左上右下
		if (this.poiItems == null || this.poiItems.size() < 1)
			return;// 没有数据时不添加标注
		
		listLayout.setVisibility(View.GONE);//列表隐藏
		mapLayout.setVisibility(View.VISIBLE);//地图显示
		int size = this.poiItems.size();
		// Removes the previous page's markers before the new ones are added, so markers and
		// poiItems keep the same length.
		if (markers == null) {
			markers = new ArrayList<Marker>(size);
		} else if (markers.size() > 0) {
			int count = markers.size();
			for (int i = 0; i < count; i++) {
				Marker marker = markers.get(i);
				marker.d();// 移除旧标注
			}
			markers.clear();
		}
		// 按搜索结果逐个添加标注
		for (int i = 0; i < size; i++) {
			PoiItem poi = this.poiItems.get(i);//当前对象
			MarkerOptions markerOptions = new MarkerOptions();//标注Marker的属性类。持有创建Marker的必要信息
			markerOptions.a(poi.i());//设置Marker的标题
			//设置Marker的位置
			markerOptions.a(new LatLng(poi.k().b(),poi.k().a()));
			markerOptions.d(true);
			markerOptions.c(false);
			markerOptions.b(poi.j());

			Marker marker = aMap.a(markerOptions);//在地图上添加一个Marker对象，并返回Marker对象
			// Only the item at selectedIndex is highlighted and gets a detail search; the others
			// get numbered default icons.
			if (i == selectedIndex) {//如果当前的Marker为当前选择的
				selectedPoiItem = poi;
				selectedMarker = marker;// 记录选中的标注
				setHighlightMarkerIcon(marker, i);
				searchKeyword(poi.g());// 搜索选中POI的详情
			} else {
				setDefaultMarkerIcon(marker, i);
			}
			markers.add(marker);
		}
		// Runs after the loop so that the call action reflects the selection just made.
		updatePhoneButton();
	}

	@Override
	public void a(PoiResult result, int rCode) {
		dismissLoading();
		System.out.println("==onPoiSearched=rCode=" + rCode);
		switch (rCode) {
		case 0:

			if (result != null && result.b() != null) {
				// A reply to an older query would replace the current page, so only the reply
				// whose query equals poiQuery is used.
				if (result.b().equals(poiQuery)) {// 只处理当前这次查询的结果
					poiResult = result;
					poiItems = poiResult.d();// 取得当前页的poiitems数据
					List<SuggestionCity> suggestionCities = poiResult.f();
					if (poiItems != null && poiItems.size() > 0) {
						if(viewMode == modeMap){// 列表模式下刷新列表
							showResults();
						}else{
							showMarkers();// 地图模式下绘制marker
						}
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						StringBuilder sb = new StringBuilder();
						sb.append("推荐城市：");
						sb.append("\n");
						int count = suggestionCities.size();
						for (int i = 0; i < count; i++) {
							SuggestionCity suggestionCity = suggestionCities
									.get(i);
							sb.append("城市名称：" + suggestionCity.a()
									+ "城市区号：" + suggestionCity.b() + "城市编码："
									+ suggestionCity.c() + "\n");
						}
						showToast(sb.toString());

					} else {

						showToast("对不起，没有搜索到相关数据！");
					}
				} else {
					showToast("对不起，没有搜索到相关数据！");
				}
			} else {
				showToast("对不起，没有搜索到相关数据！");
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
			break;
		}
	}

	/*
	 * ======================================================================
	 * 以下函数完成定位
	 */

	@Override
	public void a(LocationSource.OnLocationChangedListener listener) {
		this.locationSource = listener;
		if (locationClient == null) {
			locationClient = LocationManagerProxy.a((Activity) this);
		}
		locationClient.b("lbs", -1, 10, this);// 请求定位
	}

	/**
	 * 停止定位
	 */
	@Override
	public void t() {
		locationSource = null;
		if (locationClient != null) {
			locationClient.a((AMapLocationListener) this);// 移除定位监听
			locationClient.b();// 停止定位
			locationClient = null;// 释放定位
		}
	}

	/**
	 * These platform location callbacks are left empty; fixes are handled by a(AMapLocation).
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * 定位回调，成功后执行周边搜索
	 */
	@Override
	public void a(AMapLocation aMapLocation) {
		System.out.println("==aMapLocation==" + aMapLocation + "==code=="
				+ (aMapLocation != null ? aMapLocation.d().b() : -1));

		if (aMapLocation != null//当前位置不为null
				&& aMapLocation.d().b() == 0) {//且错误码为0
			double lat = aMapLocation.getLatitude();//获取纬度
			double lng = aMapLocation.getLongitude();//获取经度
			// Updating the existing point in place keeps the same object that later searches and
			// routes read.
			if (startPoint == null) {
				startPoint = new LatLonPoint(lat, lng);
			} else {
				startPoint.b(lat);
				startPoint.a(lng);
			}
			System.out.println("lat==" + startPoint.b() + "===lng=="
					+ startPoint.a());
			locationSource.a(aMapLocation);// 显示系统小蓝点
			city = aMapLocation.h();// 城市
			if (TextUtils.isEmpty(city)) {
				city = "深圳市";
			}
			doSearchTypeQuery("", type, city);
		} else {
			dismissLoading();
			showToast("对不起，搜索失败因为定位失败,错误码："
					+ (aMapLocation != null ? aMapLocation.d().b() : -1));
		}
	}

	/**
	 * 让Markers按动画效果弹跳
	 * 
	 * @param marker
	 *            需要做动画的标注
	 */
	public void bounceMarker(final Marker marker) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();// 开机时间

		Projection projection = aMap.m();
		final Point startPoint = projection.a(marker.g());//经纬度转换为屏幕坐标
		startPoint.offset(0, -100);//向左偏移0和向上偏移100
		final LatLng startLatLng = projection.a(startPoint);//通过屏幕坐标转换为经纬度坐标
		final BounceInterpolator interpolator = new BounceInterpolator();//弹跳效果
		handler.post(new MarkerMoveRunnable(this, start, interpolator, marker,startLatLng, handler));
	}

	/**
	 * 按序号设置标注的默认图标
	 */
	public void setDefaultMarkerIcon(Marker marker, int position) {
		if (marker != null) {
			int resId = R.drawable.b_poi_1;
			switch (position) {
			case 1:
				resId = R.drawable.b_poi_2;
				break;
			case 2:
				resId = R.drawable.b_poi_3;
				break;
			case 3:
				resId = R.drawable.b_poi_4;
				break;
			case 4:
				resId = R.drawable.b_poi_5;
				break;
			case 5:
				resId = R.drawable.b_poi_6;
				break;
			case 6:
				resId = R.drawable.b_poi_7;
				break;
			case 7:
				resId = R.drawable.b_poi_8;
				break;
			case 8:
				resId = R.drawable.b_poi_9;
				break;
			case 9:
				resId = R.drawable.b_poi_10;
				break;
			}
			marker.a(BitmapDescriptorFactory.a(resId));// 设置Marker图标
		}
	}

	/**
	 * 按序号设置标注的高亮图标
	 */
	public void setHighlightMarkerIcon(Marker marker, int position) {
		if (marker != null) {
			int resId = R.drawable.b_poi_1_hl;
			switch (position) {
			case 1:
				resId = R.drawable.b_poi_2_hl;
				break;
			case 2:
				resId = R.drawable.b_poi_3_hl;
				break;
			case 3:
				resId = R.drawable.b_poi_4_hl;
				break;
			case 4:
				resId = R.drawable.b_poi_5_hl;
				break;
			case 5:
				resId = R.drawable.b_poi_6_hl;
				break;
			case 6:
				resId = R.drawable.b_poi_7_hl;
				break;
			case 7:
				resId = R.drawable.b_poi_8_hl;
				break;
			case 8:
				resId = R.drawable.b_poi_9_hl;
				break;
			case 9:
				resId = R.drawable.b_poi_10_hl;
				break;
			}
			marker.a(BitmapDescriptorFactory.a(resId));// 设置Marker图标
		}
	}

	/**
	 * Marker点击：改变图标，更新选中项并搜索详情
	 */
	@Override
	public boolean b(Marker marker) {
		marker.l();
		if (markers != null && markers.size() >= 1) {//如果存在标记点
			int old_pos;
			// With no previous marker, index 0 is passed together with a null marker, which
			// setDefaultMarkerIcon ignores.
			if(selectedMarker == null){
				old_pos = 0;
			}else{
				old_pos = markers.indexOf(selectedMarker);// 上次选中标注的位置
			}
			setDefaultMarkerIcon(selectedMarker, old_pos);// 恢复上一个选中标注的默认图标
			int curr_pos = markers.indexOf(marker);//得到markers中当前点击的位置
			// indexOf returns -1 for a marker that is not in markers, and then nothing changes.
			if (curr_pos >= 0) {
				selectedIndex = curr_pos;
				System.out.println("==old_pos=" + old_pos
						+ "==curr_pos==" + curr_pos);
				setHighlightMarkerIcon(marker, selectedIndex);//高亮按钮
				marker.d(false);
				if (poiItems != null && poiItems.size() > 0) {//如果存在之前已经获取到的元素
					selectedMarker = marker;
					selectedPoiItem = poiItems.get(selectedIndex);
					if (selectedPoiItem != null) {
						searchKeyword(selectedPoiItem.g());// 搜索选中POI的详情
					}
				}
				updatePhoneButton();
				aMap.b(CameraUpdateFactory.b(marker.g()));// 移动到点击的标注
			}
		}
		
		return true;
	}

	/**
	 * 单击地图
	 * LatLng 地理坐标（所在的经纬度）
	 */
	@Override
	public void a(LatLng latng) {
		if (selectedMarker != null && selectedMarker.n()) {
			selectedMarker.l();
		}
	}

	/**
	 * marker信息窗布局，如果没有需要自定义，可直接返回null 
	 */
	@Override
	public View c(Marker marker) {
		return null;
	}

	@Override
	public View d(Marker marker) {
		return null;
	}
	
	/**
	 * Holds a row's views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView title;
		TextView distance;
		TextView routeButton;
		TextView phoneButton;
		TextView detail;
		TextView secondTitle;
		RelativeLayout routeLayout;
		RelativeLayout phoneLayout;
	}

	/**
	 * Reads poiItems from the activity on every call, so replacing the list and notifying is
	 * enough to refresh the rows.
	 */
	class PoiAdapter extends BaseAdapter {
		final MapAroundShow activity = MapAroundShow.this;

		@Override
		public int getCount() {
			return poiItems == null ? 0 : poiItems.size();
		}

		@Override
		public Object getItem(int position) {
			// An out-of-range position returns null instead of throwing.
			return poiItems == null || position > poiItems.size() - 1 ? null
					: poiItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			if (convertView == null) {
				h = new ViewHolder();
				convertView = inflater.inflate(R.layout.app_smarthome_map_around_list_item,
						null);
				//TextView
				h.title = (TextView) convertView.findViewById(R.id.title);
				h.secondTitle = (TextView) convertView.findViewById(R.id.second_title);
				h.distance = (TextView) convertView.findViewById(R.id.distance);
				//Button
				h.routeButton = (TextView) convertView.findViewById(R.id.btn_route);
				h.phoneButton = (TextView) convertView.findViewById(R.id.btn_phone);
				h.detail = (TextView) convertView.findViewById(R.id.detail);
				//RelativeLayout
				h.routeLayout = (RelativeLayout) convertView.findViewById(R.id.layout_route);
				h.phoneLayout = (RelativeLayout) convertView.findViewById(R.id.layout_phone);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}

			// Rows without a matching item are hidden instead of showing stale data from a
			// recycled view.
			if (poiItems != null && position < poiItems.size()) {
				final PoiItem poiItem = poiItems.get(position);
				if(poiItem == null){
					convertView.setVisibility(View.GONE);
				}else{
					convertView.setVisibility(View.VISIBLE);
					
					h.title.setText(new StringBuilder().append(position + 1).append(".").append(poiItem.i()).toString());
					h.secondTitle.setText(poiItem.j());
					int distance = poiItem.h();
					
					// The distance value is shown in metres, for example "350米".
					h.distance.setText(new StringBuilder().append(distance).append("米").toString());
					
					h.routeLayout.setBackgroundResource(R.drawable.layout_white_bg_selector);
					h.routeLayout.setOnClickListener(new PoiItemSelectClickListener(this, position, poiItem));
					
					String tel = poiItem.e();
					System.out.println("position=" + position + "===tel=" + tel);
					
					// Clears any listener left on a recycled row from an item that did have a
					// phone, and greys out the text and icon.
					if(TextUtils.isEmpty(tel)){
						h.phoneLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
						h.phoneLayout.setOnClickListener(null);
						h.phoneButton.setTextColor(getResources().getColor(R.color.grey));
						Drawable icon = getResources().getDrawable(R.drawable.search_result_call_disable);
						icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
						h.phoneButton.setCompoundDrawables(icon, null, null, null);// 左上右下
					}else{
						h.phoneLayout.setClickable(true);
						h.phoneButton.setTextColor(getResources().getColor(R.color.main_text_color));
						h.phoneLayout.setBackgroundResource(R.drawable.layout_white_bg_selector);
						Drawable icon = getResources().getDrawable(R.drawable.search_result_call);
						icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
						h.phoneButton.setCompoundDrawables(icon, null, null, null);// 左上右下
						// Each row gets its own listener that is bound to this row's item.
						h.phoneLayout.setOnClickListener(new PoiItemDetailClickListener(this, poiItem));
					}
				}
			} else {
				convertView.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

}
