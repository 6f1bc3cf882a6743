/*
 * Mutable description of one transfer from fromPath to toPath, with its size and whether it is a
 * folder.
 */
package app.sh.iuiot.model;

public class TransferItem {
	String fromPath;
	String toPath;
	long size;
	boolean folder;
	
	public TransferItem(String fromPath, String toPath, long size,
			boolean folder) {
		super();
		this.fromPath = fromPath;
		this.toPath = toPath;
		this.size = size;
		this.folder = folder;
	}

	public String getFromPath() {
		return fromPath;
	}

	public void setFromPath(String fromPath) {
		this.fromPath = fromPath;
	}

	public String getToPath() {
		return toPath;
	}

	public void setToPath(String toPath) {
		this.toPath = toPath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}
	
	/**
	 * For example TransferItem[from_path=/a, to_path=/b, size=10, isFolder=false]. Null paths
	 * print as "null".
	 */
	@Override
	public String toString() {
		return "TransferItem[from_path="+fromPath+", to_path="+toPath+", size="+size+", isFolder="+folder+"]";
	}


}
