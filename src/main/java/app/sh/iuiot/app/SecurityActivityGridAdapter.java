package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.ItemAdapter;

/**
 * Builds grid cells from activity.items, reusing views through the holder kept in each view's tag.
 */
class SecurityActivityGridAdapter implements ItemAdapter.ViewProvider {
  final SecurityActivity activity;

  SecurityActivityGridAdapter(SecurityActivity securityactivity) {
    activity = securityactivity;
  }

  @Override
  public View provideView(int position, View convertView, ViewGroup parent) {
    // Created on every call, but replaced by the tagged holder when a view is recycled.
    SecurityActivity.SecurityHolder securityholder = activity.new SecurityHolder();
    if (convertView == null) {
      convertView = activity.inflater.inflate(R.layout.room_main_center_item,
          null);
      securityholder.title = (TextView) convertView.findViewById(R.id.item);
      securityholder.icon = (ImageView) convertView
          .findViewById(R.id.imageItem);
      securityholder.container = (RelativeLayout) convertView
          .findViewById(R.id.rl_ico);
      convertView.setTag(securityholder);
    } else {
      securityholder = (SecurityActivity.SecurityHolder) convertView.getTag();
    }
    SecurityActivity.SecurityItem secItem = activity.items.get(position);
    if (secItem != null) {
      securityholder.icon.setImageResource(secItem.iconRes);
      securityholder.title.setText(secItem.title);
      // Odd positions hide the icon container.
      if (position % 2 != 0) {
        securityholder.container.setVisibility(View.GONE);
      }
    }
    return convertView;
  }
}
