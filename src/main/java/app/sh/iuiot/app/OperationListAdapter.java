/*
 * Drives the operation dialog's list. createView builds one button per row from the string list,
 * and onItemClick acts on the action the activity stored in pendingAction. Only row 0 does
 * anything beyond closing, by asking to confirm deletion, and every row click ends by dismissing
 * the dialog.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class OperationListAdapter implements ListCallback {
    final SceneSetActivity activity;

    OperationListAdapter(SceneSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id, ArrayList<?> dataList) {
        switch (position) {
            case 0:
                // Deletion is offered only when the pending action's id is above 0; otherwise the
                // click just closes the dialog.
                if (this.activity.pendingAction.getId() > 0) {
                    this.activity.confirmDelete(this.activity.pendingAction);
                    break;
                }
                break;
        }
        this.activity.dismissOperationDialog();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, ArrayList<?> dataList) {
        SceneSetActivity.CancelButtonHolder viewHolder = this.activity.new CancelButtonHolder();
        // Rows are recycled: a new row inflates the layout and stores its holder as the tag, and a
        // reused row reads the holder back from that tag.
        if (convertView == null) {
            convertView = this.activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            viewHolder.cancelButton = (Button) convertView.findViewById(R.id.btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SceneSetActivity.CancelButtonHolder) convertView.getTag();
        }
        // A position outside dataList leaves the button's text as it was.
        if (position < dataList.size()) {
            viewHolder.cancelButton.setText((String) dataList.get(position));
        }
        return convertView;
    }
}
