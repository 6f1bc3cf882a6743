/*
 * Result of a StorageCardUtil selection: a state code, a path that is either a mount point or a
 * full file path, the mounted flag and a display label. The state starts as STATE_NONE, which
 * means no volume was chosen.
 */
package app.sh.iuiot.utils;

public class StorageObj {
	
		/**
		 * 已就绪
		 */
		public static int STATE_READY=1;
		/**
		 * 错误。未设置该状态。
		 */
		public static int STATE_FAILED=-1;
		/**
		 * 无空余空间
		 */
		public static int STATE_NO_SPACE=-2;
		public static int STATE_NONE=0;
		
		
		/**
		 * 状态
		 */
		private int state=StorageObj.STATE_NONE;
		/**
		 * 绝对地址。
		 */
		private String path;
		/**
		 * 是否已经挂载
		 */
		private boolean mounted;
		/**
		 * 该存储卡的卷标名。
		 */
		private String label;
		

		public int getState() {
			return state;
		}
		public void setState(int state) {
			this.state = state;
		}
		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
		public boolean isMounted() {
			return mounted;
		}
		public void setMounted(boolean mounted) {
			this.mounted = mounted;
		}
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
	
}
