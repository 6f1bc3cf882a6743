/*
 * Renders each linkage action of GangedActivity2's ganged record as a row with a checkbox, the
 * device name, a serial line and a readable action description. The device type picks how the
 * description is built from the action value, addition0, relative time 2, action code or stored
 * action name. Taps are handled by ActionClickListener3, which flips the same checked flag this
 * adapter displays.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;

/**
 * List adapter displaying the linkage actions.
 */
class GangedActionAdapter implements CheckedItemAdapter.ItemViewProvider {

    final GangedActivity2 activity;

    GangedActionAdapter(final GangedActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public View provideView(int position, View convertView, ViewGroup parent) {
        // A holder is allocated on every call, but only a newly inflated view keeps it; a recycled
        // view swaps in its tagged holder.
        GangedActivity2.ItemHolder holder = activity.new ItemHolder();
        if (convertView == null) {
            activity.ensureInflater();
            convertView = activity.inflater.inflate(
                    R.layout.app_smarthome_granged_action_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.titleText = (TextView) convertView.findViewById(R.id.txt_name);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.txt_sn);
            holder.statusText = (TextView) convertView.findViewById(R.id.txt_action);
            convertView.setTag(holder);
        } else {
            holder = (GangedActivity2.ItemHolder) convertView.getTag();
        }
        if (activity.ganged != null) {
            System.out.println("==position==" + position + "=count==" + activity.ganged.getActionCount());
        }
        // Rows past the action count, or for a null action, are returned without rebinding, so
        // they keep their previous text.
        if ((activity.ganged != null) && (position < activity.ganged.getActionCount())) {
            ProfilesAction pa = activity.ganged.getActions().get(position);
            if (pa != null) {
                holder.titleText.setText("名称：" + pa.getDeviceName());
                holder.checkBox.setChecked(pa.isChecked());
                System.out.println("====device_type===" + pa.getDeviceType() + "===sn="
                        + pa.getSerial() + "====action===" + pa.getAction()+"=ischecked=="+pa.isChecked());
                switch (pa.getDeviceType()) {
                // Type 0 is a remote-forwarder action, and its description is the stored action
                // name.
                case 0:
                    byte shortAddrExt0 = (byte) (pa.getRelativeTime2() & 0xff);
                    holder.subtitleText.setText("遥控转发器序列号：" + pa.getSerial());
                    holder.statusText.setText("动作：     " + pa.getActionName());
                    break;
                // Switch types label the channel from a 1-based addition0, so addition0 3 gives
                // position index 2. The label is followed by off for action 0 and on for any other
                // value.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    holder.subtitleText.setText("序列号：" + pa.getSerial());
                    holder.statusText.setText("动作：     "
                            + ActionLabels.positionSuffix(pa.getDeviceType(), pa.getAddition0() - 1) + "\t"
                            + ((pa.getAction() == 0) ? "关" : "开"));
                    break;
                // Level types print the action as an opening percentage, so action 40 shows 40%.
                case 33:
                case 34:
                case 35:
                    holder.subtitleText.setText("序列号：" + pa.getSerial());
                    holder.statusText.setText("动作：    打开 " + pa.getAction() + "%");
                    break;
                // Security types treat action 0 as disarm and any other value as arm.
                case 49:
                    holder.subtitleText.setText("序列号：" + pa.getSerial());
                    holder.statusText.setText("动作：    "
                            + ((pa.getAction() == 0) ? "撤防" : "布防"));

                    break;
                case 51:
                    holder.subtitleText.setText("序列号：" + pa.getSerial());
                    holder.statusText.setText("动作：    "
                            + ((pa.getAction() == 0) ? "撤防" : "布防"));
                    break;
                case 57:
                    holder.subtitleText.setText("序列号：" + pa.getSerial());
                    holder.statusText.setText("动作：    "
                            + ((pa.getAction() == 0) ? "撤防" : "布防"));

                    break;
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                    holder.subtitleText.setText("序列号：" + pa.getSerial());
                    holder.statusText.setText("动作：    "
                            + ActionLabels.positionSuffix(pa.getDeviceType(), pa.getAddition0() - 1) + "\t"
                            + ((pa.getAction() == 0) ? "关" : "开"));

                    break;
                // Forwarder switch types store the route in relative time 2, two values per route:
                // (r - 1) / 2 maps 1 and 2 to route 0, and 3 and 4 to route 1.
                case 80:
                case 81:
                case 82:
                    holder.subtitleText.setText("遥控转发器序列号：" + pa.getSerial());
                    int route_pos = (pa.getRelativeTime2() - 1) / 2;
                    System.out.println("==route_pos==" + route_pos
                            + "==action.get_relative_time_2()=="
                            + pa.getRelativeTime2());
                    holder.statusText.setText("动作：    "
                            + ActionLabels.positionSuffix(pa.getDeviceType(), route_pos) + "\t"
                            + ((pa.getAction() == 0) ? "关" : "开"));
                    break;
                // Types 89 and 90 use the same percentage text as 33–35.
                case 89:
                    holder.subtitleText.setText("序列号：" + pa.getSerial());
                    holder.statusText.setText("动作：    打开 " + pa.getAction() + "%");

                    break;
                case 90:
                    holder.subtitleText.setText("序列号：" + pa.getSerial());
                    holder.statusText.setText("动作：    打开 " + pa.getAction() + "%");
                    break;
                // Type 91, like type 0, shows its stored action name.
                case 91:
                    holder.subtitleText.setText("序列号：" + pa.getSerial());
                    holder.statusText.setText("动作：    "
                            + pa.getActionName());

                    break;
                // Cameras use action code 100 to turn motion detection off and 101 to turn it on.
                // Any other code is a pan/tilt move with action as horizontal and addition0 as
                // vertical degrees.
                case 225:
                case 226:
                    holder.subtitleText.setText("序列号：" + pa.getSerial());
                    if (pa.getActionCode() == 100) {
                        holder.statusText.setText("动作：    关闭移动侦测 " );
                    } else if (pa.getActionCode() == 101) {
                        holder.statusText.setText("动作：    开启移动侦测 " );
                    } else {
                        holder.statusText.setText("动作：    水平 " + pa.getAction()
                                + "°" + "\n    垂直 " + pa.getAddition0() + "°");
                    }
                    break;
                // Scene actions always show a fixed run-once description.
                case 253:
                    holder.subtitleText.setText("类型：情景模式");
                    holder.statusText.setText("动作：一键执行");

                    break;
                // Unlisted types leave the serial and action text from the view's previous
                // binding.
                default:
                    break;
                }

            }
        }

        return convertView;
    }
}
