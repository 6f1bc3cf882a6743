/*
 * Confirm handler for WeekDialog. It dismisses the dialog, then folds the selected items into a
 * bitmask (bit i for item i) and a comma-joined list of their names, and passes both to the
 * listener.
 */
package app.sh.iuiot.utils;

import android.view.View;

class WeekConfirmListener implements View.OnClickListener{
	final WeekDialog dialog;
		WeekConfirmListener(WeekDialog dialog){
			this.dialog = dialog;
		}
		@Override
		public void onClick(View view) {
			
			dialog.dismiss();
			if(dialog.listener != null) {
				String weekstr = "";
				int week = 0x00;
				int count = dialog.items.size();
				for(int i=0;i<count;i++){
			   		// For example, with items 0 and 2 selected, week becomes binary 101 = 5 and
			   		// weekstr becomes "name0,name2".
			   		week |= (dialog.items.get(i).selected?0x01:0) << i;
			   		if(dialog.items.get(i).selected){
			   			weekstr+= (dialog.items.get(i).name+",");
			   		}
			   	}
			   	if(weekstr.lastIndexOf(",") > -1) {
			   		weekstr = weekstr.substring(0,weekstr.length()-1);
			   	}
			   	// The mask keeps only the low eight bits, so items past index 7 drop out of week,
			   	// although their names stay in weekstr.
			   	week = week & 0xFF;
			   	Log.println("===week==="+week+"===weekstr=="+weekstr);
			   	dialog.listener.onWeekSelected(weekstr,week);
			}
		}
}
