/*
 * Builds one grid cell per room for the room activity's adapter, reusing a recycled view when one
 * is given. The holder stored as the view's tag keeps the title, icon and icon container views, so
 * reuse skips the findViewById lookups.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.ItemAdapter;
import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.utils.Utils;

class RoomItemViewFactory implements ItemAdapter.ViewProvider {
    final RoomActivity activity;

    RoomItemViewFactory(RoomActivity roomActivity) {
        this.activity = roomActivity;
    }

    @Override
    public View provideView(int position, View convertView, ViewGroup parent) {
        View view;
        // A new holder is made on every call, but it is replaced by the tagged one when a view is
        // reused.
        RoomActivity.RoomItemHolder item = this.activity.new RoomItemHolder();
        if (convertView == null) {
            view = this.activity.inflater.inflate(R.layout.room_main_center_item, null);
            item.title = (TextView) view.findViewById(R.id.item);
            item.icon = (ImageView) view.findViewById(R.id.imageItem);
            item.container = (RelativeLayout) view.findViewById(R.id.rl_ico);
            view.setTag(item);
        } else {
            item = (RoomActivity.RoomItemHolder) convertView.getTag();
            view = convertView;
        }
        Room room = this.activity.rooms.get(position);
        if (room != null) {
            // Odd positions hide the icon container; even positions show it.
            if (position % 2 != 0) {
                item.container.setVisibility(View.GONE);
            } else {
                item.container.setVisibility(View.VISIBLE);
            }
            item.title.setText(room.getName());
            // The parlour drawable is passed to Utils.getResourceId along with the room's icon
            // name. A null room leaves a reused view showing its previous content.
            item.icon.setImageResource(Utils.getResourceId(room.getIcon(), R.drawable.ic_room_parlour));
        }
        return view;
    }
}
