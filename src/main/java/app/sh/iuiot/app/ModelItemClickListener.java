/*
 * Opens PowerActivity for a tapped model row of ModelActivity, recording the chosen model as
 * selectedModel and passing the activity's roleId as role_id and the model's id as model_id. The
 * start goes through Utils.startIntentForResult with request code 1.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class ModelItemClickListener implements AdapterView.OnItemClickListener {
    final ModelActivity activity;

    ModelItemClickListener(ModelActivity _owner) {
        activity = _owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int pos = position;
        // List positions are shifted down by one and clamped at 0, so positions 0 and 1 both pick
        // models index 0 and position 4 picks index 3.
        pos = pos - 1;
        if(pos<0)
            pos=0;

        if (pos < activity.models.size()) {
            try{
                activity.selectedModel = activity.models.get(pos);

                // next step
                if (activity.selectedModel != null) {

                    Intent intent = new Intent();
                    intent.setClass(activity, PowerActivity.class);
                    Log.d("=======role_id2======"+activity.roleId);
                    intent.putExtra("role_id", activity.roleId);
                    intent.putExtra("model_id", activity.selectedModel.getId());

                    Utils.startIntentForResult(activity,intent,1);
                }
            }
            catch(Exception e){
                // Any exception while picking the model or starting the screen is printed and the
                // click is dropped.
                e.printStackTrace();
            }
        }
    }
}
