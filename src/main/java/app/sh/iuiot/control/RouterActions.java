/*
 * Lists broadcast action strings for router requests and responses, many paired with a one-byte
 * type code, plus a shared action prefix and generic router codes 0 to 4.
 */
package app.sh.iuiot.control;

public interface RouterActions {
	
	public static final String ACTION_ROUTER_REQUEST_CHANGE_ACCOUNT = "app.sh.iuiot.action_router_request_change_account";
	/**
	 * Type bytes repeat across groups: CHANGE_ACCOUNT_TYPE equals ROUTER_CODE_2, and
	 * LOGIN_REQUEST_TYPE equals REQUEST_MANAGER_TYPE, so the byte alone can't tell these requests
	 * apart and the action string must be checked too.
	 */
	public static final byte CHANGE_ACCOUNT_TYPE = 0x02;
	// 请求登录
	public static final String ACTION_ROUTER_REQUEST_LOGIN = "app.sh.iuiot.action_router_request_login";
	public static final byte LOGIN_REQUEST_TYPE = 0x01;
	public static final String ACTION_ROUTER_RESPONSE_LOGIN = "app.sh.iuiot.action_router_response_login";
	public static final byte LOGIN_RESPONSE_TYPE = 0x03;
	/**
	 * These two actions end in upper-case text, and action matching is case-sensitive, so the
	 * exact spelling must be used.
	 */
	public static final String ACTION_ROUTER_LOGIN_START = "app.sh.iuiot.ACTION_ROUTER_LOGIN_START";
	public static final byte LOGIN_START_TYPE = 0x04;
	public static final String ACTION_ROUTER_LOGIN_END = "app.sh.iuiot.ACTION_ROUTER_LOGIN_END";
	public static final byte LOGIN_END_TYPE = 0x05;
	public static final String ACTION_ROUTER_SOCKET_STATUS = "app.sh.iuiot.action_router_socket_status";
	public static final byte SOCKET_STATUS_TYPE = 0x06;
    // 状态监控
	public static final String ACTION_ROUTER_REQUEST_STATUS = "app.sh.iuiot.action_router_request_status";
	public static final byte REQUEST_STATUS_TYPE = 0x07;
	public static final String ACTION_ROUTER_RESPONSE_STATUS = "app.sh.iuiot.action_router_response_status";
	public static final byte RESPONSE_STATUS_TYPE = 0x08;
	// 网络管理
	public static final String ACTION_ROUTER_REQUEST_MANAGER = "app.sh.iuiot.action_router_request_manager";
	public static final byte REQUEST_MANAGER_TYPE = 0x01;
	public static final String ACTION_ROUTER_RESPONSE_MANAGER = "app.sh.iuiot.action_router_response_manager";
	/**
	 * RESPONSE_MANAGER_TYPE and NEW_MAC_FILTER_TYPE are both 0x00, the same as ROUTER_CODE_0.
	 */
	public static final byte RESPONSE_MANAGER_TYPE = 0x00;
	// WIFI信息
	public static final String ACTION_ROUTER_REQUEST_WIFI_GET = "app.sh.iuiot.action_router_request_wifi_get";
	public static final String ACTION_ROUTER_REQUEST_WIFI_SET = "app.sh.iuiot.action_router_request_wifi_set";
	public static final String ACTION_ROUTER_RESPONSE_WIFI_GET = "app.sh.iuiot.action_router_response_wifi_get";
	public static final String ACTION_ROUTER_RESPONSE_WIFI_SET = "app.sh.iuiot.action_router_response_wifi_set";
	/**
	 * Every action string in this interface except ACTION_ROUTER_TEST starts with this prefix.
	 */
	public static final String ACTION_PREFIX = "app.sh.iuiot.";
	
	public static final byte ROUTER_CODE_0 = 0x00;
	public static final byte ROUTER_CODE_1 = 0x01;
	public static final byte ROUTER_CODE_2 = 0x02;
	public static final byte ROUTER_CODE_3 = 0x03;
	public static final byte ROUTER_CODE_4 = 0x04;
	/**
	 * The _ALT codes repeat ROUTER_CODE_1 to ROUTER_CODE_3 with identical values.
	 */
	public static final byte ROUTER_CODE_1_ALT = 0x01;
	public static final byte ROUTER_CODE_2_ALT = 0x02;
	public static final byte ROUTER_CODE_3_ALT = 0x03;

	/**
	 * The receiver action sits under a .com.control. path after the prefix, unlike the other
	 * router actions.
	 */
	public static final String ACTION_ROUTER_RECEIVER = "app.sh.iuiot.com.control.action_router_receiver";
	public static final String ACTION_ROUTER_TEST = "action_router_test";
	public static final String ACTION_ROUTER_REQUEST = "app.sh.iuiot.action_router_request";
	public static final String ACTION_ROUTER_RESPONSE = "app.sh.iuiot.action_router_response";
	public static final String ACTION_ROUTER_LAN_CHANGE_IP = "app.sh.iuiot.actioin_router_lan_change_ip";
	public static final String ACTION_ROUTER_NEW_MAC_FILTER = "app.sh.iuiot.action_router_new_mac_filter";
	public static final byte NEW_MAC_FILTER_TYPE = 0x00;
}
