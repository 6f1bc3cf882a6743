/*
 * Drives the fragment's operation menu. createView fills each row's button with the string at that
 * position and reuses the holder stored in the view tag. onItemClick acts on the chosen row: only
 * position 1 has an action, which asks to delete selectedRole, and every tap closes the menu
 * afterwards, whatever the position.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class OperationListCallback implements ListCallback {
    final DistributionFragment fragment;

    OperationListCallback(DistributionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, ArrayList<?> items) {
        switch (position) {
            case 1:
                this.fragment.confirmDeleteRole(this.fragment.selectedRole);
                break;
            default:
                break;
        }

        this.fragment.dismissOperationDialog();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, ArrayList<?> items) {
        DistributionFragment.ButtonHolder holder = fragment.new ButtonHolder();
        if (convertView == null) {
            convertView = this.fragment.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            holder.cancelButton = ((Button) convertView.findViewById(R.id.btn));
            convertView.setTag(holder);
        } else {
            holder = (DistributionFragment.ButtonHolder) convertView.getTag();
        }
        // Positions past the end of the items keep whatever text the reused button already had.
        if (position < items.size())
            holder.cancelButton.setText((String) items.get(position));
        return convertView;
    }
}
