package app.sh.iuiot.app;

/**
 * What a data loader tells its screen (TestRecordManager and JSS_Select_CC's DataLoadCallback):
 * the LoadDataResult of a load, as it finishes or when newer data arrives.
 */
public interface DataLoadBase {

	public interface LoadCallback {
		void onDataUpdated(Object result);

		void onLoadFinished(Object result);

		void onMessage(String token);
	}
}
