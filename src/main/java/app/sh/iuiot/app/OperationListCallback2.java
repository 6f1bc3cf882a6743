/*
 * Drives the popup list shown for a selected action. createView fills one recycled button per
 * string in the passed list. onItemClick handles a tap: the first entry asks to confirm deleting
 * selectedAction under the current gangedId. The popup is dismissed after any tap.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class OperationListCallback2 implements ListCallback {
    final GangedSetActivity activity;

    OperationListCallback2(GangedSetActivity gangedSetActivity) {
        this.activity = gangedSetActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id, ArrayList<?> arrayList) {
        switch (position) {
            case 0:
                // Ids of 0 or less are skipped, so an action without a positive id never reaches
                // the confirmation.
                if (this.activity.selectedAction.getId() > 0) {
                    this.activity.confirmDeleteAction(this.activity.selectedAction, this.activity.gangedId);
                    break;
                }
                break;
        }
        this.activity.dismissOperationPopup();
    }

    @Override
    public View createView(int position, View view, ViewGroup viewGroup, ArrayList<?> arrayList) {
        GangedSetActivity.ButtonHolder holder = this.activity.new ButtonHolder();
        if (view == null) {
            view = this.activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            holder.button = (Button) view.findViewById(R.id.btn);
            view.setTag(holder);
        } else {
            holder = (GangedSetActivity.ButtonHolder) view.getTag();
        }
        // A position beyond the list leaves the recycled button with whatever text it had before.
        if (position < arrayList.size()) {
            holder.button.setText((String) arrayList.get(position));
        }
        return view;
    }
}
