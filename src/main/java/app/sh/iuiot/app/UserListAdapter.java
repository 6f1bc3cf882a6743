/*
 * Builds each list row for AuthoredActivity from items and keeps an AuthoredItemHolder in the view
 * tag so recycled rows can be rebound. A bound row shows name and remark, plus a checkbox that is
 * visible only in selection mode and clickable only when not busy. Its avatar starts as the
 * default head and is replaced by UserImageLoadListener once the address image loads. The checkbox
 * gets a new UserCheckChangedListener on every bind, so it refers to the item now shown.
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
import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.ImageUtils;

class UserListAdapter implements CheckedItemAdapter.ItemViewProvider {

	final AuthoredActivity activity;

	UserListAdapter(AuthoredActivity activity) {
		this.activity = activity;
	}

	@Override
	public View provideView(final int position, View convert_view,
			ViewGroup parent_view) {

		// A reused row brings its own holder back from the view tag, which replaces this one.
		AuthoredActivity.AuthoredItemHolder holder = activity.new AuthoredItemHolder();

		if (convert_view == null) {
			convert_view = LayoutInflater.from(activity).inflate(
					R.layout.app_authorization_item, null);
			holder.avatar = (ImageView) convert_view.findViewById(R.id.ico);
			holder.nameView = (TextView) convert_view.findViewById(R.id.name);
			holder.subtitleView = (TextView) convert_view
					.findViewById(R.id.notes);
			holder.checkBox = (CheckBox) convert_view
					.findViewById(R.id.checkBox);

			convert_view.setTag(holder);
		} else
			holder = (AuthoredActivity.AuthoredItemHolder) convert_view.getTag();

		// Out-of-range positions and null items return the view exactly as it was last bound.
		if (position < activity.items.size()) {
			final User item = activity.items.get(position);

			if (activity.selectionMode)
				holder.checkBox.setVisibility(View.VISIBLE);
			else
				holder.checkBox.setVisibility(View.GONE);

			if (item != null) {
				System.out.println("==holder=" + holder + "==item=" + item);
				System.out.println("==holder.name=" + holder.nameView
						+ "==item=" + item);

				holder.nameView.setText((item.getName() == null) ? ""
						: item.getName());
				holder.subtitleView
						.setText((item.getRemark() == null) ? "" : item
								.getRemark());

				holder.checkBox.setChecked(item.isAutoLogin());

				// the tag lets the image loader check the view still shows this user
				holder.avatar.setTag(Integer.valueOf(item.getUserId()));

				// The current user gets the plain head on item_scene_item_ico_bg2. Others get the
				// converted head on app_content_fade_item, the same pairing UserImageLoadListener
				// applies after loading.
				if (UserInfo.userId == item.getUserId()) {
					holder.avatar.setImageResource(R.drawable.ic_user_head);
					holder.avatar
							.setBackgroundResource(R.drawable.item_scene_item_ico_bg2);
				} else {
					holder.avatar
							.setBackgroundResource(R.drawable.app_content_fade_item);
					holder.avatar.setImageDrawable(ImageUtils
							.convertDrawable(activity.getResources().getDrawable(
									R.drawable.ic_user_head)));
				}

				String address = item.getAddress();
				// Rows without an address keep the default avatar set just above.
				if (!TextUtils.isEmpty(address)) {
					activity.imageLoader.displayImage(address, holder.avatar,
							activity.displayOptions, new UserImageLoadListener(
									this, item));
				}

				// While busy the box cannot be clicked; UserCheckChangedListener also undoes any
				// click that still gets through.
				if (activity.busy)
					holder.checkBox.setClickable(false);
				else
					holder.checkBox.setClickable(true);

				holder.checkBox.setOnClickListener(new UserCheckChangedListener(
						this, item));
			}
		}

		return convert_view;
	}
}
