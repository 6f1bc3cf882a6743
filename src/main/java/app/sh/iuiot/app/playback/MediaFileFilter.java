/*
 * Accepts file names whose extension, lowercased, appears in the owning scanner's picture or video
 * list; names without a dot are refused.
 */
package app.sh.iuiot.app.playback;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

class MediaFileFilter implements FilenameFilter {
    final CaptureFileScanThread scanner;

    MediaFileFilter(CaptureFileScanThread scanner) {
        this.scanner = scanner;
    }

    @Override
    public boolean accept(File dir, String path) {
        int dotIndex = path.lastIndexOf(".");
        if (dotIndex < 0) {
            return false;
        }
        String type = path.substring(dotIndex);
        if (!TextUtils.isEmpty(type)) {
            type = type.toLowerCase();
            // The lists are pipe-joined strings, so this is a substring search, e.g. "A.JPG"
            // becomes ".jpg", found at index 0.
            if (scanner.owner.pictureExtensions.indexOf(type) > -1) {
                return true;
            }
            if (scanner.owner.videoExtensions.indexOf(type) > -1) {
                return true;
            }
        }
        return false;
    }
}
