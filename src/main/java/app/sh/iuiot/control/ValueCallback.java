package app.sh.iuiot.control;

/**
 * Receives the value before and after a change together.
 */
public interface ValueCallback {

	/**
	 * 回调接口
	 */
	void onValuesChanged(int oldValue, int newValue);
}
