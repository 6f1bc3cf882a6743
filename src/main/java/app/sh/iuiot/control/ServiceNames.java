/*
 * Holds the fully qualified MainService class name as a plain string.
 */
package app.sh.iuiot.control;

public interface ServiceNames {
	public static final String MAIN_SERVICE_CLASS_NAME = "app.sh.iuiot.control.MainService";
}
