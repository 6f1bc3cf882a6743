/*
 * Tests the route screen opened from a place in the restaurants list. The route is found by bus,
 * by car or on foot, shown as a pager of step pages, and drawn on the map. routeTo opens the list
 * and waits for totalSteps to become positive. step turns one page into a kind|from|next string so
 * each step is checked with one equals or regex.
 */
package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.R;

/** The way to a place found around, by bus, by car and on foot, step by step. */
@RunWith(RobolectricTestRunner.class)
public class MapRouteTest {

    @Before
    public void start() throws Exception {
        MapRun.start();
    }

    @After
    public void stop() {
        MapRun.stop();
    }

    /** The route screen for the restaurant in that row of the list around. */
    static MapRouteActivity routeTo(int row) throws Exception {
        MapAroundShow places = MapRun.openCategory(MapRun.openCategories(), "美食");
        MapRun.row(places, row).findViewById(R.id.layout_route).performClick();
        MapRouteActivity route = HcScreens.follow(MapRouteActivity.class);
        // totalSteps stays 0 until a route is found.
        Accounts.waitFor(() -> route.totalSteps > 0, 20000, "the way found");
        return route;
    }

    /** The step page shown after swiping to it: its kind (or the distance to go) and its texts. */
    static String step(MapRouteActivity route, int index) {
        // Switches pages without smooth scrolling, then idles, so that index's page is built
        // before its texts are read.
        route.viewPager.setCurrentItem(index, false);
        Accounts.idle(100);
        // detailViews holds one view per step, indexed like the pager.
        View page = route.detailViews.get(index);
        return MapRun.text(page, R.id.from_direction) + "|" + MapRun.text(page, R.id.from_title) + "|"
                + MapRun.text(page, R.id.next_title);
    }

    static String head(MapRouteActivity route) {
        return MapRun.text(route.getWindow().getDecorView(), R.id.path_head);
    }

    @Test
    public void byBusByCarAndOnFoot() throws Exception {
        // the fifth restaurant, 360 m away: the way by bus comes first
        MapRouteActivity route = routeTo(4);
        assertEquals(3, route.totalSteps);
        assertEquals("起点||从 我的位置 出发", step(route, 0));
        assertEquals("公交|Bus 1 (Stop A - Stop B)|Stop A->Stop B", step(route, 1));
        assertEquals("终点||到达目的地", step(route, 2));
        // The bus route, found first for a place 360 m away, ends its head with the fare.
        assertTrue(head(route), head(route).endsWith(" | 2.0元"));
        assertTrue("the way is drawn on the map", route.aMap.getPolylines().size() > 0);

        Accounts.click(route, R.id.btn_car);
        // The wait checks both the mode and its steps, since the mode field may change before the
        // steps arrive.
        Accounts.waitFor(() -> route.routeMode == route.driveMode && route.driveSteps != null, 20000, "the way by car");
        assertEquals(2, route.totalSteps);
        assertTrue(step(route, 0), step(route, 0).matches("起点\\|\\|Drive (north|south) \\d+ m along Stand-in Avenue 1"));
        assertTrue(step(route, 1), step(route, 1).matches("终点\\|\\|Drive (east|west) \\d+ m along Stand-in Avenue 2"));

        Accounts.click(route, R.id.btn_foot);
        Accounts.waitFor(() -> route.routeMode == route.walkMode && route.walkSteps != null, 20000, "the way on foot");
        assertEquals(2, route.totalSteps);
        // On foot, the first field is a distance in metres, possibly with decimals, and the from
        // text has two spaces before the name.
        assertTrue(step(route, 0), step(route, 0).matches("\\d+(\\.\\d+)?米后\\|从  我的位置 到达\\|目的地"));
        assertTrue(step(route, 1), step(route, 1).matches("\\d+(\\.\\d+)?米后\\|从  Stand-in Road 2 到达\\|目的地"));
    }

    @Test
    public void aPlaceTooNearForTheBusIsWalked() throws Exception {
        // the nearest restaurant, 80 m away: the way on foot
        MapRouteActivity route = routeTo(0);
        assertEquals(route.walkMode, route.routeMode);
        Accounts.click(route, R.id.btn_bus);
        // At 80 m the bus is refused with a toast, and the mode is still on foot after idling 300.
        assertEquals("距离太近，请参考步行路线", ShadowToast.getTextOfLatestToast());
        Accounts.idle(300);
        assertEquals(route.walkMode, route.routeMode);
        assertTrue(step(route, 0).endsWith("|目的地"));

        // back: the restaurants around again
        Accounts.click(route, R.id.back_title);
        // Back returns to the restaurants list, still on the same category and in the same order.
        MapAroundShow places = HcScreens.follow(MapAroundShow.class);
        assertEquals("美食", MapRun.text(places.getWindow().getDecorView(), R.id.title_name));
        assertEquals("1.Noodle House", MapRun.text(MapRun.row(places, 0), R.id.title));
    }
}
