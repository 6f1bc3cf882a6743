package app.sh.iuiot.app;

import java.util.ArrayList;

/**
 * Result callbacks for list data of type E. In the implementations shown, status 1 means success.
 */
public interface DataCallback<E> {
    void onItemChanged(int status, String info, E item);

    void onItemRemoved(int status, String info, E item);

    void onItemAdded(int status, String info, E item);

    void onListLoaded(int status, String info, ArrayList<E> list);

    void onListRefreshed(int requestWhat, String info, ArrayList<E> list);

    void onEditResult(int status, String info, Object data);

    void onDeleteResult(int status, String info, Object data);

    void onInfo(String info);
}
