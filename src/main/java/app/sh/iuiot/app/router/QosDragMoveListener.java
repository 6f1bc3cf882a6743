/*
 * Drop handler for the draggable QoS list. It moves the dragged entry from its old position to the
 * new one in qosParcel.qosLists, counts the move in changeCount, and redraws the list.
 */
package app.sh.iuiot.app.router;

import app.sh.iuiot.control.router.QosList;
import app.sh.iuiot.custom.DragAndDropListView;

class QosDragMoveListener implements DragAndDropListView.OnDropListener {
	final RouterQosActivity activity;

	QosDragMoveListener(RouterQosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrop(int from, int to) {
		QosList item = (QosList) activity.qosAdapter.getItem(from);
		// Removes the entry by object and reinserts it at `to`, so the list already has its new
		// order when changePriority runs.
		activity.qosParcel.qosLists.remove(item);
		activity.qosParcel.qosLists.add(to, item);
		// Only moves that changePriority accepts (0 or more) count as a change.
		if (activity.qosParcel.changePriority(from, to) >= 0) {
			activity.changeCount++;
		}
		activity.qosAdapter.notifyDataSetChanged();
	}
}
