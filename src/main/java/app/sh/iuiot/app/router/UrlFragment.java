/*
 * Lists the URL filter entries held in slot 1 of a ContentFilterParcel. Users can add an entry
 * through a dialog, or select entries and delete them after a confirmation. onCreateView creates
 * an empty parcel, and setFilterItems replaces the list and refreshes the adapter. selectMode and
 * each item's selected flag decide how the adapter draws checkboxes. finishWithPlusFilter and
 * finishWithQuoteFilter tag the parcel with a command character and pass it to the hosting
 * activity, which must be a RouterContentFilterActivity2.
 */
package app.sh.iuiot.app.router;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.BaseFileFragment;
import app.sh.iuiot.control.router.ContentFilterParcel;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

/**
 * class UrlFragment: lists and edits the url filter entries
 * 
 *
 */

public class UrlFragment extends BaseFileFragment {
	ContentFilterParcel filterParcel;
	ListView listView;
	FilterAdapter adapter;
	RelativeLayout deleteLayout;
	TextView allText, deleteText;
	ImageButton addButton;
	boolean selectMode, allSelected; 
	AlertDialog dialog;
	AlertDialog.Builder dialogBuilder; 
	CommonDialog commonDialog;
	ImageView splitView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		filterParcel = new ContentFilterParcel();
		// A filterIndex of 1 makes confirmDelete, which indexes by filterIndex, work on the same
		// list that the rest of the class reads as filters[1].
		filterParcel.filterIndex = 1;
		commonDialog = new CommonDialog();
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.router_content_filter_listview, null);
		deleteLayout = (RelativeLayout) layout
				.findViewById(R.id.layout_delete);
		listView = (ListView) layout.findViewById(R.id.content_view_box);
		allText = (TextView) layout.findViewById(R.id.all_txt);
		deleteText = (TextView) layout.findViewById(R.id.delete_txt);
		addButton = (ImageButton) layout.findViewById(R.id.add_btn);
		splitView = (ImageView) layout.findViewById(R.id.split_4);
		bindListeners();
		return layout;
	}

	public void bindListeners() {
		allText.setOnClickListener(clickListener);
		deleteText.setOnClickListener(clickListener);
		addButton.setOnClickListener(clickListener);
		// Shows whatever list the new parcel starts with; setFilterItems also installs the adapter
		// and the item click listener.
		setFilterItems(filterParcel.filters[1].items);
	}

	public void setFilterItems(ArrayList<ContentFilterParcel.FilterItem> items) {
		((ContentFilterParcel.URLFilter) filterParcel.filters[1]).items = items;
		// An empty list leaves select mode and hides the split view; a non-empty list does not
		// make it visible again here.
		if (((ContentFilterParcel.URLFilter) filterParcel.filters[1]).items.size() == 0) {
			exitSelectMode();
			splitView.setVisibility(View.INVISIBLE);
		}
		// The adapter is created once per list view; later calls only refresh it.
		if (adapter == null || listView.getAdapter() != adapter) {
			adapter = new FilterAdapter(getActivity());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new UrlItemClickListener(this));
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void exitSelectMode() {
		selectMode = false;
		allSelected = false;
		// Every item's selected flag is cleared, so leaving select mode does not keep stale checks
		// for the next time it is entered.
		setAllChecked(allSelected);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		allText.setText("全选");
		deleteLayout.setVisibility(View.INVISIBLE);
	}

	public void enterSelectMode() {
		// Nothing happens until setFilterItems has created the adapter; entering select mode also
		// clears the select-all state.
		if (filterParcel.filters[1].items.size() >= 0 && adapter != null) {
			selectMode = true;
			allSelected = false;
			allText.setText("全选");
			deleteLayout.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing on a null or empty list. The lock is the class object, so it is shared by all
	 * UrlFragment instances.
	 */
	public void setAllChecked(boolean selected) {
		if (filterParcel.filters[1].items == null
				|| filterParcel.filters[1].items.size() < 1)
			return;
		synchronized (UrlFragment.class) {
			int length = filterParcel.filters[1].items.size();
			for (int i = 0; i < length; i++) {
				filterParcel.filters[1].items.get(i).setSelected(selected);
			}
		}
	}
	
	/**
	 * Every count, item and row lookup goes to filterParcel.filters[1].items at call time, so the
	 * adapter always reflects the list currently stored in the parcel.
	 */
	class FilterAdapter extends BaseAdapter {
		final UrlFragment fragment = UrlFragment.this;
		LayoutInflater inflater;
		Context context;
		int layoutId = R.layout.expandable_router_url_filter_item;

		public FilterAdapter(Context cntxt) {
			context = cntxt;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() { 
			return UrlFragment.this.filterParcel.filters[1].items.size();
		}

		public Object getItem(int position) { 
			return UrlFragment.this.filterParcel.filters[1].items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ItemHolder itemHolder = null;
			// New rows cache their child views in an ItemHolder tag; recycled rows reuse it and
			// skip the lookups.
			if (convertView == null) {
				convertView = inflater.inflate(layoutId, null);
				itemHolder = new ItemHolder();
				itemHolder.nameView = (TextView) convertView
						.findViewById(R.id.item_name);
				itemHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.item_check);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			ContentFilterParcel.FilterItem item = UrlFragment.this.filterParcel.filters[1].items
					.get(position);
			// A null item leaves a recycled row showing its previous content.
			if (item != null) {
				// In select mode the checkbox shows the item's flag. Otherwise it is INVISIBLE, so
				// the row keeps its width and the name does not shift.
				if (selectMode) {
					itemHolder.checkBox.setVisibility(View.VISIBLE);
					itemHolder.checkBox.setChecked(item.isSelected()); 
					itemHolder.checkBox
							.setOnClickListener(new UrlCheckboxToggleListener(this, position));
				} else {
					itemHolder.checkBox.setVisibility(View.INVISIBLE);
				} 
				itemHolder.nameView.setText(item.getValue());
				itemHolder.checkBox.setOnClickListener(new UrlItemCheckChangeListener(this, position, itemHolder));
			}
			return convertView;
		}
	}

	class ItemHolder { 
		TextView nameView;
		CheckBox checkBox;
	}

	/**
	 * Created when the fragment is constructed, so it already exists when onCreateView binds it to
	 * the three controls.
	 */
	View.OnClickListener clickListener = new UrlToolbarClickListener(this);

	public void showToast(String msg) {
		commonDialog.show(getActivity(), msg);
	}

	public void confirmDelete() {
		// With entries present, at least one must be selected before the confirmation dialog
		// naming the filter is shown; with none selected, only a toast appears. An empty list gets
		// a toast built from two messages around the filter name.
		if (filterParcel.filters[filterParcel.filterIndex].items.size() > 0) {
			boolean selectFlag = false;
			int size = filterParcel.filters[filterParcel.filterIndex].items.size();
			for (int i = 0; i < size; i++) {
				if (filterParcel.filters[filterParcel.filterIndex].items.get(i).isSelected()) {
					selectFlag = true;
					break;
				}
			}
			if (!selectFlag) {
				showToast(getString(R.string.router_mac_warn_select_delete));
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle(getString(R.string.warm_prompt));
			dialogBuilder.setMessage(getString(R.string.router_content_filter_delete_msg3)
					+ filterParcel.filters[filterParcel.filterIndex].getName()
					+ "'？");
			dialogBuilder
					.setPositiveButton(getString(R.string.sure),
							new UrlDeleteConfirmListener(this))
					.setNegativeButton(getString(R.string.cancel),
							new DismissDialogListener(this));
			dialog = dialogBuilder.create();
			dialog.show();
		} else {
			showToast(getString(R.string.router_content_filter_delete_msg1)
					+ filterParcel.filters[filterParcel.filterIndex].getName()
					+ getString(R.string.router_content_filter_delete_msg2));
		}
	}

	public void finishWithPlusFilter() {
		// The '+' command and the parcel travel in an Intent extra under "router_request_parcel";
		// the cast fails if the host is not RouterContentFilterActivity2.
		filterParcel.setCmdType('+');
		Intent resultIntent = new Intent();
		resultIntent.putExtra("router_request_parcel",
				filterParcel);
		((RouterContentFilterActivity2) getActivity())
				.sendRouterRequest(resultIntent);
	}
	public void showAddUrlDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialogBuilder = new AlertDialog.Builder(getActivity());

		View dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_view_input2, null);
		Button cancel = (Button) dialogView.findViewById(R.id.cancel);
		Button btSure = (Button) dialogView.findViewById(R.id.sure);
		TextView titleTV = (TextView) dialogView.findViewById(R.id.title);
		final EditText inputET = (EditText) dialogView
				.findViewById(R.id.dialog_input);
		final TextView errorTV = (TextView) dialogView
				.findViewById(R.id.input_err);
		titleTV.setText(getString(R.string.add)
				+ getString(R.string.router_content_filter_url));
		errorTV.setText("");
		TextView hintTV = (TextView) dialogView.findViewById(R.id.input_hint);
		dialogBuilder.setView(dialogView);
		// At 64 or more entries, only the overflow toast is shown; the dialog view is built but
		// never shown, and the previous dialog has already been dismissed.
		if (filterParcel.filters[1].items.size() >= 64) {
			showToast(getString(R.string.router_content_filter_add_url_overflow));
		} else {
			hintTV.setText(getString(R.string.router_content_filter_dialog_url_hint));
			inputET.setText("http://");
			cancel.setOnClickListener(new UrlHideKeyboardListener(this, inputET));
			btSure.setOnClickListener(new UrlValidateClickListener(this, inputET, errorTV));
			dialog = dialogBuilder.create();
			dialog.setCancelable(true);
			dialog.show();
		}
	}
	
	public void finishWithQuoteFilter() {
		// Same hand-off as finishWithPlusFilter, but the command character is a single quote.
		filterParcel.setCmdType('\'');
		Intent resultIntent = new Intent();
		resultIntent.putExtra("router_request_parcel",
				filterParcel);
		((RouterContentFilterActivity2) getActivity())
				.sendRouterRequest(resultIntent);
	}
	
	/**
	 * dismiss dialog
	 */
	public void dismissDialog(){
		// Utils.setDialogShowing is called only after dismissing, and only when a dialog exists.
		if(dialog != null){
			dialog.dismiss(); 
			Utils.setDialogShowing(dialog);
		}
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
