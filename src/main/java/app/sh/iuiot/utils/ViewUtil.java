/*
 * Provides helpers for view sizes, screen sizes and resources keyed by device code. The measure
 * methods run an unconstrained measure pass, so a view reports the size it wants before layout.
 * The screen methods read DisplayMetrics either through an Activity's display or through a
 * Context's resources. The rest map an integer device code to a drawable, a resource id or a count
 * through switch tables, and the remaining public methods delegate to these under other names.
 */
package app.sh.iuiot.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import app.sh.iuiot.R;

public class ViewUtil {
	/**
	 * UNSPECIFIED with size 0 lets the view take any size, so the result is the width it wants
	 * rather than its laid-out width; the call also overwrites the view's stored measured size.
	 */
	public static int measureWidth(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		// Logs the two spec values, not the measured size.
		Log.println("getWidth()===w==" + w+"==h=="+h);
		return view.getMeasuredWidth();
	}

	public static int measureHeight(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}
	
	/**
	 * Runs the same pass as measureWidth and measureHeight, but one measure call fills both
	 * values: index 0 is the width and index 1 the height.
	 */
	public static int[] measureSize(View view) {
		int[] measuredSize = new int[2];
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		measuredSize[0] = view.getMeasuredWidth();
		measuredSize[1] = view.getMeasuredHeight();
		return measuredSize;
	}
	
	/**
	 * Needs an Activity because it reads the window's default display.
	 */
	public static int getScreenHeight(Activity act){
		int height=0;
		DisplayMetrics dm=new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.println("=====window's width===="+dm.widthPixels+"=======height===="+dm.heightPixels);
		height=dm.heightPixels;
		return height;
	}
	
	public static int getScreenWidth(Activity act){
		int width=0;
		DisplayMetrics dm=new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width=dm.widthPixels;
		return width;
	}
	
	/**
	 * Reads the Context's resource metrics, so it works without an Activity.
	 */
	public static int getDisplayWidth(Context context){
		int mWidth=0;
		DisplayMetrics dm=new DisplayMetrics();
		dm=context.getResources().getDisplayMetrics();
		mWidth=dm.widthPixels;
		return mWidth;
	}
	public static int getDisplayHeight(Context context){
		int mWidth=0;
		DisplayMetrics dm=new DisplayMetrics();
		dm=context.getResources().getDisplayMetrics();
		mWidth=dm.heightPixels;
		return mWidth;
	}
	
	public static Drawable getIconDrawable(Context context,int sysLogo){
		return getSwitchIcon(context,sysLogo,0);
	}
	
	/**
	 * Starts from ic_scene_custom, which is also what any unlisted code returns.
	 */
	public static Drawable getSwitchIcon(Context context,int sysLogo,int onOff){
		Drawable d=context.getResources().getDrawable(R.drawable.ic_scene_custom);
		// Codes grouped under the same case labels share a drawable; for example, 2, 8 and 11 all
		// give ic_switch_2.
		switch(sysLogo){
		case 1:
		case 7:
		case 10:
			d=context.getResources().getDrawable(R.drawable.ic_switch_1);
			break;
		case 2:
		case 8:
		case 11:
			d=context.getResources().getDrawable(R.drawable.ic_switch_2);
			break;
		case 3:
		case 9:
		case 12:
			d=context.getResources().getDrawable(R.drawable.ic_switch_3);
			break;
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
			d=context.getResources().getDrawable(R.drawable.ic_scene_switch);
			break;
		case 33:
		case 34:
		case 35:
			d=context.getResources().getDrawable(R.drawable.ic_curtain);
			break;
		case 49:
			// onOff matters only here: 1 picks the open-door drawable and any other value picks
			// the closed one, so getIconDrawable, which passes 0, always shows closed.
			d = onOff == 1 ? context.getResources().getDrawable(
					R.drawable.ic_door_open)
					: context.getResources().getDrawable(
							R.drawable.ic_door_close);// 门磁
			break;
		case 50:
			d=context.getResources().getDrawable(R.drawable.ic_smoke_detector);//烟感
			break;
		case 51:
			d=context.getResources().getDrawable(R.drawable.ic_ssh);
			break;
		case 52:
			d=context.getResources().getDrawable(R.drawable.ic_air_detector);//空气检测
			break;
		case 56:
			d=context.getResources().getDrawable(R.drawable.ic_door_lock);//智能门锁
			break;
		case 57:
			d=context.getResources().getDrawable(R.drawable.ic_human_induction_alarm);
			break;
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
			d=context.getResources().getDrawable(R.drawable.ic_outlet);//插座
			break;
		case 80:
			d=context.getResources().getDrawable(R.drawable.ic_single_switch_1);
			break;
		case 81:
			d=context.getResources().getDrawable(R.drawable.ic_single_switch_2);
			break;
		case 82:
			d=context.getResources().getDrawable(R.drawable.ic_single_switch_3);
			break;
		case 88:
			d=context.getResources().getDrawable(R.drawable.ic_ri60);
			break;
		case 89:
			d=context.getResources().getDrawable(R.drawable.ic_mechanical);
			break;
		case 90:
			d=context.getResources().getDrawable(R.drawable.ic_push_window);
			break;
		case 91:
			d=context.getResources().getDrawable(R.drawable.ic_sweeper);
			break;
		case 92:
			d=context.getResources().getDrawable(R.drawable.ic_rf_ir);
			break;
		case 224:
			d=context.getResources().getDrawable(R.drawable.ic_ir60);
			break;
		case 225:
		case 226:
			d=context.getResources().getDrawable(R.drawable.ic_main_camera);// 摄像头
			break;
		case 252:
			d=context.getResources().getDrawable(R.drawable.ic_ir_relay);
			break;
		default:
			d=context.getResources().getDrawable(R.drawable.ic_scene_custom);
			break;
		}
		return d;
	}
	
