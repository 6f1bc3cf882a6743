// Stand-in for the ftp4j library (it.sauronsoftware.ftp4j, not served): one entry of a remote
// directory listing, filled by FTPClient.list from the commons-net listing.
package it.sauronsoftware.ftp4j;

import java.util.Date;

public class FTPFile {

	public static final int TYPE_FILE = 0;

	public static final int TYPE_DIRECTORY = 1;

	public static final int TYPE_LINK = 2;

	private String name;

	private long size;

	private int type;

	private Date modifiedDate;

	public FTPFile() {
	}

	FTPFile(String name, long size, int type, Date modifiedDate) {
		this.name = name;
		this.size = size;
		this.type = type;
		this.modifiedDate = modifiedDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String toString() {
		return name;
	}
}
