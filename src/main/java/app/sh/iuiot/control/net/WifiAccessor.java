/*
 * Joins a Wi-Fi network by SSID and key, checks scan results for an SSID, and reports Wi-Fi and
 * connection state through WifiManager and ConnectivityManager. connectWifi turns the radio on if
 * needed and quotes the SSID and key. It then looks for a saved network with the same quoted SSID.
 * If one is found it updates that entry; otherwise it builds and saves a new one. After that it
 * disconnects and enables the chosen network id. scan and hasScanResult both refresh the shared
 * scanResults list, so it holds whatever the system returned at the most recent call.
 */
package app.sh.iuiot.control.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class WifiAccessor {
	private WifiManager wifiManager;
	/**
	 * Replaced wholesale by scan and hasScanResult, never appended to.
	 */
	private List<ScanResult> scanResults = new ArrayList<ScanResult>();
	private List<WifiConfiguration> configuredNetworks;

	private Context context;
	public WifiAccessor(Context context) {
		this.context = context;
		wifiManager = (WifiManager)this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		
	}
	/**
	 * encryptType is used directly as the bit index in allowedKeyManagement, so it must be one of
	 * the WifiConfiguration.KeyMgmt values.
	 */
	public int connectWifi(byte encryptType, String sSSID, String sKey){
		int result = 0;
		// Only requests enabling and does not wait. The network calls below may run while the
		// radio is still turning on.
		if (!wifiManager.isWifiEnabled() && WifiManager.WIFI_STATE_ENABLING != wifiManager.getWifiState()){
			wifiManager.setWifiEnabled(true);
		}
		boolean isExisted = false;
		// Saved configurations hold the SSID in quotes, so the match below needs the same form:
		// MyNet becomes "MyNet" with the quote marks included.
		sSSID = "\"" + sSSID + "\"";
		int id = (-1);
		sKey = "\"" + sKey + "\"";
		// substring drops the two added quote marks so the log shows the bare SSID.
		Log.println("access2Wifi=============000000000==ssid==" + sSSID.substring(1,sSSID.length()-1));
		List<WifiConfiguration> conf = wifiManager.getConfiguredNetworks();
		Log.println("access2Wifi=============111111111====");
		Log.println("access2Wifi=============222222222222====");
		WifiConfiguration config = null;
		// Walks the saved list from the last entry to the first and stops at the first SSID match.
		// A null list gives a start index of -1, so the loop is skipped and the network is treated
		// as new.
		for (int i = (conf == null ? 0 : conf.size()) - 1; i >= 0; i--){
			config = conf.get(i);
			Log.println("config.SSID===" + config.SSID + "==sSSID=" + sSSID );
			if (config.SSID.equals(sSSID)){
				id = config.networkId;
				isExisted = true;
				break;
			}
		}
		Log.println("access2Wifi=============333333333=isExisted==="+isExisted+"==config=" + config);
		// A new configuration starts with every bit set cleared. It then gets the requested key
		// management bit and the RSN protocol bit.
		if (!isExisted){
			config = new WifiConfiguration();
			config.allowedAuthAlgorithms.clear();
			config.allowedGroupCiphers.clear();
			config.allowedKeyManagement.clear();
			config.allowedPairwiseCiphers.clear();
			config.allowedProtocols.clear();
			config.SSID = sSSID;
			Log.println("access2Wifi=============444444444444====");
			config.allowedKeyManagement.set(encryptType);
			if (encryptType == WifiConfiguration.KeyMgmt.NONE){
				
				result = 0;
			}
			// Only WPA2_PSK gets the key here; for other types the new entry carries no
			// passphrase.
			if (encryptType == WifiConfiguration.KeyMgmt.WPA2_PSK){
				config.preSharedKey = sKey;
				Log.println("access2Wifi=============55555555555====");
				config.status = WifiConfiguration.Status.ENABLED;
			}
			config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			Log.println("access2Wifi=============66666666666====");
			// addNetwork returns -1 on failure. In that case nothing is saved, and the later
			// enable step is skipped because id stays -1.
			id = wifiManager.addNetwork(config);
			if (id != -1) wifiManager.saveConfiguration();
			Log.println("access2Wifi=============77777777777====");
		}else{
			Log.println("access2Wifi=============aaaaaaaaa====");
			wifiManager.getConnectionInfo();
			Log.println("access2Wifi=============bbbbbbbbbb====");
			
			config.allowedKeyManagement.set(encryptType);
			if (encryptType != WifiConfiguration.KeyMgmt.NONE){
				config.preSharedKey = sKey;
			}
			wifiManager.updateNetwork(config);
			
		}
		Log.println("access2Wifi=============888888888====");
		// enableNetwork with true asks the system to connect to this network and disables the
		// others. Disconnecting first drops the current link.
		if (id != -1){
			wifiManager.disconnect();
			wifiManager.enableNetwork(id, true);
		}
		Log.println("access2Wifi=============99999999999====");
		result = 0;
		return result;
	}
	
	private int getSecurityType(String capabilities){
		int securityType = WifiConfiguration.KeyMgmt.NONE;
		if (capabilities != null){
			if("WEP".equals(capabilities)){
				securityType = WifiConfiguration.KeyMgmt.IEEE8021X;
			}else if("WPA-PSK".equals(capabilities)){
				securityType = WifiConfiguration.KeyMgmt.WPA_PSK;
			}else if("WPA2-PSK".equals(capabilities)){
				securityType = WifiConfiguration.KeyMgmt.WPA_PSK;
			}
		}
		return securityType;
	}
	/**
	 * Both lists are read straight after startScan, so they hold what the system already had at
	 * that moment.
	 */
	public void scan(){
		scanResults = new ArrayList<ScanResult>();
		wifiManager.startScan();
		
		scanResults = wifiManager.getScanResults();
		configuredNetworks = wifiManager.getConfiguredNetworks();
	}
	/**
	 * The comparison is exact and case-sensitive against the unquoted scan SSID. It returns false
	 * when the result list is empty.
	 */
	public boolean hasScanResult(String ssid) {
		boolean result = false;
		// startScan reports its results later, so they are read again when asked.
		scanResults = wifiManager.getScanResults();
		int size = scanResults.size();
		for (int i = 0; i < size; ++i) {
			Log.println("mWifiList.get(i).SSID=="+scanResults.get(i).SSID);
			if (scanResults.get(i).SSID.equals(ssid)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Returns one of the WifiManager.WIFI_STATE_* constants.
	 */
	public int getWifiState(){
		return wifiManager.getWifiState();
	}
	
	public boolean isWifiConnected(){
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		Log.println("mWifi.isConnected()====" + mWifi.isAvailable());
		return mWifi.isAvailable();
	}
	
}
