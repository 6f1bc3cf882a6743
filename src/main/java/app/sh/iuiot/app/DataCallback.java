package app.sh.iuiot.app;

import java.util.ArrayList;

/**
 * Result callbacks for list data of type E, a ListCallback with the edit and info results added.
 * In the implementations shown, status 1 means success. Each has an empty default.
 */
public interface DataCallback<E> extends ListCallback<E> {
    default void onItemChanged(int status, String info, E item) {
    }

    default void onItemRemoved(int status, String info, E item) {
    }

    default void onItemAdded(int status, String info, E item) {
    }

    default void onListLoaded(int status, String info, ArrayList<E> list) {
    }

    default void onListRefreshed(int requestWhat, String info, ArrayList<E> list) {
    }

    default void onEditResult(int status, String info, Object data) {
    }

    default void onInfo(String info) {
    }

    /** The server's list: handled as onListLoaded. */
    default void onResponse(int status, String info, ArrayList<E> list) {
        onListLoaded(status, info, list);
    }

    /** The cached list: handled as onListRefreshed. */
    default void onCacheResponse(int status, String info, ArrayList<E> list) {
        onListRefreshed(status, info, list);
    }
}
