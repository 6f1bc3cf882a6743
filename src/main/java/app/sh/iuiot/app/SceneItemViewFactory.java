/*
 * Builds each row of the scene list from the controller's profiles list and reuses recycled views
 * through a ProfileItemHolder stored as the view's tag. A row shows the profile's icon, name and
 * enabled state, and gets a focus border when the profile is checked. A run button, wired to
 * execute the profile, is shown only when the profile is enabled.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

/**
 * 场景
 */

class SceneItemViewFactory implements CheckedItemAdapter.ItemViewProvider {
    final SceneProfilesController owner;

    SceneItemViewFactory(SceneProfilesController controller) {
        this.owner = controller;
    }

    @Override
    public View provideView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call, but it is replaced by the tagged one when a view
        // is recycled.
        SceneProfilesController.ProfileItemHolder holder = owner.new ProfileItemHolder();
        if (convertView == null) {
            // Inflating with a null parent means the parent's layout params are not applied to the
            // row's root view.
            convertView = owner.inflater.inflate(app.sh.iuiot.R.layout.app_smarthome_scene_item, null);
            holder.iconView = (ImageView) convertView.findViewById(app.sh.iuiot.R.id.ico);
            holder.nameView = (TextView) convertView.findViewById(app.sh.iuiot.R.id.name);
            holder.runButton = (TextView) convertView.findViewById(app.sh.iuiot.R.id.btn_run);
            holder.statusView = (TextView) convertView.findViewById(app.sh.iuiot.R.id.status);
            holder.container = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        } else {
            holder = (SceneProfilesController.ProfileItemHolder) convertView.getTag();
        }
        // position indexes owner.profiles directly, so it must lie within that list's bounds; a
        // null entry hides the row's content instead of failing.
        final Profiles profiles = owner.profiles.get(position);
        Log.println("==position===" + position + "========profiles==" + profiles);
        if (profiles != null) {
            holder.container.setVisibility(View.VISIBLE);
            if (profiles.isChecked()) {
                holder.container.setBackgroundResource(app.sh.iuiot.R.drawable.app_scene_item_focus_border);
            } else {
                holder.container.setBackgroundResource(app.sh.iuiot.R.drawable.app_scene_item_border);
            }

            holder.iconView.setImageResource(Utils.getResourceId(profiles.getIcon(), R.drawable.ic_scene_custom));
            holder.nameView.setText(profiles.getName());

            // Bit 0 of status is the enabled flag, e.g. status 3 is enabled and status 2 is disabled.
            final boolean enable = (profiles.getStatus() & 0x01) == 1;

            // The listener is set again on each bind because the view may be recycled from another
            // profile; disabled rows hide the button instead.
            if (enable) {
                holder.statusView.setText(owner.context.getString(app.sh.iuiot.R.string.enabled));
                holder.statusView.setBackgroundDrawable(owner.statusDrawable);
                holder.runButton.setVisibility(View.VISIBLE);
                holder.runButton.setOnClickListener(new SceneItemClickListener2(this, profiles));
            } else {
                holder.statusView.setText(owner.context.getString(app.sh.iuiot.R.string.disable));
                holder.statusView.setBackgroundDrawable(owner.tintedStatusDrawable);
                holder.runButton.setVisibility(View.GONE);
            }
        } else {
            // Only the inner container is hidden, so the row itself still takes its slot in the
            // list.
            holder.container.setVisibility(View.GONE);
        }
        return convertView;
    }
}
