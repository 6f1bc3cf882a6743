/*
 * Adapts a paged scene grid to the shared SceneProfilesController. Page and item callbacks store
 * the current page and the tapped cell in the controller's fields. Item taps are reported to the
 * controller's SceneCallback with an absolute index of page × columnCount + cell. Cell views are
 * inflated once, tagged with a ProfileViewHolder and reused.
 */
package app.sh.iuiot.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.PageCallback;
import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class SceneGridListener implements PageCallback {
	final SceneProfilesController owner;
	
	SceneGridListener(SceneProfilesController owner) {
		this.owner = owner;
	}
	
	@Override
    public void onPageSelected(int pos) {
    	owner.page = pos;
	}

	@Override
	public void onItemLongClick(AdapterView<?> parent, View view, int position, long positionId, final Object object) {
		owner.selectedPosition = position;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long positionId, final Object object) {
		owner.selectedPosition = position;
		if(owner.callback != null) {
			// Absolute index, e.g. page 2 and cell 3 with columnCount 8 give 19; nothing is
			// reported while the controller has no callback.
			owner.callback.onItemRemoved(object, owner.page * owner.columnCount + position);
		}
	}
	
	/**
	 * Same absolute index as in onItemClick, built from the last cell that was clicked or
	 * long-clicked.
	 */
	public int getPosition() {
		return owner.selectedPosition + owner.page * owner.columnCount;
	}

	@Override
	public Object instantiatePage(ViewGroup container, int position, Object object) {
		View view = (View)object;
		container.addView(view);
		return view;
	}

	@Override
	public View createView(int position, View view, ViewGroup parent, Object object) {
		// ProfileViewHolder is an inner class, so it needs the owner instance; this fresh holder
		// is discarded when a recycled view brings its own tag.
		SceneProfilesController.ProfileViewHolder viewHolder = owner.new ProfileViewHolder();
		if(view == null) {
			Log.println("view==="+view);
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_scene_grid_item, null);
			viewHolder.icon = (ImageView)view.findViewById(R.id.ico);
			viewHolder.nameView = (TextView)view.findViewById(R.id.name);
			viewHolder.itemLayout = (RelativeLayout)view.findViewById(R.id.layout_item);
			view.setTag(viewHolder);
		} else {
			viewHolder = (SceneProfilesController.ProfileViewHolder)view.getTag();
		}
		try {
			// A null item hides the cell layout, and so does any exception while binding;
			// ic_scene_custom is the fallback resource given to Utils.getIconResId.
			if(object != null) {
				Profiles profiles = (Profiles)object;
				if(profiles != null) {
					viewHolder.icon.setImageResource(Utils.getIconResId(profiles.getIcon(), R.drawable.ic_scene_custom));
					viewHolder.nameView.setText(profiles.getName());
				}
			} else {
				viewHolder.itemLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			viewHolder.itemLayout.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void destroyPage(ViewGroup container, int position, Object object, Object page) {
		container.removeView((View)page);
	}
	
}
