/*
 * Defines broadcast action strings and three integer key codes as shared constants that other
 * classes read by name. Senders and receivers match on the exact string, so editing a value here
 * changes which broadcasts pair up.
 */
package app.sh.iuiot.control;

public interface ActionConstants {

	public static final int KEY_CODE_16 = 16;
	public static final int KEY_CODE_17 = 17;
	public static final int KEY_CODE_18 = 18;

	public static final String LOGIN_ACTION = "app.sh.iuiot.com.view.control.action_login";
	public static final String SYSTEM_MESSAGE_ACTION = "app.sh.iuiot.action_system_message";
	public static final String WIFI_STATUS_CHANGE_ACTION = "app.sh.iuiot.action_wifi_change_status";
	public static final String CLOSE_ACTIVITY_ACTION = "app.sh.iuiot.com.view.activity.close";

	/**
	 * Request and response use separate action strings, so a receiver registered for one never
	 * sees the other.
	 */
	public static final String REQUEST_SMARTHOME_ACTION = "app.sh.iuiot.zzgx.action_request_smarthome";
	public static final String RESPONSE_SMARTHOME_ACTION = "app.sh.iuiot.zzgx.action_response_smarthome";

	public static final String REQUEST_CONNECT_SMARTHOME_ACTION = "app.sh.iuiot.zzgx.action_request_connect_smarthome";
	public static final String BIND_SUCCESS_ACTION = "app.sh.iuiot.zzgx.action_reponse_bind_success";

	public static final String REQUEST_GET_IR_ACTION = "app.sh.iuiot.zzgx.action_request_get_ir";
	public static final String REQUEST_UPDATE_IR_ACTION = "app.sh.iuiot.zzgx.action_request_update_ir";
	public static final String RESPONSE_BIND_RC_ACTION = "app.sh.iuiot.zzgx.action_response_bind_rc";

}
