/*
 * Contract LoadDataTask depends on: getList supplies a cached list, loadData parses the response
 * body that LoadDataTask passes in, and saveData receives the posted result; it also syncs with
 * server data and clears its cache.
 */
package app.sh.iuiot.control.smarthome;

import java.util.ArrayList;

public interface SmartHomeDataSource{
	public LoadDataResult loadData(String url);
	public ArrayList<?> getList();
	public void saveData(Object response);
	public void saveList(ArrayList<?> lists);
	public boolean applySyncResult(SyncServerDataResult tmpResult);
	public SyncServerDataResult fetchServerData(String tag);
	public void clearCache();
}
