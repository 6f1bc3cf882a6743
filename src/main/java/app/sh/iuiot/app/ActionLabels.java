package app.sh.iuiot.app;

/**
 * The device label helpers of DeviceListLoader under the names the list and scene screens use:
 * the display name of a device and the label of one route (channel) of a multi-way device.
 */
public class ActionLabels {

	public static String resolveDisplayName(int type, String model, String location) {
		return DeviceListLoader.resolveDisplayName(type, model, location);
	}

	/** "<slots>-<index>" of a zero-based route, as DeviceListLoader.positionSuffix. */
	public static String positionSuffix(int type, int position) {
		return DeviceListLoader.positionSuffix(type, position);
	}

	public static String getLabel(int type, int position) {
		return DeviceListLoader.positionSuffix(type, position);
	}

	public static String defaultName(int type, int position) {
		return DeviceListLoader.positionSuffix(type, position);
	}
}
