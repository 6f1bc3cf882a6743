package app.sh.iuiot;

import android.widget.GridView;

/** Test support of the scene and linkage tests: taps a tile of the main screen as a person does. */
public final class SceneTiles {

    private SceneTiles() {
    }

    /** Turns the pager to the tile's page and taps the tile that opens the screen. */
    public static void tap(ZZGX2 main, Class<?> screen) {
        Accounts.waitFor(() -> main.gridItems != null && main.pageViews != null && !main.pageViews.isEmpty(), 10000,
                "the main screen's tiles");
        for (int i = 0; i < main.gridItems.size(); i++) {
            if (screen.getName().equals(main.gridItems.get(i).className)) {
                int page = i / main.itemsPerPage;
                main.viewPager.setCurrentItem(page);
                AppRun.idle(100);
                GridView grid = (GridView) main.pageViews.get(page).findViewById(R.id.gridView);
                int cell = i % main.itemsPerPage;
                grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
                return;
            }
        }
        throw new AssertionError("no tile for " + screen.getName());
    }
}
