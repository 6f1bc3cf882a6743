/*
 * Records the list item at the clicked position as owner.selectedPower.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class PowerItemClickListener implements AdapterView.OnItemClickListener {
    final PowerActivity owner;
    PowerItemClickListener(PowerActivity p_record){
        owner = p_record;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position is shifted down by one and clamped at 0, so positions 0 and 1 both pick
        // item 0 and position 5 picks item 4. An index past the end of powerList leaves
        // selectedPower unchanged.
        int pos = position - 1;
        if (pos < 0)
            pos = 0;
        if (pos < owner.powerList.size())
            try {
                owner.selectedPower = owner.powerList.get(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
