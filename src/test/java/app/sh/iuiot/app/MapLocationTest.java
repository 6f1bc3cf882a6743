package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.R;

/** R4: the GPS screen (nothing in the app opens it; the manifest declares it) shows where the phone is. */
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
    public void thePhonesPositionShowsOnTheMapWithTheTrafficAtATap() throws Exception {
        Accounts.logInToMainScreen();
        MapLocationActivity gps = (MapLocationActivity) Accounts.start(
                new Intent(RuntimeEnvironment.getApplication(), MapLocationActivity.class));
        Accounts.waitFor(() -> gps.map.getMyLocation() != null, 20000, "the phone's position on the map");
        Location shown = gps.map.getMyLocation();
        assertEquals(MapRun.LATITUDE, shown.getLatitude(), 1e-9);
        assertEquals(MapRun.LONGITUDE, shown.getLongitude(), 1e-9);
        assertEquals(MapRun.LATITUDE, gps.map.getCameraTarget().latitude, 1e-9);
        assertFalse("the loading dialog is gone", gps.progressDialog.isShowing());

        Accounts.click(gps, R.id.road_condition);
        assertTrue(gps.map.isTrafficEnabled());
        Accounts.click(gps, R.id.road_condition);
        assertFalse(gps.map.isTrafficEnabled());
    }
}
