/*
 * Orders the internal fragment's file list with directories first, then by name ignoring case
 * within each group.
 */
package app.sh.iuiot.app;

import java.io.File;
import java.util.Comparator;

class FileSortComparator implements Comparator {
	final InternalFragment owner;
	
	FileSortComparator(InternalFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareFileOrder((File)lhs, (File)rhs);
	}
	
	public int compareFileOrder(File lhs, File rhs) {
		if ((lhs.isFile() && rhs.isFile()) || 
				(lhs.isDirectory() && rhs.isDirectory())) {
			return lhs.getName().compareToIgnoreCase(rhs.getName());
		} else {
			// Mixed kinds: a file on the left returns 1, so it sorts after the directory; a
			// directory on the left returns -1.
			return lhs.isFile() ? 1 : -1;
		}
	}
}
