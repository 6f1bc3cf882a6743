/*
 * Sorts local image files by name, ignoring case, for LocalImageLoadThread.
 */
package app.sh.iuiot.app;

import java.io.File;
import java.util.Comparator;

class FileNameComparator2 implements Comparator {
	final LocalImageLoadThread owner;
	
	FileNameComparator2(LocalImageLoadThread owner) {
		this.owner = owner;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByName((File)lhs, (File)rhs);
	}
	
	public int compareByName(File lhs, File rhs) {
		// For example "a.jpg" sorts before "B.jpg", because case is ignored.
		return lhs.getName().compareToIgnoreCase(rhs.getName());
	}
}
