/*
 * Handles a pick in GangedAddAction's device-type popup. A tap on the already loaded position,
 * outside typeList or on a null item returns at once and leaves the popup open. Otherwise the
 * position becomes loadIndex, its label is shown and the cached ItemStates are cleared. Type id -1
 * shows allDevices directly from position 0, calling onRouterFailed when that list is empty; any
 * other type is loaded through loadCategory.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectListener implements AdapterView.OnItemClickListener {
	final GangedAddAction activity;
	ItemSelectListener(GangedAddAction activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try
		{
			if(activity.loadIndex == position || activity.typeList == null || position >= activity.typeList.size())
			{
				return;
			}
			GangedAddAction.TypeItem item = activity.typeList.get(position);
			if(item == null)
			{
				return;
			}
			activity.loadIndex = position;
			activity.selectTypeView.setText(activity.typeList.get(position).getLabel());
			System.out.println("====device_type==" + item.getTypeId() + "===type_id==" + item.getSubTypeId());
			if(item.getTypeId() == -1)
			{
				activity.shownDevices = activity.allDevices;
				activity.listPosition = 0;
				if(activity.itemStates != null && activity.itemStates.size() > 0)
				{
					activity.itemStates.clear();
				}
				if(activity.shownDevices == null || activity.shownDevices.size() < 1)
				{
					activity.onRouterFailed();
				}else
				{
					activity.onCreateHook();
				}
			}else
			{
				if(activity.itemStates != null && activity.itemStates.size() > 0)
				{
					activity.itemStates.clear();
				}
				activity.loadCategory(item.getTypeId(), item.getSubTypeId());
			}
			
		}catch(Exception e)
		{
			// An exception is only printed; the popup still closes because dismissTypePopup
			// follows the try block.
			e.printStackTrace();
		}
		activity.dismissTypePopup();
	}

}
