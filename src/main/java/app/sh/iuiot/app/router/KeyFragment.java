/*
 * Shows the keyword list kept in slot 2 of a ContentFilterParcel and handles adding and
 * bulk-deleting keywords. onCreateView builds the parcel and the views, and initListeners fills
 * the list. Later lists arrive through showItems, which swaps the slot-2 list and refreshes the
 * KeyAdapter. Edit mode shows the row checkboxes and the delete bar, and the items' selected flags
 * record what confirmDelete will remove. Adding and removing send the whole parcel to the host
 * activity, tagged with command '1' or '-'.
 */
package app.sh.iuiot.app.router;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
import app.sh.iuiot.control.router.ContentFilterParcel.FilterItem;
import app.sh.iuiot.control.router.ContentFilterParcel.HostNameFilter;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

public class KeyFragment extends BaseFileFragment {

	/**
	 * Every list read in this class goes through filters[2], so replacing that slot's items is
	 * what the adapter shows next.
	 */
	ContentFilterParcel filterParcel;
	KeyAdapter adapter;
	ListView listView;
	
	/**
	 * Delete bar, visible only while edit mode is on.
	 */
	RelativeLayout deleteLayout;
	
	TextView deleteText,allText;
	ImageButton addButton;
	
	/**是否编辑状态*/
	boolean editMode,checkedAll;
	
	CommonDialog tipDialog;
	
