/*
 * Joins a Wi-Fi network through a WifiManager supplied by the caller. connect first makes sure the
 * radio is on, then polls every 100 ms while the state is ENABLING. It then adds a fresh
 * configuration from buildConfiguration and enables it. It returns false if enabling the radio
 * fails, if addNetwork returns -1 or if enableNetwork fails.
 */
package app.sh.iuiot.control.net;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

public class WifiConnector {

	byte[] keyBytes = new byte[]{0,4,6,7};
	WifiManager wifiManager;

	public WifiConnector(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	// 确认硬件是否打开
	public boolean enableWifi() {
		boolean enabled;
		if (!wifiManager.isWifiEnabled()) {
			enabled = wifiManager.setWifiEnabled(true);
		} else {
			enabled = true;
		}
		return enabled;
	}

	// 创建新网络
	public boolean connect(String ssid, String password, byte type) {
		if (enableWifi()) {
			// 等待WIFI开启完成
			while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
				try {
					// Interruptions are ignored, so the loop keeps polling until the state leaves
					// ENABLING.
					Thread.currentThread().sleep(100);
				} catch (Exception ex) {

				}
			}
			// Every call adds a new saved entry, even when one with the same SSID already exists.
			int netId = wifiManager.addNetwork(buildConfiguration(ssid, password, type));
			if (netId == -1 || !wifiManager.enableNetwork(netId, true)) {
				return false;
			}
		} else {
			return false;
		}

		return true;

	}

	public WifiConfiguration buildConfiguration(String ssid, String password,
			byte type) {
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		config.SSID = "\"" + ssid + "\"";

		// Type 0 builds an open network, and type 4 builds a WPA_PSK network with the quoted
		// password. Any other type leaves allowedKeyManagement empty and sets no key.
		if (type == 0) {
			config.wepKeys[0] = "";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if(type == 4) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}
}
