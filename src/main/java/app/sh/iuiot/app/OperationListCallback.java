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

    OperationListCallback(DistributionFragment paramDistributionFragment) {
        this.fragment = paramDistributionFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong, ArrayList<?> paramArrayList) {
        // Only position 1 acts, passing the selected role to confirmDeleteRole. Every position
        // closes the dialog.
        switch (paramInt) {
            case 1:
                this.fragment.confirmDeleteRole(this.fragment.selectedRole);
                break;
            default:
                break;
        }

        this.fragment.dismissOperationDialog();
    }

    @Override
    public View createView(int paramInt, View paramView, ViewGroup paramViewGroup, ArrayList<?> paramArrayList) {
        DistributionFragment.ButtonHolder localButtonHolder = fragment.new ButtonHolder();
        // A holder is created on each call but swapped for the tagged one on a reused view.
        if (paramView == null) {
            paramView = this.fragment.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            localButtonHolder.cancelButton = ((Button) paramView.findViewById(R.id.btn));
            paramView.setTag(localButtonHolder);
        } else {
            localButtonHolder = (DistributionFragment.ButtonHolder) paramView.getTag();
        }
        // Positions past the end of the list keep the previous label.
        if (paramInt < paramArrayList.size())
            localButtonHolder.cancelButton.setText((String) paramArrayList.get(paramInt));
        return paramView;
    }
}
