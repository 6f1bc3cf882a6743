/*
 * Validates the threshold typed into the dialog. A valid value closes the dialog and is stored on
 * the route. It is then shown underlined in owner.maxPowerText and sent with setMaxPower for the
 * route at index. An empty or out-of-range value shows a warning and keeps the dialog open.
 */
package app.sh.iuiot.app;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.Utils;

class ThresholdClickListener implements View.OnClickListener {
    final OutletDetails owner;

    private final EditText input;
    private final TextView warningView;
    private final OutletRoute route;
    private final int index;

    ThresholdClickListener(OutletDetails owner, EditText input, TextView warningView,
                           OutletRoute route, int index){
        this.owner = owner;
        this.input = input;
        this.warningView = warningView;
        this.route = route;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        String threshold = input.getText().toString().trim();
        if (threshold.length() > 0) {
            int threV = Integer.parseInt(threshold, 10);
            // Both ends are inclusive: 1 and 2000 pass, while 0 or 2500 show the range warning.
            if (threV < 1 || threV > 2000) {
                warningView.setText("警戒阈值超出范围，请输入：1到2000");
                warningView.setVisibility(View.VISIBLE);
            } else {
                Utils.hideSoftInput(owner, input);
                owner.dismissDialog();
                try{
                    // The maximum power is stored on the route before the device call, which reads it
                    // back from the route.
                    route.set_max_power(threV);
                    final Spanned spannedText = Html.fromHtml(
                            "<u>" + threV + "</u>"
                    );
                    owner.maxPowerText.setText(spannedText);
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Runs after the try block even if updating the text failed. Masking keeps the low
                // 16 bits, which leaves any value up to 2000 unchanged; for example, 1500 stays
                // 1500.
                owner.setMaxPower(index, (short)(route.get_max_power()&0xffff));
            }
        } else {
            warningView.setText("请输入警戒阈值");
            warningView.setVisibility(View.VISIBLE);
        }
    }
}
