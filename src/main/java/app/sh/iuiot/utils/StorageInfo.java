/*
 * Holds one volume as StorageCardUtil finds it: a label (set only by the vold.fstab scan), a mount
 * point, and the mount flag as of the scan. toString prints all three.
 */
package app.sh.iuiot.utils;

public class StorageInfo {

	private String label;
	private String mountPoint;
	private boolean mounted;

	public StorageInfo() {

	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getMountPoint() {
		return mountPoint;
	}

	public void setMountPoint(String mountPoint) {
		this.mountPoint = mountPoint;
	}

	public boolean isMounted() {
		return mounted;
	}

	public void setMounted(boolean mounted) {
		this.mounted = mounted;
	}

	@Override
	public String toString() {
		StringBuilder info = new StringBuilder();
		info.append("StorageInfo[").append("lable=").append(label)
				.append(", moutPoint=").append(mountPoint).append(", mouted=")
				.append(mounted).append("]");
		return info.toString();
	}

}
