/*
 * Builds grid cells for SecurityActivity from activity.items, each showing the item's icon and
 * title. It uses a view holder stored in the tag, so recycled views skip inflation and view
 * lookups. Cells at odd positions have their icon container hidden.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.ItemAdapter;

class SecurityActivityGridAdapter implements ItemAdapter.ViewProvider {
  final SecurityActivity activity;

  SecurityActivityGridAdapter(SecurityActivity activity) {
    this.activity = activity;
  }

  @Override
  public View provideView(int position, View convertView, ViewGroup parent) {
    // A new holder is made on every call, but for a recycled view it is replaced by the holder
    // stored in that view's tag.
    SecurityActivity.SecurityHolder holder = activity.new SecurityHolder();
    if (convertView == null) {
      // Inflated with a null parent, so the root's layout parameters are not resolved against the
      // grid.
      convertView = activity.inflater.inflate(R.layout.room_main_center_item,
          null);
      holder.title = (TextView) convertView.findViewById(R.id.item);
      holder.icon = (ImageView) convertView
          .findViewById(R.id.imageItem);
      holder.container = (RelativeLayout) convertView
          .findViewById(R.id.rl_ico);
      // The tag keeps the looked-up child views, so later reuse avoids calling findViewById again.
      convertView.setTag(holder);
    } else {
      holder = (SecurityActivity.SecurityHolder) convertView.getTag();
    }
    SecurityActivity.SecurityItem secItem = activity.items.get(position);
    if (secItem != null) {
      holder.icon.setImageResource(secItem.iconRes);
      holder.title.setText(secItem.title);
      // Odd positions such as 1 and 3 hide the container. Even positions leave its visibility as
      // it already was.
      if (position % 2 != 0) {
        holder.container.setVisibility(View.GONE);
      }
    }
    return convertView;
  }
}
