/*
 * Removes the QoS entry at the given list position from qosParcel.qosLists and refreshes the
 * adapter. changeCount is not changed.
 */
package app.sh.iuiot.app.router;

import app.sh.iuiot.custom.DragAndDropListView;

class QosRemoveListener implements DragAndDropListView.OnRemoveListener {
	final RouterQosActivity activity;

	QosRemoveListener(RouterQosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRemove(int which) {
		activity.qosParcel.qosLists.remove(which);
		activity.qosAdapter.notifyDataSetChanged();
	}
}
