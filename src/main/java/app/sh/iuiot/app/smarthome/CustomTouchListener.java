/*
 * On finger up or cancel, sends a key-up for the last touched key of the custom remote. The key is
 * looked up in the controller's key map by currentIndex. The listener returns false, so the view
 * still handles the event itself.
 */
package app.sh.iuiot.app.smarthome;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.smarthome.model.table.Key;

class CustomTouchListener implements android.view.View.OnTouchListener {
	final RCCustomActivity2 activity;
	CustomTouchListener(RCCustomActivity2 activity) {
		this.activity = activity;
	}

		public boolean onTouch(View view, MotionEvent event) {
			 if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){	
				 	System.out.println("===setOnTouchListener=is_action_down=="+activity.touchActive+"===last_view=="+activity.lastTouchedView+"==curr_click_id=="+activity.currentIndex);
	    			// Needs both an active touch and a remembered view; when the map has no key at
	    			// currentIndex, no key-up is sent.
	    			if(activity.touchActive &&  activity.lastTouchedView != null){
	    				Key uhomeKey = activity.controller.getKeyMap().get(activity.currentIndex); 
               			if(uhomeKey != null){
	    					activity. onKeyTouchUp(activity.lastTouchedView, uhomeKey);//滑动按键抬起
	    				}
	    			}	    			
             }
			 return false;
		}
	}
