/*
 * Builds list rows and handles taps; each call gets the position and the whole item list rather
 * than a single item.
 */
package app.sh.iuiot.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;

public interface ListCallback {
    public View createView(int position, View convertView, ViewGroup parent, ArrayList<?> items);
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, ArrayList<?> items);
}