	/**
	 * The one dialog currently open, either the add dialog or the delete confirmation. It is
	 * dismissed before the field is replaced so no earlier dialog is left showing.
	 */
	AlertDialog dialog;
	AlertDialog.Builder dialogBuilder;
	ImageView splitLine; 
 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public View getView() {
		return super.getView();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		filterParcel = new ContentFilterParcel();
		// Setting filterIndex to 2 makes confirmDelete, which indexes by filterIndex, check the
		// same slot-2 list that the adapter and showItems use.
		filterParcel.filterIndex=2;
		tipDialog = new CommonDialog();
		View view =  LayoutInflater.from(getActivity()).inflate(R.layout.router_content_filter_listview, null);
		deleteLayout = (RelativeLayout) view.findViewById(R.id.layout_delete);
		listView = (ListView) view.findViewById(R.id.content_view_box);
		allText = (TextView) view.findViewById(R.id.all_txt);
		deleteText = (TextView) view.findViewById(R.id.delete_txt);
		addButton = (ImageButton) view.findViewById(R.id.add_btn);
		splitLine = (ImageView) view.findViewById(R.id.split_4);
		initListeners();
		return view;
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
	
	/**
	 * A field initializer runs at construction, so this listener already exists when onCreateView
	 * calls initListeners.
	 */
	View.OnClickListener clickListener =  new KeyFragmentActionListener(this);
	

	public void initListeners() {
		allText.setOnClickListener(clickListener);
		deleteText.setOnClickListener(clickListener);
		addButton.setOnClickListener(clickListener);
		// First fill uses whatever list the new parcel already holds in slot 2; later data comes
		// through showItems.
		showItems(filterParcel.filters[2].items);
	}

	/**
	 * Replaces the slot-2 list with the given one. An empty list also leaves edit mode and hides
	 * the split line. The first call for a list view creates the adapter and later calls only
	 * refresh it.
	 */
	public void showItems(ArrayList<FilterItem> items) {
		((HostNameFilter)filterParcel.filters[2]).items = items;
		// Checked after the assignment, so an empty list passed in clears edit mode and selection
		// straight away.
		if(((HostNameFilter)filterParcel.filters[2]).items.size()==0){
			resetSelection();
			splitLine.setVisibility(View.INVISIBLE);
		}
		// onCreateView inflates a new ListView whose adapter is null, so after the view is rebuilt
		// the adapter is created again instead of only being refreshed.
		if(adapter==null || listView.getAdapter()!=adapter){
			adapter = new KeyAdapter(getActivity());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new DeviceItemClickListener(this));
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	/**还原选择*/
	public void resetSelection(){
		editMode=false;
		checkedAll=false;
		// Clears every item's selected flag so the next edit session starts with nothing marked.
		setAllChecked(false);
		// showItems can call this with an empty list before any adapter exists, hence the null
		// check.
		if(adapter!=null){

			adapter.notifyDataSetChanged();
		}
		allText.setText("全选");
		deleteLayout.setVisibility(View.INVISIBLE);
	}
	/**进入编辑状态*/
	public  void  enterEditMode(){
		// Needs an adapter, so edit mode cannot start before showItems has run once; it always
		// starts with select-all off.
		if(filterParcel.filters[2].items.size()>=0 && adapter!=null){
			editMode = true;
			checkedAll=false;
			allText.setText("全选");
			deleteLayout.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}
	/**设置所有项的选中状态**/
	public void setAllChecked(boolean select) {
		// A null or empty list is skipped; otherwise each item's selected flag is set to the same
		// value.
		if(filterParcel.filters[2].items!=null && filterParcel.filters[2].items.size()>=1){
			synchronized (UrlFragment.class) {
				int size =filterParcel.filters[2].items.size();
				for (int i = 0; i< size; i++) {
					FilterItem item  = filterParcel.filters[2].items.get(i);
					item.setSelected(select);
				}
			}
		}
	}
	public void showTip(String msg) {
		tipDialog.show(getActivity(), msg);
	}
	
	public void confirmDelete(){
		// Three outcomes: an empty list gives a tip naming the filter, items with none selected
		// give a select-first tip, and otherwise a confirmation dialog opens.
		if(filterParcel.filters[filterParcel.filterIndex].items.size()>0){
			int size = filterParcel.filters[filterParcel.filterIndex].items.size();
			boolean any = false;
			// Stops at the first selected item, since one is enough to offer deletion.
			for (int i = 0; i < size; i++) {
				if(filterParcel.filters[filterParcel.filterIndex].items.get(i).isSelected()){
					any=true;
					break;
				}
			}
			if(any){
				if(dialog!=null){dialog.dismiss();}
				dialogBuilder = new AlertDialog.Builder(getActivity());
				dialogBuilder.setTitle(getString(R.string.warm_prompt));
				dialogBuilder.setMessage(getString(R.string.router_content_filter_delete_msg3)+filterParcel.filters[filterParcel.filterIndex].getName()+"'？");
				// The positive button goes to DeleteConfirmListener and the negative one to
				// DialogDismissListener, each holding this fragment.
				dialogBuilder.setPositiveButton(getString(R.string.sure), new DeleteConfirmListener(this))
				.setNegativeButton(getString(R.string.cancel), new DialogDismissListener(this));
				dialog = dialogBuilder.create();
				dialog.show();
			}else{
				showTip(getString(R.string.router_mac_warn_select_delete));
			}
		}else{
			showTip(getString(R.string.router_content_filter_delete_msg1)+filterParcel.filters[filterParcel.filterIndex].getName()+getString(R.string.router_content_filter_delete_msg2));
		}
	}
	public void finishAdd() {
		// '1' tags the request as an add. The whole parcel travels under "router_request_parcel",
		// and the host must be a RouterContentFilterActivity2 or the cast throws.
		filterParcel.setCmdType('1');
		final Intent intent = new Intent();
		intent.putExtra("router_request_parcel", filterParcel);
		((RouterContentFilterActivity2)getActivity()).sendRouterRequest(intent);
		
	}
	public void showAddDialog() {
		if(dialog!=null){dialog.dismiss();}
		dialogBuilder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view_input2,null);
		Button cancel=(Button) view.findViewById(R.id.cancel),sure=(Button) view.findViewById(R.id.sure);
		TextView title = (TextView) view.findViewById(R.id.title); 
		EditText input=(EditText) view.findViewById(R.id.dialog_input);
		TextView inputErr= (TextView) view.findViewById(R.id.input_err);
		inputErr.setText("");
		title.setText(getString(R.string.add)+getString(R.string.router_content_filter_key));
		TextView inpuTextView= (TextView) view.findViewById(R.id.input_hint); 
		inpuTextView.setText(getString(R.string.router_content_filter_dialog_keyword_hint));

		/**关键字添加过多*/
		if(filterParcel.filters[2].items.size()>=64){
			showTip(getString(R.string.router_content_filter_add_keyword_overflow));
		}else{
			// Every typed character passes through NameInputFilter2 before it reaches the field.
			input.setFilters(new InputFilter[]{new NameInputFilter2(this)});
			dialogBuilder.setView(view);
			cancel.setOnClickListener(new SearchClickListener(this, input));
			// The save listener gets both the input and the error label so it can read the keyword
			// and show a message in place.
			sure.setOnClickListener(new ContentSaveListener(this, input,inputErr));
			dialog = dialogBuilder.create();
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	public void dismissDialog() {
		if(dialog!=null){
			dialog.dismiss();
			Utils.setDialogShowing(dialog);
		}
	}
	public void finishRemove() {
		// '-' tags the request as a removal; the parcel is sent whole, as in finishAdd.
		filterParcel.setCmdType('-');
		final Intent intent = new Intent();
		intent.putExtra("router_request_parcel", filterParcel);
		((RouterContentFilterActivity2)getActivity()).sendRouterRequest(intent);
	}
	
	/**
	 * Cached per row through setTag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView nameView; 
		CheckBox checkBox;
	}
	
	/**
	 * Reads filters[2] on every call instead of keeping its own copy, so a list swapped in by
	 * showItems shows after notifyDataSetChanged.
	 */
	class KeyAdapter extends BaseAdapter{
		final KeyFragment fragment = KeyFragment.this;
		int layoutRes;
		Context context;
		LayoutInflater inflater;
		public KeyAdapter(Context context) {
			layoutRes = R.layout.expandable_router_url_filter_item;
			this.context=context;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return filterParcel.filters[2].items.size();
		}
		@Override
		public Object getItem(int position) {
			return filterParcel.filters[2].items.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so ids shift when items are removed.
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means a new row: inflate and tag it; otherwise reuse the holder
			// from the recycled row.
			if(convertView==null){
				convertView=inflater.inflate(layoutRes, null);
				holder = new ViewHolder();
				holder.nameView= (TextView) convertView.findViewById(R.id.item_name);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check); 
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final FilterItem item = filterParcel.filters[2].items.get(position);
			if(item!=null){
			
				// In edit mode the checkbox shows the item's selected flag. Outside it the box is
				// made INVISIBLE, not GONE, so it keeps its space in the row.
				if( editMode){
					holder.checkBox.setVisibility(android.view.View.VISIBLE);
					holder.checkBox.setChecked(item.isSelected());
					holder.checkBox.setOnClickListener(new ItemCheckListener(this,position));
				}else{
					holder.checkBox.setVisibility(android.view.View.INVISIBLE);
				}
				holder.nameView.setText(item.getValue());
				// Attached in both modes, with the row position and the holder.
				holder.checkBox.setOnClickListener(new KeyItemCheckListener(this,position,holder));
			}
			return convertView;
		}
	}
}
