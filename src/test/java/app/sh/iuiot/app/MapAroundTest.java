package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.amap.api.location.StandInLocation;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.StandInPlaces;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.R;

/** The categories of places around, the places of one found around the phone, their details, a call. */
@RunWith(RobolectricTestRunner.class)
public class MapAroundTest {

    @Before
    public void start() throws Exception {
        MapRun.start();
    }

    @After
    public void stop() {
        MapRun.stop();
    }

    @Test
    public void theRestaurantsAroundAreListedNearestFirstAndCalled() throws Exception {
        MapAroundActivity categories = MapRun.openCategories();
        // The grid shows 23 categories.
        assertEquals(23, categories.gridView.getAdapter().getCount());
        MapAroundShow places = MapRun.openCategory(categories, "美食");
        assertEquals("美食", MapRun.text(places.getWindow().getDecorView(), R.id.title_name));

        // the stand-in's restaurants within a kilometre of the phone, a page of ten, nearest first
        assertEquals(10, places.adapter.getCount());
        // Row titles are numbered from 1, and distances are given in metres.
        assertEquals("1.Noodle House", MapRun.text(MapRun.row(places, 0), R.id.title));
        assertEquals("80米", MapRun.text(MapRun.row(places, 0), R.id.distance));
        // Starting at -1 lets the first distance pass. Each following distance must be no smaller
        // than the one before and at most 1000.
        int last = -1;
        for (int i = 0; i < 10; i++) {
            // The distance text is a number followed by the metres sign, which is stripped before
            // parsing.
            int distance = Integer.parseInt(MapRun.text(MapRun.row(places, i), R.id.distance).replace("米", ""));
            assertTrue(distance >= last && distance <= 1000);
            last = distance;
        }

        MapRun.row(places, 1).findViewById(R.id.layout_phone).performClick();
        // No call is placed; the started intent is read from the application's shadow.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-88001001", call.getDataString());
    }

    @Test
    public void aPlaceTappedShowsOnTheMapWithItsDetails() throws Exception {
        MapAroundShow places = MapRun.openCategory(MapRun.openCategories(), "美食");
        MapRun.tapRow(places.listView, MapRun.row(places, 0), 0);
        assertEquals(View.VISIBLE, places.findViewById(R.id.layout_map).getVisibility());
        List<Marker> markers = places.aMap.getMapScreenMarkers();
        // All ten places on the page get markers, in the list's order.
        assertEquals(10, markers.size());
        assertEquals("Noodle House", markers.get(0).getTitle());
        // The details load asynchronously, so the test waits up to 20000 ms.
        Accounts.waitFor(() -> "1.Noodle House".equals(places.titleView.getText().toString()), 20000,
                "the details of the place");
        assertEquals("人均：25元", places.secondTitleView.getText().toString());

        // another marker: its details; its number is called from them
        places.aMap.performMarkerClick(markers.get(3));
        // The fourth marker (index 3) shows the fourth place in the list.
        Accounts.waitFor(() -> "4.Tea Room".equals(places.titleView.getText().toString()), 20000,
                "the details of the place tapped");
        places.findViewById(R.id.layout_marker_phone).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-88001003", call.getDataString());
    }

    @Test
    public void aCategoryWithNothingAroundAndAFailedSearch() throws Exception {
        MapAroundActivity categories = MapRun.openCategories();
        StandInPlaces.clear();
        MapAroundShow nothing = MapRun.openCategory(categories, "银行");
        assertEquals("对不起，没有搜索到相关数据！", ShadowToast.getTextOfLatestToast());
        // The adapter may never be created when nothing is found, so a null adapter counts as
        // empty.
        assertEquals(0, nothing.adapter == null ? 0 : nothing.adapter.getCount());

        // back to the categories; this time the phone's position can't be found
        Accounts.click(nothing, R.id.back_title);
        MapAroundActivity again = HcScreens.follow(MapAroundActivity.class);
        // The next location request fails with code 12, which the toast repeats.
        StandInLocation.failing(12);
        ShadowToast.reset();
        MapRun.openCategory(again, "美食");
        assertEquals("对不起，搜索失败因为定位失败,错误码：12", ShadowToast.getTextOfLatestToast());
    }
}
