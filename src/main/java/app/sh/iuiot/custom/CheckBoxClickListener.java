/*
 * On click, passes the check box's checked state to the item's CheckedCallback, and does nothing
 * when the item has no listener set.
 */
package app.sh.iuiot.custom;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
			private final CheckBox checkBox;
			final ContentItem item;
			
			CheckBoxClickListener(ContentItem item,CheckBox checkBox) {
				this.item=item;
				this.checkBox = checkBox;
			}

			@Override
			public void onClick(View v) {
				if (item.listener != null) {
					item.listener.onCheckedChange(checkBox.isChecked());
				}
			}

		}
