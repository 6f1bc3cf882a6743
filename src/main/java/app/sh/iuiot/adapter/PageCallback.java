/*
 * Hooks for GridPager: cell views get their position within the page and their item (null for
 * padding cells), click hooks get the index in the whole list, and the page hooks take over adding
 * and removing page views.
 */
package app.sh.iuiot.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public interface PageCallback {
    public View createView(int position, View convertView, ViewGroup parent, Object item);
    public Object instantiatePage(ViewGroup container, int position, Object view);
    public void destroyPage(ViewGroup container, int position, Object view, Object object);
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, Object item);
    public void onItemLongClick(AdapterView<?> parent, View view, int position, long id, Object mItem);
    public void onPageSelected(int position);
}
