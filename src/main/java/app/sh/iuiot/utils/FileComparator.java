/*
 * Orders FTPFile entries by type first and then by name, ignoring case; for example, two entries
 * of the same type named "b" and "A" sort as "A" then "b".
 */
package app.sh.iuiot.utils;

import it.sauronsoftware.ftp4j.FTPFile;

import java.util.Comparator;

class FileComparator implements Comparator {

	final FtpTransferManager owner;

	FileComparator(FtpTransferManager owner)
	{
        this.owner = owner;
	}

	@Override
	public int compare(Object o1, Object o2){
		return compareFiles((FTPFile)o1, (FTPFile)o2);
	}
	
	public int compareFiles(FTPFile file1, FTPFile file2){
	     if (file1.getType() != file2.getType()) {
	    	 return file1.getType() - file2.getType();
	     }
	     return file1.getName().compareToIgnoreCase(file2.getName());
	}
	

}
