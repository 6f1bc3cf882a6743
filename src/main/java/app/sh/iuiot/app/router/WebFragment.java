/*
 * Shows the web filter rules held in a ContentFilterParcel as a list and sends the parcel back
 * through the host activity. onCreateView makes a new parcel and binds the list. FilterAdapter
 * reads each row straight from filters[0] of that parcel and gives each row a switch with its own
 * listener. submitFilter tags the same parcel with command type '#' and hands it to
 * RouterContentFilterActivity2 inside an Intent. That one parcel is the state shared by the
 * adapter, the row switch listeners and submitFilter.
 */
package app.sh.iuiot.app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.BaseFileFragment;
import app.sh.iuiot.control.router.ContentFilterParcel;
import app.sh.iuiot.custom.ToggleSwitch;

public class WebFragment extends BaseFileFragment{

    /**
     * This is set in onCreateView. reload and bindAdapter use it, so they must not run before the
     * view exists.
     */
    ListView listView;
    /**
     * This parcel is replaced on every onCreateView, so changes kept in the previous instance are
     * dropped when the view is rebuilt.
     */
    ContentFilterParcel filterParcel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        filterParcel = new ContentFilterParcel();

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // The layout is inflated with a null parent, so its root layout params are not applied.
        // The container argument is not used.
        View v = layoutInflater.inflate(R.layout.listview, null);

        listView = (ListView) v.findViewById(R.id.listView);

        reload();

        return v;
    }

    public void reload(){

        bindAdapter();

    }

    /**
     * This holds the last adapter attached. bindAdapter compares it with the list's current
     * adapter to choose between rebuilding and notifying.
     */
    FilterAdapter adapter;
    /**
     * The first call for a list view creates the adapter and attaches it and the click listener.
     * Later calls for the same list view only notify it, so the listener is never attached twice.
     */
    public void bindAdapter(){

        ((ContentFilterParcel.WebFilter) filterParcel.filters[0]).items.size();

        // After the view is recreated, listView is a new object whose adapter is null. This branch
        // therefore runs again and attaches a fresh adapter and listener to it.
        if(adapter == null || listView.getAdapter() != adapter){

            adapter = new FilterAdapter(getActivity());

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new WebItemClickListener(this));

        }else{
            // Only the rows are redrawn from the current filters[0] items, and getView builds new
            // switches for them.
            adapter.notifyDataSetChanged();
        }

    }

    public void submitFilter(){

        // The parcel passed to the activity is the same object the list reads from, now tagged
        // '#', under the extra key "router_request_parcel".
        filterParcel.setCmdType('#');

        // The cast below requires the host activity to be RouterContentFilterActivity2; any other
        // host throws ClassCastException.
        Intent intent = new Intent();
        intent.putExtra("router_request_parcel", filterParcel);

        ((RouterContentFilterActivity2)getActivity()).sendRouterRequest(intent);

    }

    class FilterAdapter extends BaseAdapter{
        final WebFragment fragment = WebFragment.this;

        int layoutId = R.layout.expandable_router_web_filter_item;
        Context context;
        LayoutInflater inflater;

        public FilterAdapter(Context context){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count comes straight from filters[0].items. After that list changes, call
            // reload so the list view catches up.
            return filterParcel.filters[0].items.size();
        }

        @Override
        public Object getItem(int position) {
            return filterParcel.filters[0].items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not stay with an item if the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows are inflated and tagged with a ViewHolder. Recycled rows keep theirs, so
            // only the switch and the name need rebinding.
            if(convertView == null){
                convertView = inflater.inflate(layoutId, null);

                ViewHolder holder = new ViewHolder();

                holder.nameView = (TextView)convertView.findViewById(R.id.item_name);

                // The switch starts on when the item's status is 1. Its listener captures this
                // position, so a toggle is tied to this row's item.
                ToggleSwitch toggleSwitch = new ToggleSwitch(getActivity(), convertView,
                        ((ContentFilterParcel.WebFilter) filterParcel.filters[0]).items.get(position).getStatus() == 1,
                        1,
                        new WebFilterSwitchListener(this, position));


                toggleSwitch.setTexts(getString(R.string.enable_label),getString(R.string.disable_label));

                holder.nameView.setText(filterParcel.filters[0].items.get(position).getName());
                convertView.setTag(holder);

            }else{
                ViewHolder holder = (ViewHolder)convertView.getTag();

                // A reused row is bound again to this position: its switch, state and name.
                ToggleSwitch toggleSwitch = new ToggleSwitch(getActivity(), convertView,
                        ((ContentFilterParcel.WebFilter) filterParcel.filters[0]).items.get(position).getStatus() == 1,
                        1,
                        new WebFilterSwitchListener(this, position));
                toggleSwitch.setTexts(getString(R.string.enable_label),getString(R.string.disable_label));
                holder.nameView.setText(filterParcel.filters[0].items.get(position).getName());
            }

            return convertView;
        }


    }
    /**
     * Only the name view is cached; the row's ToggleSwitch is rebuilt on every getView call
     * instead.
     */
    class ViewHolder{
        TextView nameView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }
}
