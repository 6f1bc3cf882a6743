/*
 * Generic contract for a source that parses loaded data into a list of E items and lets callers
 * store, replace, add or remove them.
 */
package app.sh.iuiot.control.smarthome;

import java.util.ArrayList;

public interface GenericDataSource<E>{
	public LoadDataResult loadData(String url);
	public ArrayList<E> getItems();
	public void store(Object data);
	public boolean replaceItems(ArrayList<E> appList);
	public void remove(Object item);
	public void addItems(ArrayList<E> appList);
}
