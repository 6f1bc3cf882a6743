/*
 * Handles a tap on a channel row in the search screen's device list. The tapped group's device
 * becomes the playback device and inherits the old one's channel type and stream mode. The old
 * mark at selectedIndex is cleared, and then the tapped channel's enabled flag is toggled.
 * Returning false leaves the click unconsumed.
 */
package app.sh.iuiot.app.playback;

import android.view.View;
import android.widget.ExpandableListView;

import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

/**
 * 子项目点击监听
 * 
 */
class SearchChildClickListener implements ExpandableListView.OnChildClickListener {

	final HCPlayBackSearch search;

	SearchChildClickListener(HCPlayBackSearch search) {
		this.search = search;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPos, int childPos, long id) {
		Object object = search.adapter.getGroup(groupPos);
		if (object != null) {
			HCDevice device = (HCDevice) object;
			System.out.println("==device==" + device);
			if (device != null) {
				if (search.playbackDevice != null) {
					device.setChannelType(search.playbackDevice.getChannelType());
					device.setStreamMode(search.playbackDevice.getStreamMode());
				}
				HCDevice previousDevice = search.playbackDevice;
				search.playbackDevice = device;
				object = search.adapter.getChild(groupPos, childPos);
				if (object != null) {
					// Clears the enabled mark at the current selectedIndex in the previously
					// played device's channel list before the new pick.
					if (previousDevice != null && previousDevice.getId() >= 0 && search.selectedIndex >= 0) {
						ArrayList<HCChannel> series = search.channelsByDevice.get(previousDevice.getId());
						if (Utils.sizeOfList(series) > 0) {
							// selectedIndex is a child position from the previous device's group,
							// so it is read against that device's channel list and must be smaller
							// than that list's size.
							HCChannel channel = series.get(search.selectedIndex);
							if (channel != null) {
								channel.setEnabled(false);
							}
						}
					}
					
					HCChannel channel = (HCChannel) object;
					search.selectedIndex = childPos;
					HCPlayBackSearch.ChannelHolder holder = (HCPlayBackSearch.ChannelHolder) v.getTag();
					if (holder != null) {
						// The toggle runs only when the row view carries a ChannelHolder tag.
						// While the channel is enabled the device is playing and its stream mode
						// is the channel number; otherwise the stream mode falls back to the
						// channel type.
						channel.setEnabled(!channel.isEnabled());
						search.playbackDevice.setPlaying(channel.isEnabled());
						if (channel.isEnabled()) {
							search.playbackDevice.setStreamMode(channel.getChannelNo());
						} else {
							search.playbackDevice.setStreamMode(search.playbackDevice.getChannelType());
						}
					}

					search.adapter.notifyDataSetChanged();
				}
			}
		}
		return false;
	}

}
