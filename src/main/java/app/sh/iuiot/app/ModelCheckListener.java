/*
 * Click listener on a model row's checkbox: each click writes the box's new checked state into the
 * Model the row was built for, so the selection is kept on that data object.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.CheckBox;

import app.sh.iuiot.smarthome.model.table.Model;
import app.sh.iuiot.utils.Log;

class ModelCheckListener implements View.OnClickListener {
    final ModelActivity.ModelAdapter adapter;

    private final Model model;

    ModelCheckListener(ModelActivity.ModelAdapter owner, Model _model) {
        adapter = owner;
        model = _model;
    }

    @Override
    public void onClick(View v) {
        CheckBox chk = (CheckBox) v;
        Log.d("==checkBox.isChecked()==" + chk.isChecked());
        model.setChecked(chk.isChecked());

    }
}
