package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.Log;

class KeyItemClickListener implements AdapterView.OnItemClickListener {
    final SelectKey sab;
    KeyItemClickListener(final SelectKey sab) {
        this.sab = sab;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions are shifted by one and clamped at 0, as in the adapter. A tap flips the opera flag
        // between 0 and 1 and redraws the list.
        position -= 1;
        if(position < 0)position = 0;
        Key key = sab.keys.get(position);
        Log.println("key====="+key);
        if(key != null){
            key.setOperaFlag((byte) (key.getOperaFlag() == 1 ? 0 : 1));
            sab.keyAdapter.notifyDataSetChanged();
        }
    }
}
