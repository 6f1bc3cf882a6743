/*
 * Sizes three usage bars once their layouts are measured. For each layout id, a background view's
 * width is set to the layout's width times a fraction. The memory bars use used or free memory
 * divided by totalMemory, and the CPU bar uses cpuUsage divided by 100. Other ids are ignored.
 */
package app.sh.iuiot.app.router;

import android.view.View;

import app.sh.iuiot.R;

class StatusBarClickListener implements RouterStatusActivity.LayoutCallback {
	final RouterStatusActivity activity;

	StatusBarClickListener(RouterStatusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLayoutReady(View view) {
		switch (view.getId()) {
		case R.id.layout_used:
			// 内存使用进度
			float usedPercent = (float) activity.usedMemory / activity.totalMemory;
			int usedWidth = activity.usedLayout.getWidth();
			activity.usedBgView.setWidth((int) (usedPercent * usedWidth));
			break;
		case R.id.layout_surplus:
			// 剩余内存进度
			float freePercent = (float) activity.freeMemory / activity.totalMemory;
			int surplusWidth = activity.surplusLayout.getWidth();
			activity.surplusBgView.setWidth((int) (freePercent * surplusWidth));
			break;
		case R.id.layout_cpu:
			// CPU使用占用比
			float cpuPercent = activity.cpuUsage / 100;
			int cpuWidth = activity.cpuLayout.getWidth();
			activity.cpuBgView.setWidth((int) (cpuPercent * cpuWidth));
			break;
		default:
			break;
		}
	}
}
