package app.sh.iuiot.control;

/**
 * Receives a value together with its type.
 */
public interface ValueCallback {

	/**
	 * 回调接口
	 */
	void onValuesChanged(int type, int value);
}
