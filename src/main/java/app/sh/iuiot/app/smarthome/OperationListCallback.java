/*
 * Drives the operation list shown over RCSTBActivity. createView fills each row with a button
 * labelled from the string list, and onItemClick maps the row index to learn, rename or
 * change-type actions on the current key before dismissing the list.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class OperationListCallback implements ListCallback {
    final RCSTBActivity activity;

    OperationListCallback(RCSTBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id,
                            ArrayList<?> buttons) {
        // Row 0 always learns the key; rows 1 and 2 act only on a current key whose property type
        // is negative. Any other position does nothing but still closes the list.
        switch (position) {
            case 0:
                activity.studyKey();
                break;
            case 1:
                if (activity.rcController.currentKey != null && activity.rcController.currentKey.getPropertyType() < 0) {
                    activity.renameCurrentKey();
                }
                break;
            case 2:
                if (activity.rcController.currentKey != null && activity.rcController.currentKey.getPropertyType() < 0) {
                    activity.showKeyTypeDialog();
                }
                break;
        }
        activity.dismissOperationList();
    }

    @Override
    public View createView(int position, View view, ViewGroup viewGroup, ArrayList<?> stringList) {
        // A new holder is made on every call, but it is replaced by the tagged one when a recycled
        // view is passed in.
        RCSTBActivity.ButtonHolder buttonHolder = activity.new ButtonHolder();
        if (view == null) {
            // 首次初始化时
            view = activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            buttonHolder.button = (Button) view.findViewById(R.id.btn);
            view.setTag(buttonHolder);
        } else {
            buttonHolder = (RCSTBActivity.ButtonHolder) view.getTag();
        }
        // 更新Button的text值
        if (position < stringList.size()) {
            String buttonText = (String) stringList.get(position);
            buttonHolder.button.setText(buttonText);
        }
        return view;
    }
}
