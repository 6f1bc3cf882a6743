/*
 * Describes a list entry by its title, layout resource and selectable or expandable flags, and
 * builds its view from a context, view and inflater.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 列表项的接口
 */
public interface ListItem2 {
	
	public String getTitle();
	
	/**
	 * 返回该项的布局Id
	 */
	public int getLayoutRes();
	
	/**
	 * 是否可选择的列表项
	 *
	 */
	public boolean isSelectable();
	public boolean isExpandable();
	
	public View createView(Context context,View view, LayoutInflater inflater);
	
}
