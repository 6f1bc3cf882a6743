/*
 * Parses the device-list response for the search screen and rebuilds its device list and its
 * channel lists keyed by device id. Channels of the previously played device are marked enabled
 * again when they reappear. If none is found, the first device's first channel is picked. The
 * final status decides which runnable goes to the UI thread: 1 posts the list refresh, anything
 * else posts the error display with the raw message.
 */
package app.sh.iuiot.app.playback;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchNetListener implements NetClient.ResultCallback {
	final HCPlayBackSearch search;

	SearchNetListener(HCPlayBackSearch search) {
		this.search = search;
	}

	@Override
	public void onResult(int status, String msg) {
		System.out.println("getList status=" + status);
		try {
			// Only a transport status of 1 is parsed. The body's own status field then replaces
			// it, and a missing or empty lists array turns it into 0.
			if (status == 1) {
				JSONObject root = JSON.parseJSONObject(msg);
				if (root == null) {
					status = -1;
				} else {
					status = JSON.getInt(root, "status");
					if (status == 1) {
						JSONArray devicesArray = JSON.getJSONArray(root, "lists");
						if (devicesArray == null || devicesArray.length() < 1) {
							status = 0;
							search.devices = null;
							search.channelsByDevice = null;
						} else {
							int len = devicesArray.length();
							ArrayList<HCDevice> devices = new ArrayList<HCDevice>(len);
							HashMap<Integer, ArrayList<HCChannel>> channelsByDevice = new HashMap<Integer, ArrayList<HCChannel>>(len);
							
							// 1：找到上次播放的设备，2：找到上次播放的通道
							int enableStep = 0;
							for (int i = 0; i < len; i++) {
								JSONObject deviceObj = JSON.getJSONObjectAt(devicesArray, i);
								if (deviceObj != null) {
									HCDevice device = HCDevice.fromJson(deviceObj);
									ArrayList<HCChannel> channels = new ArrayList<HCChannel>(device.getChannelNums());
									
									if (search.playbackDevice != null && search.playbackDevice.getId() > 0 && device.getId() == search.playbackDevice.getId()) {
										enableStep = 1;
										search.defaultGroup = i;
									}
									for (int j = 0; j < device.getChannelNums(); j++) {
										HCChannel channel = new HCChannel();
										channel.setDeviceId(device.getId());
										// Channel numbers start at deviceType: with deviceType 1
										// and three channels they are 1, 2 and 3. A channel is
										// re-enabled when its number equals the played device's
										// stream mode.
										channel.setChannelNo(search.deviceType + j);
										channel.setName("通道号：" + channel.getChannelNo());
										channels.add(channel);
										
										if (enableStep == 1 && search.playbackDevice != null && channel.getChannelNo() == search.playbackDevice.getStreamMode()) {
											channel.setEnabled(true);
											enableStep = 2;
											search.selectedIndex = j;
											search.playbackDevice.setPlaying(true);
										}
									}
									
									channelsByDevice.put(device.getId(), channels);
									devices.add(device);
								} 
							}
							
							// With no match, the first parsed device is taken. It carries over the
							// old channel type and stream mode, or uses deviceType for both, and
							// its first channel is marked. If no entry parsed, get(0) throws and
							// the catch reports status -1.
							if (enableStep != 2) {
								HCDevice device = devices.get(0);
								if (search.playbackDevice != null) {
									device.setChannelType(search.playbackDevice.getChannelType());
									device.setStreamMode(search.playbackDevice.getStreamMode());
								} else {
									device.setChannelType(search.deviceType);
									device.setStreamMode(search.deviceType);
								}
								search.playbackDevice = device;
								search.playbackDevice.setPlaying(true);
								search.selectedIndex = 0;
								
								channelsByDevice.get(search.playbackDevice.getId()).get(search.selectedIndex).setEnabled(true);
							}
							
							search.channelsByDevice = channelsByDevice;
							search.devices = devices;
						}
						
						if (Utils.sizeOfList(search.devices) < 1) {
    						status = 0;
    					}
					}
				}
			}
		} catch (Exception e) {
			// Any parse or lookup error becomes status -1, and the finally block still posts the
			// error runnable with the original message.
			status = -1;
			e.printStackTrace();
		} finally {
			// Runs on every path, so exactly one runnable is posted unless the screen is already
			// closing.
			switch (status) {
			case 1:
				if (!search.isClosing()) {
					search.runOnUiThread(new SearchListRetryRunnable(this, status));
				}
				break;
				
			default:
				if (!search.isClosing()) {
					search.runOnUiThread(new SearchListErrorRunnable(this, status, msg));
				}
				break;
			}
		}
	}

}
