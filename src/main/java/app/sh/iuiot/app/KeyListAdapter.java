/*
 * Builds one row of SelectKey's key list from sab.keys at the given position, reusing a recycled
 * row's ViewHolder stored in its tag. Each row shows the key name and a checkbox for its opera
 * flag. Keys of type 1 also get an on/off ToggleSwitch drawn into the icon layout, whose changes
 * are written back to the key through KeyToggleListener; other keys hide that layout.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.custom.ToggleSwitch;
import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.adapter2.ItemViewProvider;

class KeyListAdapter implements ItemViewProvider{
    final SelectKey sab;
    KeyListAdapter(final SelectKey sab) {
        this.sab = sab;
    }
    @Override
    public View provideView(final int position, View convertView, ViewGroup parent) {
        // A holder is created on every call but kept only for a new row; a recycled row replaces
        // it with its tag.
        SelectKey.ViewHolder viewHolder = sab.new ViewHolder();
        if (convertView == null) {
            convertView = sab.inflater.inflate(R.layout.app_scene_add_select_key, null);

            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkbox);
            viewHolder.root = (LinearLayout) convertView
                    .findViewById(R.id.bg_ico);

            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.name);

            viewHolder.iconLayout = (LinearLayout) convertView
                    .findViewById(R.id.toggleView);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (SelectKey.ViewHolder) convertView.getTag();
        }
        Key key = sab.keys.get(position);

        if(key != null){
            viewHolder.nameText.setText(key.getKeyName());

            // The checkbox mirrors the opera flag: 1 is checked, anything else is unchecked.
            viewHolder.checkBox.setChecked(key.getOperaFlag() == 1 ? true : false);

            if(key.getType() == 1) {

                // Built on every bind with key.isOn() as its starting state and a listener tied to
                // this key, so a toggle updates the key currently shown in the row.
                new ToggleSwitch(sab, viewHolder.iconLayout, key.isOn(), 0, new KeyToggleListener(key)).setColors(
                        sab.getResources().getColor(R.color.scene_toggle_text_focus),
                        sab.getResources().getColor(R.color.scene_toggle_text_blur), R.color.scene_toggle_focus,
                        R.color.scene_toggle_blur);
                viewHolder.iconLayout.setVisibility(View.VISIBLE);
            }else{
                // GONE rather than INVISIBLE, so the switch area takes no space and a row recycled
                // from a type 1 key drops it.
                viewHolder.iconLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

}
