/*
 * Mutable record for one file or folder: source and target paths, a hash, a kind code, size, MIME
 * type, modified time and a folder flag. The constructor leaves marked and locked false, and only
 * their setters change them.
 */
package app.sh.iuiot.model;

public class FileInfo {
	String sourcePath;
	
	String targetPath;
	
	String hash;
	
	int kind;
	
	long size;
	
	String mimeType;
	
	long modified;
	
	boolean folder;
	
	boolean marked;
	
	boolean locked;

	/**
	 * Delegates to copy, so it never throws CloneNotSupportedException, though the class does not
	 * implement Cloneable.
	 */
	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * The parameter order differs from the field order: folder, size, modified, mimeType and kind
	 * follow hash.
	 */
	public FileInfo(String sourcePath, String targetPath, String hash,
			boolean folder, long size, long modified,
			String mimeType, int kind) {
		super();
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.hash = hash;
		this.folder = folder;
		this.size = size;
		this.modified = modified;
		this.mimeType = mimeType;
		this.kind = kind;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getModified() {
		return modified;
	}

	public void setModified(long modified) {
		this.modified = modified;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean lock) {
		this.locked = lock;
	}

	/**
	 * Copies every field, including marked, except locked, so the copy starts unlocked.
	 */
	public FileInfo copy(){
		FileInfo info = new FileInfo(sourcePath, targetPath, hash, folder,  size,
				modified, mimeType, kind);
		info.setMarked(marked);

		return info; 
	}
}