	/**
	 * Uses a separate table that returns a resource id rather than a Drawable, and the same code
	 * can map differently: 1 gives ic_device_aircondition here but ic_switch_1 in getSwitchIcon.
	 * Unlisted codes give ic_scene_custom.
	 */
	public static int getDeviceIconRes(int sysLogo){
		int resId=R.drawable.ic_scene_custom;
		switch (sysLogo) {
		case 1:
			resId=R.drawable.ic_device_aircondition;
			break;
		case 2:
			resId=R.drawable.ic_device_tv;
			break;
		case 3:
			resId=R.drawable.ic_device_stb;
			break;
		case 4:
			resId=R.drawable.ic_device_dvd;
			break;
		case 5:
			resId=R.drawable.ic_device_sound;
			break;
		case 6:
			resId=R.drawable.ic_device_fan;
			break;
		case 7:
			resId=R.drawable.ic_device_projector;
			break;
		case 15:
			resId=R.drawable.ic_device_sweeper;
			break;
		case 80:
			resId=R.drawable.ic_single_switch_1;
			break;
		case 81:
			resId=R.drawable.ic_single_switch_2;
			break;
		case 82:
			resId=R.drawable.ic_single_switch_3;
			break;
		default:
			break;
		}
		return resId;
	}
	
	/**
	 * Looks up a count for each code: 3 gives 3, 68 gives 4, and any unlisted code, such as 49,
	 * gives 0.
	 */
	public static int getChannelCount(int sysLogo){
		int count=0;
		switch(sysLogo){
		case 1:
		case 7:
		case 10:
		case 23:
		case 26:
		case 56:
		case 65:
		case 71:
		case 72:
		case 80:
		case 89:
		case 90:
		case 91:
			count=1;
			break;
		case 2:
		case 8:
		case 11:
		case 24:
		case 27:
		case 66:
		case 81:
			count=2;
			break;
		case 3:
		case 9:
		case 12:
		case 25:
		case 28:
		case 67:
		case 82:
			count=3;
			break;
		case 4:
		case 68:
			count=4;
			break;
		case 5:
		case 69:
			count=5;
			break;
		case 6:
		case 70:
			count=6;
			break;
		}
		return count;
	}

	/**
	 * Returns the same result as getIconDrawable, so code 49 always gets the closed drawable.
	 */
	public static Drawable getDeviceIcon(Context context, int sysLogo) {
		return getIconDrawable(context, sysLogo);
	}

	public static Drawable getDeviceDrawable(Context context, int sysLogo) {
		return getIconDrawable(context, sysLogo);
	}

	/**
	 * The byte state widens to int, so a state of 1 shows the open door for code 49.
	 */
	public static Drawable getDeviceStateIcon(Context context, int sysLogo, byte state) {
		return getSwitchIcon(context, sysLogo, state);
	}

	public static int getIconResource(int sysLogo) {
		return getDeviceIconRes(sysLogo);
	}

	/**
	 * Both getRouteCount and getSwitchCount return getChannelCount unchanged.
	 */
	public static int getRouteCount(int sysLogo) {
		return getChannelCount(sysLogo);
	}

	public static int getSwitchCount(int sysLogo) {
		return getChannelCount(sysLogo);
	}
}
