/*
 * Orders FTP listing entries for display. Any non-file entry comes before every plain file, and
 * entries of one type sort by name, ignoring case.
 */
package app.sh.iuiot.app;

import it.sauronsoftware.ftp4j.FTPFile;

import java.util.Comparator;

class FtpFileComparator implements Comparator {
    final FtpFragment fragment;

    FtpFileComparator(FtpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object a, Object b) {
        // This is a raw Comparator, so both arguments must be FTPFile instances or the cast throws
        // ClassCastException.
        return compareFiles((FTPFile) a, (FTPFile) b);
    }

    // entries of the same type sort by name; anything that is not a plain file comes first
    public int compareFiles(FTPFile o1, FTPFile o2) {
        if ((o1.getType() == FTPFile.TYPE_FILE && o2.getType() == FTPFile.TYPE_FILE)
                || (o1.getType() == FTPFile.TYPE_DIRECTORY && o2.getType() == FTPFile.TYPE_DIRECTORY)) {
            return o1.getName().compareToIgnoreCase(o2.getName());
        } else if (o1.getType() != FTPFile.TYPE_FILE) {
            if (o2.getType() == FTPFile.TYPE_FILE) {
                return -1;
            } else if (o1.getType() == o2.getType()) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
            // Two non-file entries of different types, such as a directory and a link, are ordered
            // by their numeric type codes.
            return Integer.compare(o1.getType(), o2.getType());
        } else {
            // Here o1 is a plain file and o2 is not, so the file sorts after it.
            return 1;
        }
    }
}
