/*
 * Orders File objects for ExternalFragment's list, with the raw Object arguments cast to File.
 */
package app.sh.iuiot.app;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
    final ExternalFragment fragment;

    FileNameComparator(ExternalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareFiles((File) lhs, (File) rhs);
    }

    // Directories before files; same kinds by name, ignoring case
    public int compareFiles(File file1, File file2) {
        int ret;

        if ((file1.isFile() && file2.isFile())
                || (file1.isDirectory() && file2.isDirectory())) {
            ret = (file1.getName().compareToIgnoreCase(file2.getName()));
        } else {
            // For mixed kinds, the file sorts after the other item: file "a" against directory "z"
            // gives 1. A path that is neither file nor directory counts as a directory here.
            if (file1.isFile()) {
                ret = 1;
            } else {
                ret = -1;
            }
        }
        return ret;
    }
}
