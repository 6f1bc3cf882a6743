/*
 * Shows a map and reports location and weather through toasts and logs. initData hides the title
 * bar, inflates the layout, passes the saved state to the MapView and calls initViews. initViews
 * marks the activity active, checks the network and configures the map. The activity is its own
 * location and weather listener: a(OnLocationChangedListener) creates a LocationManagerProxy and
 * passes this activity to it, the location callback forwards each fix that passes its check to the
 * stored listener and closes the loading dialog, and t() drops both. Activity lifecycle events are
 * forwarded to the MapView.
 */
package app.sh.iuiot.app;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.LoadingDialog;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import com.amap.api.location.AMapLocalDayWeatherForecast;
import com.amap.api.location.AMapLocalWeatherForecast;
import com.amap.api.location.AMapLocalWeatherListener;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;

import java.util.List;

public class MapLocationActivity extends BaseActivity implements
		AMapLocalWeatherListener, AMapLocationListener, LocationSource {
	private LocationSource.OnLocationChangedListener locationListener;
	private LocationManagerProxy locationClient;
	private MapView mapView;
	AMap map;
	boolean isLocating;
	/**
	 * Assigned before super.onCreate so it is ready when initData hands it to mapView.a. It is
	 * null on a fresh start with no saved state.
	 */
	Bundle savedState;
	LoadingDialog progressDialog;
	/**
	 * Guards the loading dialog. It is true from initViews until onDestroy, and showLoadingDialog
	 * and dismissLoading do nothing while it is false.
	 */
	boolean isActive = false;

	@Override
	protected void onCreate(Bundle bundle) {
		savedState = bundle;
		super.onCreate(bundle);
	}

	@Override
	public void initData() {
		// requestWindowFeature has to come before setContentView, because Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_map_activity);
		mapView = (MapView) findViewById(R.id.map);
		mapView.a(savedState);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		operationBtn.setVisibility(View.INVISIBLE);
		titleName.setText("GPS");
		isActive = true;
		findViewById(R.id.road_condition).setOnClickListener(
				new GpsRouteToggleListener(this));
		bindClickListeners();
		onNetworkReady();
	}
	 
	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		// The boolean result is ignored here. The call only shows either the loading dialog or the
		// offline toast.
		checkNetwork();
	}

	public boolean checkNetwork() {
		boolean isNetworkReady = false;
		if (NetUtils.isNetworkAvailable(this)) {
			// 网络连接状态正常
			isNetworkReady = true;
			showLoadingDialog(getString(R.string.router_loading_label), false);
		} else {
			showToast("当前网络不可用");
		}
		return isNetworkReady;
	}

	@Override
	public void showLoadingDialog(String msg, boolean cancelable) {
		// Any open dialog is dismissed first. A single LoadingDialog is created lazily and reused
		// for every later message.
		if (isActive) {
			dismissLoading();
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(this);
			}
			progressDialog.showWithMessage(msg);
			progressDialog.setCancelable(cancelable);
		}
	}

	@Override
	public void dismissLoading() {
		if (!isActive || progressDialog == null) {
			return;
		} else {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onNetworkReady() {
		// The AMap is fetched from the MapView only once, but configureMap runs on every call.
		if (map == null) {
			map = mapView.b();
		}
		configureMap();
	}

	private void configureMap() {
		// Passes this activity, which implements LocationSource, to map.a.
		map.a(this);
		map.l().d(true);
		map.c(true);
		map.l().b(false);
		map.b(1);
		map.a(1);
	}

	private void startLocation() {
		locationClient = LocationManagerProxy.a((Activity) this);
		locationClient.b("lbs", -1, 15f, this);

		locationClient.a(false);
	}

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

	@Override
	public void a(AMapLocation location) {
		// Only a non-null location whose d().b() returns 0 is used. Any other result leaves the
		// loading dialog open.
		if (location != null && location.d().b() == 0) {
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			Log.println("Latitude = " + geoLat + ", Longitude = " + geoLng);
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				Log.println("desc = " + locBundle.getString("desc"));
			}

			// This is the listener stored by a(OnLocationChangedListener), which t() sets back to
			// null.
			locationListener.a(location);

			dismissLoading();
		}
	}

	@Override
	public void onBack() {
		Utils.startActivityForResult(this, ZZGX2.class, 2);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.c();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.d();
		// onPause runs t(), which clears the stored listener and the LocationManagerProxy, so the
		// next a(OnLocationChangedListener) call builds a new proxy.
		t();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.b(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActive = false;
		if (mapView != null) {
			mapView.e();
		}
	}

	@Override
	public void a(LocationSource.OnLocationChangedListener locationListener) {
		this.locationListener = locationListener;
		// The proxy is created only when none exists, so a repeated call just replaces the stored
		// listener without passing this activity to a second proxy. t() sets the field back to
		// null so the next call starts fresh.
		if (locationClient == null) {
			locationClient = LocationManagerProxy.a((Activity) this);
			locationClient.b("lbs", -1, 10f, this);
			// Both weather requests report to this activity through its two weather a(...)
			// overloads.
			locationClient.requestWeatherUpdates(LocationManagerProxy.WEATHER_TYPE_LIVE, this);
			locationClient.requestWeatherUpdates(LocationManagerProxy.WEATHER_TYPE_FORECAST, this);

		}
	}

	@Override
	public void t() {
		this.locationListener = null;
		if (locationClient != null) {
			locationClient.a((AMapLocationListener) this);
			locationClient.c();
		}
		locationClient = null;
	}

	@Override
	public void a(AMapLocalWeatherForecast weatherForecast) {

		// On success only the first three list entries are appended. Index 0 adds the city and the
		// today label, 1 the tomorrow label and 2 the day-after label, with later entries joined
		// by "; ". Example: a four-entry list yields three segments, and the fourth entry is
		// skipped.
		if (weatherForecast != null && weatherForecast.a().b() == 0) {
			List<AMapLocalDayWeatherForecast> forecastList = weatherForecast
					.c();
			StringBuilder infos = new StringBuilder();
			for (int i = 0; i < forecastList.size(); i++) {
				AMapLocalDayWeatherForecast forecast = forecastList.get(i);
				String date = "";
				switch (i) {
				case 0:
					String city = forecast.a();

					date = "今天 ( " + forecast.d() + " )";
					infos.append("城市：" + city
							+ ", "
							+ date
							+ ", 天气信息："
							+ forecast.f()
							+ "    "
							+ forecast.h()
							+ "/"
							+ forecast.i()
							+ "    "
							+ forecast.l());

					break;
				case 1:
					date = "明天 ( " + forecast.d() + " )";
					infos.append("; "
							+ date
							+ ", 天气信息："
							+ forecast.f()
							+ "    "
							+ forecast.h()
							+ "/"
							+ forecast.i()
							+ "    "
							+ forecast.l());
					break;
				case 2:
					date = "后天( " + forecast.d() + " )";
					infos.append("; "
							+ date
							+ ", 天气信息："
							+ forecast.f()
							+ "    "
							+ forecast.h()
							+ "/"
							+ forecast.i()
							+ "    "
							+ forecast.l());
					break;
				}

			}
			Toast.makeText(this, "天气预报:" + infos, 5000).show();
		} else {
			// On failure the toast shows weatherForecast.a().a(), or nothing after the prefix when
			// the forecast itself is null.
			Toast.makeText(this,
					"获取天气预报失败:" + (weatherForecast == null ? "" : weatherForecast.a().a()),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void a(AMapLocalWeatherLive weatherLive) {
		// A successful result is joined into one line, logged and shown in a toast. A failure
		// shows the d().a() text, or nothing after the prefix when weatherLive is null.
		if (weatherLive != null && weatherLive.d().b() == 0) {
			String country = "城市：" + weatherLive.a();
			String weather = "天气情况：" + weatherLive.e();
			String temperature = "气温：" + weatherLive.f() + "℃";
			String windir = "风向：" + weatherLive.g();
			String windpower = "风力：" + weatherLive.h();
			String humidity = "空气湿度：" + weatherLive.i();
			String report_time = "数据发布时间：" + weatherLive.j();

			String weatherInfo = country + ", " + weather + temperature
					+ ", " + windir + ", " + windpower + ", " + humidity
					+ ", " + report_time;

			Log.println("==weatherInfo=" + weatherInfo);
			Toast.makeText(this, weatherInfo, 5000).show();
		} else {
			showToast("获取实时天气失败:" + (weatherLive == null ? "" : weatherLive.d().a()));
			Toast.makeText(this,
					"获取实时天气失败:" + (weatherLive == null ? "" : weatherLive.d().a()),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_LONG).show();
	}

}
