/*
 * Receives the result of the captured-file scan on the scanner's thread. A status below 1 posts an
 * error task to the UI thread. Otherwise it stores the items, numbers their sections, sorts them
 * by date and posts a grid refresh.
 */
package app.sh.iuiot.app.playback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class PicListCallback implements CapturedFileScanner.ScanCallback {
    final HCPicList list;

    PicListCallback(HCPicList list) {
        this.list = list;
    }

    @Override
    public void onScanFinished(int status, final ArrayList<HCPicItem> newItems) {
        // Statuses 0 and below are scan errors or empty results, and LoadErrorTask turns them into
        // messages.
        if (status < 1) {
            if (!list.isActivityGone()) {
                list.runOnUiThread(new LoadErrorTask(this, status));
            }
        } else {
            try {
                // The new list replaces the old one before sectioning, so the adapter and the
                // delete logic see the same data.
                list.items = newItems;
                List<HCPicItem> sectionedList = list.assignSectionNumbers(list.items);
                Comparator<HCPicItem> datetimeComparator = new PicItemComparator(this);
                // The sort runs on the callback's thread before the refresh is posted, so the grid
                // never draws an unsorted list.
                Collections.sort(sectionedList, datetimeComparator);
                if (!list.isActivityGone()) {
                    list.runOnUiThread(new RefreshTask(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
