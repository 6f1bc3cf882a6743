/*
 * Orders captured items by comparing their date text as plain strings.
 */
package app.sh.iuiot.app.playback;

import java.util.Comparator;

class PicItemComparator implements Comparator {
    final PicListCallback callback;

    PicItemComparator(PicListCallback callback) {
        this.callback = callback;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((HCPicItem) lhs, (HCPicItem) rhs);
    }

    public int compareItems(HCPicItem lhs, HCPicItem rhs) {
        // String comparison gives chronological order only when every date text uses the same
        // fixed-width, most-significant-first format.
        return lhs.getDateText().compareTo(rhs.getDateText());
    }
}
