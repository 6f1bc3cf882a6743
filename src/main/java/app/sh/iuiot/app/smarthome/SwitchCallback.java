package app.sh.iuiot.app.smarthome;

/**
 * Callback interface for switch connection, data, status and UI events. Each event has an empty
 * default, so an implementation overrides only the events it handles.
 */
public interface SwitchCallback {
	default void onConnected() {
	}

	default void onDataReceived(int flag_integer, int flags_received_i, String flags_received_s,
			Object flags_received) {
	}

	default void onStatusChanged(int type, String raw_length_string) {
	}

	default void onMessage(String message) {
	}

	default void onPowerChanged(boolean power) {
	}

	default void onDisconnected() {
	}

	default void onError(int code, String message) {
	}

	default void onWarning(String message) {
	}

	default void onEnabledChanged(boolean enabled) {
	}

	default void showTip(String message) {
	}

	default void showToast(String message) {
	}

	default void showDialog(String message) {
	}

	default void onNameChanged(String name) {
	}

	default void onTimeChanged(String time) {
	}

	/** The remote's notice text. */
	default void onNotice(String message) {
	}

	default void onReconnected() {
	}

	default void onError(String message) {
	}

	default void onEnabledChanged2(String state) {
	}

	/** The power key layout (power_control) of the loaded remote. */
	default void setPowerControl(String powerControl) {
	}

	/** Learning a key ran out of time (StudyDirectionDialog): learning ends as on a disconnect. */
	default void onStudyTimeout() {
		onDisconnected();
	}

	/** The user ended learning a key (StudyDirectionDialog): handled as onConnected. */
	default void onStudyFinished() {
		onConnected();
	}

	/** onDataReceived under the name ActionHandler uses. */
	default void onMessage(int status, int code, String message, Object data) {
		onDataReceived(status, code, message, data);
	}
}
