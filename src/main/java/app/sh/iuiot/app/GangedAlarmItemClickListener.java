/*
 * Applies a choice from the type popup: maps the row to a code, reloads the device list with it,
 * stores the row and shows its name.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class GangedAlarmItemClickListener implements AdapterView.OnItemClickListener {
    final GangedActivity2 activity;

    GangedAlarmItemClickListener(GangedActivity2 gangedActivity2) {
        this.activity = gangedActivity2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // An out-of-range row returns before dismissPopup, so the popup stays open.
            if (this.activity.typeNames == null || position >= this.activity.typeNames.size()) {
                return;
            }
            int index = 49;
            // The alarm captions are the default; only rows 4 and 5 switch to on/off captions.
            this.activity.toggleView.setStateTexts("收到报警", "报警解除");
            // Row 0 and any unlisted row keep 49; 1 gives 50, 2 gives 52, 3 gives 51, 4 gives 1, 5
            // gives 65 and 6 gives 57. For example, row 3 loads with code 51.
            switch (position) {
                case 1:
                    index = 50;
                    break;
                case 2:
                    index = 52;
                    break;
                case 3:
                    index = 51;
                    break;
                case 4:
                    index = 1;
                    this.activity.toggleView.setStateTexts("开", "关");
                    break;
                case 5:
                    index = 65;
                    this.activity.toggleView.setStateTexts("开", "关");
                    break;
                case 6:
                    index = 57;
                    break;
            }
            // The toggle's current state is passed as 1 or 0.
            this.activity.loadDeviceList(index, this.activity.toggleView.isChecked() ? 1 : 0, 1);
            this.activity.tempState = position;
            this.activity.typeText.setText(this.activity.typeNames.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.dismissPopup();
    }
}
