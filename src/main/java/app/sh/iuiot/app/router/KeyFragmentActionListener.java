/*
 * Routes clicks from KeyFragment's select-all, add and delete controls, choosing the action by
 * view id.
 */
package app.sh.iuiot.app.router;

import android.view.View;

import app.sh.iuiot.R;

 class KeyFragmentActionListener implements View.OnClickListener {
	final KeyFragment fragment;

	KeyFragmentActionListener(KeyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.all_txt:              //全选的点击事件
			// Each tap flips checkedAll. The label shows the cancel-select-all text while it is
			// true, and setAllChecked receives the new value.
			fragment.checkedAll = !fragment.checkedAll;
			if(fragment.checkedAll){
				fragment.allText.setText("取消全选");
			}else{
				fragment.allText.setText("全选");
			}
			fragment.setAllChecked(fragment.checkedAll);
			// The adapter may not exist yet, so it is refreshed only when it is set.
			if (fragment.adapter != null) {
				fragment.adapter.notifyDataSetChanged();
 			}
			break;
		case R.id.add_btn:
			fragment.showAddDialog();
			break;
		case R.id.delete_txt:
			fragment.confirmDelete();
			break;
		}
	}

}
