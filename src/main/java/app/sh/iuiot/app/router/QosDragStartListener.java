/*
 * Move callback left empty. Positions during a drag are ignored; the list is only reordered by
 * QosDragMoveListener when the item is dropped.
 */
package app.sh.iuiot.app.router;

import app.sh.iuiot.custom.DragAndDropListView;

class QosDragStartListener implements DragAndDropListView.OnMoveListener {
	final RouterQosActivity activity;

	QosDragStartListener(RouterQosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMove(int from, int to) {
	}
}
