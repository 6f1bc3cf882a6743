/*
 * Expanding a group collapses the group remembered in defaultGroup, when there is one and it
 * differs, and then remembers the new position.
 */
package app.sh.iuiot.app.playback;

import android.widget.ExpandableListView;

/**
 * 分组展开监听
 * 
 */
class SearchGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final HCPlayBackSearch search;

	SearchGroupExpandListener(HCPlayBackSearch search) {
		this.search = search;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		System.out.println("lastGroupPos===" + search.defaultGroup + ";count=="+search.adapter.getGroupCount());
		// A negative defaultGroup means no group is remembered yet.
		if (search.defaultGroup >= 0 && groupPosition != search.defaultGroup) {
			search.channelList.collapseGroup(search.defaultGroup);
		}
		search.defaultGroup = groupPosition;
	}
}
