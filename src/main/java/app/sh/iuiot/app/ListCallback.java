package app.sh.iuiot.app;

import java.util.ArrayList;

/**
 * Results of the list data loaders and managers (rooms, doors, devices, roles, powers). Status 1
 * means success. Each implementer handles the results it cares about; the rest are ignored.
 */
public interface ListCallback<E> {
	default void onListLoaded(int status, String info, ArrayList<E> list) {
	}

	default void onListRefreshed(int status, String info, ArrayList<E> list) {
	}

	default void onItemAdded(int status, String info, E item) {
	}

	default void onItemChanged(int status, String info, E item) {
	}

	default void onItemRemoved(int status, String info, E item) {
	}

	default void onItemUpdated(int status, String info, E item) {
	}

	default void onItemSynced(int status, String info, E item) {
	}

	default void onError(String info) {
	}

	default void onMessage(String info) {
	}

	default void onLoadResult(int status, String info, ArrayList<E> list) {
		onListLoaded(status, info, list);
	}

	default void onUpdateResult(int status, String info, ArrayList<E> list) {
		onListRefreshed(status, info, list);
	}

	default void onBindResult(int status, String info, E item) {
		onItemAdded(status, info, item);
	}

	default void onUnbindResult(int status, String info, E item) {
		onItemUpdated(status, info, item);
	}

	default void onRenameResult(int status, String info, E item) {
		onItemChanged(status, info, item);
	}

	@SuppressWarnings("unchecked")
	default void onDeleteResult(int status, String info, Object data) {
		onItemRemoved(status, info, (E) data);
	}
}
