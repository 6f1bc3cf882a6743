package app.sh.iuiot.app.smarthome;

/**
 * Callback interface for switch connection, data, status and UI events. Implementations receive
 * every event listed here.
 */
public interface SwitchCallback {
	void onConnected();

	void onDataReceived(int flag_integer, int flags_received_i, String flags_received_s,
			Object flags_received);

	void onStatusChanged(int type, String raw_length_string);

	void onMessage(String message);

	void onPowerChanged(boolean power);

	void onDisconnected();

	void onError(int code, String message);

	void onWarning(String message);

	void onEnabledChanged(boolean enabled);

	void showTip(String message);

	void showToast(String message);

	void showDialog(String message);

	void onNameChanged(String name);

	void onTimeChanged(String time);
}
