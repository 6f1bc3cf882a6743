package app.sh.iuiot.model;

/**
 * The app server's address for the screens that read it here. It is the same setting as
 * AppSettings.serverAddress: AppSettings.setServer/setServerUrl update both.
 */
public class ServerConfig {
	public static String serverAddress = AppSettings.serverAddress;
}
