package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;

import com.amap.api.location.AMapLocException;
import com.amap.api.location.AMapLocalDayWeatherForecast;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.StandInLocation;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.R;

/** The GPS screen (nothing in the app opens it; the manifest declares it) shows where the phone is and its weather. */
@RunWith(RobolectricTestRunner.class)
public class MapLocationTest {

    @Before
    public void start() throws Exception {
        MapRun.start();
    }

    @After
    public void stop() {
        MapRun.stop();
    }

    @Test
    public void thePhonesPositionAndWeatherShowOnTheMapWithTheTrafficAtATap() throws Exception {
        // The weather is set before the screen starts, so both toasts can be built from it.
        StandInLocation.setWeather(new AMapLocalWeatherLive(new AMapLocException(0, "success"), MapRun.CITY, "Sunny",
                "28", "South", "3", "60", "10:00"), Collections.singletonList(
                new AMapLocalDayWeatherForecast(MapRun.CITY, "06-01", "Rain", "30", "24", "East")));
        Accounts.logInToMainScreen();
        MapLocationActivity gps = (MapLocationActivity) Accounts.start(
                new Intent(RuntimeEnvironment.getApplication(), MapLocationActivity.class));
        // The position arrives asynchronously, so the test waits up to 20000 ms for it.
        Accounts.waitFor(() -> gps.map.getMyLocation() != null, 20000, "the phone's position on the map");
        Location shown = gps.map.getMyLocation();
        assertEquals(MapRun.LATITUDE, shown.getLatitude(), 1e-9);
        assertEquals(MapRun.LONGITUDE, shown.getLongitude(), 1e-9);
        assertEquals(MapRun.LATITUDE, gps.map.getCameraTarget().latitude, 1e-9);
        assertFalse("the loading dialog is gone", gps.progressDialog.isShowing());
        // The forecast toast joins the weather, the high and low temperatures, and the wind,
        // separated by four spaces.
        String forecast = "天气预报:城市：Shenzhen, 今天 ( 06-01 ), 天气信息：Rain    30/24    East";
        Accounts.waitFor(() -> ShadowToast.showedToast(forecast), 20000, "the forecast");
        assertTrue(ShadowToast.showedToast("城市：Shenzhen, 天气情况：Sunny气温：28℃, 风向：South, 风力：3, 空气湿度：60, 数据发布时间：10:00"));

        // The road condition button toggles traffic: on after one click, off after a second.
        Accounts.click(gps, R.id.road_condition);
        assertTrue(gps.map.isTrafficEnabled());
        Accounts.click(gps, R.id.road_condition);
        assertFalse(gps.map.isTrafficEnabled());
    }
}
