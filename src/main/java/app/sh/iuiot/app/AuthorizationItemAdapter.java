/*
 * Builds each row of the authorised-account list from the activity's items. It inflates the row
 * layout only when no recycled view is given, keeps its widgets in a view holder stored as the
 * tag, then fills name, notes, checkbox and avatar for the item at that position. The avatar
 * starts as the default head image and is replaced through the activity's image loader when the
 * item has an avatar URL. Checkboxes are unclickable while the activity is busy, and each gets a
 * fresh AuthorizationCheckListener bound to that row's item.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;

class AuthorizationItemAdapter implements CheckedItemAdapter.ItemViewProvider{

	final AthorizationActivity activity;
	AuthorizationItemAdapter(AthorizationActivity activity) {
		super();
		this.activity=activity;
	}

	@Override
	public View provideView(final int position, View convertView,
			ViewGroup parent) {
		// A new holder is built on every call but is kept only when a view is inflated; a recycled
		// view brings its own holder from its tag.
		AthorizationActivity.ItemViewHolder holder = activity.new ItemViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.app_authorization_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.ico);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.notes);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);

			convertView.setTag(holder);
		} else {
			holder = (AthorizationActivity.ItemViewHolder) convertView.getTag();
		}

		if (position < activity.items.size()) {
			AuthorizatedItem dataItem = activity.items.get(position);
			if (dataItem != null) {
				System.out.println("==holder="+holder+"==item="+dataItem);
				System.out.println("==holder.name="+holder.nameView+"==item="+dataItem);
				holder.nameView.setText(dataItem.getAccount() == null ? "" : dataItem.getAccount());
				holder.subtitleView.setText(dataItem.getNickname() == null ? "" : dataItem.getNickname());
				holder.checkBox.setChecked(dataItem.isEnabled());
				//设置默认头像
				holder.avatar.setImageResource(R.drawable.ic_user_head);
				// The tag carries this item's user id.
				holder.avatar.setTag(dataItem.getUserId());
				if(!TextUtils.isEmpty(dataItem.getAvatarUrl())){
					activity.imageLoader.displayImage(dataItem.getAvatarUrl(), holder.avatar, activity.displayOptions,
							new SaveEditListener(this,dataItem));
				}
				if(activity.busy){	//正在处理，不接受交互
					holder.checkBox.setClickable(false);
				}else{
					holder.checkBox.setClickable(true);
				}
				holder.checkBox.setOnClickListener(new AuthorizationCheckListener(this,dataItem));
			}
		} 
		return convertView;
	}

	
	 
	
	
	
	
	}
