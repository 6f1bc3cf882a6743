/*
 * Orders an FTP listing for FtpImageLoadThread: by entry type code first, then by name ignoring
 * case.
 */
package app.sh.iuiot.app;

import it.sauronsoftware.ftp4j.FTPFile;

import java.util.Comparator;

class FtpFileComparator2 implements Comparator {
	final FtpImageLoadThread owner;
	
	FtpFileComparator2(FtpImageLoadThread owner) {
		this.owner = owner;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareFtpFiles((FTPFile)lhs, (FTPFile)rhs);
	}
	
	public int compareFtpFiles(FTPFile lhs, FTPFile rhs) {
		if (lhs.getType() != rhs.getType()) {
			// The lower type code sorts first. Type codes are small ints, so the subtraction
			// cannot overflow.
			return lhs.getType() - rhs.getType(); 
		} else {
			return lhs.getName().compareToIgnoreCase(rhs.getName());
		}
	}
}
