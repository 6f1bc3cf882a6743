package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class SceneSelectionListener implements AdapterView.OnItemSelectedListener {
    final SceneActivity activity;
    private final SceneActivity.SceneAdapter profileAdapter;

    SceneSelectionListener(SceneActivity sceneActivity, SceneActivity.SceneAdapter profileAdapter) {
        activity = sceneActivity;
        this.profileAdapter=profileAdapter;
    }

    /**
     * selectedIcon takes the adapter's icon name for the position. The adapter then marks that
     * position selected and redraws.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.activity.selectedIcon = profileAdapter.getIconName(position);
        profileAdapter.setSelectedPosition(position);
        profileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
