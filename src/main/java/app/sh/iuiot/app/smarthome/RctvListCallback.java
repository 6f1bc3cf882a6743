/*
 * Drives RCTVActivity's key operation list: each row is a button labelled with the list's string
 * at that position. A click is mapped by row index to learning, renaming or changing the type of
 * the current key. The list is dismissed after every click, whether or not an action ran.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class RctvListCallback implements ListCallback {
    final RCTVActivity activity;

    RctvListCallback(RCTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id, ArrayList<?> data) {
        // Row 0 always starts learning; rows 1 and 2 act only on a current key whose original id
        // is negative, otherwise the click just closes the list.
        switch (position) {
            case 0:
                activity.studyKey();
                break;
            case 1:
                if (activity.controller.currentKey != null
                        && activity.controller.currentKey.getOriginalId() < 0)
                    activity.renameCurrentKey();
                break;
            case 2:
                if (activity.controller.currentKey != null
                        && activity.controller.currentKey.getOriginalId() < 0)
                    activity.showKeyTypeDialog();
                break;
        }
        activity.dismissOperationList();
    }

    @Override
    public View createView(final int position, View v, ViewGroup parent, ArrayList<?> data) {
        RCTVActivity.ButtonHolder holder = activity.new ButtonHolder();
        // Recycled rows reuse the holder stored in their tag, so the button lookup happens once
        // per inflated row.
        if (v == null) {
            v = activity.inflater.inflate(
                    R.layout.smart_home_operation_list_item, null);
            holder.button = (Button) v.findViewById(R.id.btn);
            v.setTag(holder);
        } else {
            holder = (RCTVActivity.ButtonHolder) v.getTag();
        }

        // Positions beyond the data keep whatever text the recycled button had.
        if (position < data.size())
            holder.button.setText((String) data.get(position));

        return v;
    }
}
