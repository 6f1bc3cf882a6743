package app.sh.iuiot.app;

/**
 * ActionLabels under the name the switch list uses.
 */
public class DeviceLabels extends ActionLabels {
}
