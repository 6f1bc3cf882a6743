/*
 * Title button handler that toggles the key fragment between normal and edit mode. It relabels the
 * button to match: Cancel while editing, Delete otherwise.
 */
package app.sh.iuiot.app.router;

import android.view.View;

import app.sh.iuiot.R;

class KeyFragmentDeleteClickListener implements View.OnClickListener {

    final RouterContentFilterActivity2 activity;
    private final KeyFragment keyFragment;

    KeyFragmentDeleteClickListener(RouterContentFilterActivity2 activity, KeyFragment keyFragment) {
        this.activity = activity;
        this.keyFragment = keyFragment;
    }

    @Override
    public void onClick(View v) {
        // If no key fragment was supplied, the click does nothing.
        if (keyFragment !=null){
            if(keyFragment.editMode){
                activity.rightTitleButton.setText(R.string.delete);
                keyFragment.resetSelection();
            }else{
                activity.rightTitleButton.setText(R.string.cancel_label);
                keyFragment.enterEditMode();
            }
        }
    }

}
