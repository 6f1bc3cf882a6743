/*
 * Keeps a pinned group header above the device list in step with scrolling. Each scroll maps the
 * first visible list position to adapter index firstVisibleItem - 1, clamped to 0. When that index
 * changes, it shows that item's group name. When the next group starts right after the index, it
 * shifts the header up by the top child's overlap. The last index is kept in
 * activity.selectedIndex. An empty adapter hides the header.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.sh.iuiot.smarthome.model.table.DeviceModel;

class PinnedHeaderScrollListener implements AbsListView.OnScrollListener {
	final DeviceModelActivity activity;

	PinnedHeaderScrollListener(DeviceModelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// List positions 0 and 1 both map to adapter index 0 after the clamp.
		int realPosition = firstVisibleItem - 1;
		if (realPosition < 0) {
			realPosition = 0;
		}
		if (activity.adapter.getCount() > 0) {
			activity.groupLayout.setVisibility(View.VISIBLE);
			DeviceModel dm = (DeviceModel) activity.adapter.getItem(realPosition);
			//根据position获取该位置的分组id
			int realGroupId = activity.adapter.getGroupId(dm.getCnName());
			//获取下一个分组的位置
			int nextSectionPosition = activity.adapter.getNextGroupPosition(realGroupId, dm.getCnName());
			// The margin reset and name update run only when the index changes, not on every
			// scroll callback.
			if (realPosition != activity.selectedIndex) {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) activity.groupLayout.getLayoutParams();
				lp.topMargin = 0;
				activity.groupLayout.setLayoutParams(lp);
				activity.showGroupName(realGroupId);
			}
			// The push-up applies only when the item after the current one starts a new group.
			if (nextSectionPosition == realPosition + 1) {
				View childView = view.getChildAt(0);
				if (childView != null) {
					int titleHeight = activity.groupLayout.getHeight();
					int bottom = childView.getBottom();
					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) activity.groupLayout.getLayoutParams();
					// Example: with the child's bottom at 30 px and a 48 px header, topMargin
					// becomes -18, so the header slides up by 18 px.
					if (bottom < titleHeight) {
						float pushedDistance = bottom - titleHeight;
						lp.topMargin = (int) pushedDistance;
						activity.groupLayout.setLayoutParams(lp);
					} else {
						// The margin is reset only if it is not already 0, which avoids a layout
						// update on every frame.
						if (lp.topMargin != 0) {
							lp.topMargin = 0;
							activity.groupLayout.setLayoutParams(lp);
						}
					}
				}
			}
			// SearchTouchListener sets this to -1 to force the next scroll to redraw the header.
			activity.selectedIndex = realPosition;
		} else {
			activity.groupLayout.setVisibility(View.GONE);
		}
	}
}
