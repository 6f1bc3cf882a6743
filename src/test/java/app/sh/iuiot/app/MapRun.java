package app.sh.iuiot.app;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.StandInLocation;
import com.amap.api.services.core.StandInPlaces;

import org.robolectric.shadows.ShadowToast;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.MainSupport;
import app.sh.iuiot.ZZGX2;

/** Test support for the map screens: where the phone is, the places around, opening the screens. */
final class MapRun {

    /** Where the phone is in these tests. */
    static final double LATITUDE = 22.5431, LONGITUDE = 114.0579;
    static final String CITY = "Shenzhen";

    private MapRun() {
    }

    /** Before a test: the stand-ins, the phone's position found, the stand-in map's usual places around it. */
    static void start() throws Exception {
        AppRun.startStandIns();
        StandInLocation.set(LATITUDE, LONGITUDE, CITY);
        StandInPlaces.useDefaults();
    }

    static void stop() {
        HcScreens.stop();
        StandInLocation.set(LATITUDE, LONGITUDE, CITY);
        StandInPlaces.useDefaults();
        AppRun.stopStandIns();
    }

    /** Logs in and taps the main screen's tile of the places around. */
    static MapAroundActivity openCategories() throws Exception {
        ZZGX2 main = Accounts.logInToMainScreen();
        MainSupport.tapTile(main, MapAroundActivity.class.getName());
        return HcScreens.follow(MapAroundActivity.class);
    }

    /** Taps the category with that name and waits for the search to answer. */
    static MapAroundShow openCategory(MapAroundActivity categories, String name) throws Exception {
        for (int i = 0; i < categories.items.size(); i++) {
            if (name.equals(categories.items.get(i).getName())) {
                categories.gridView.performItemClick(categories.gridView.getAdapter().getView(i, null, categories.gridView), i, i);
                MapAroundShow places = HcScreens.follow(MapAroundShow.class);
                Accounts.waitFor(() -> places.poiResult != null || ShadowToast.getLatestToast() != null, 20000,
                        "the search around");
                return places;
            }
        }
        throw new AssertionError("no category " + name);
    }

    /** The view of a row of the list of places (index from 0). */
    static View row(MapAroundShow places, int index) {
        return places.adapter.getView(index, null, places.listView);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a row of the pull-to-refresh list as a person does (the library's list has a header row first). */
    static void tapRow(ListView list, View row, int index) {
        list.performItemClick(row, index + 1, index + 1);
        Accounts.idle(300);
    }
}
