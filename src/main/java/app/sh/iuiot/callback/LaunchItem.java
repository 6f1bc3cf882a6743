/*
 * Holds an activity's class name, title and order for a launcher entry. bindClick wires a view so
 * that a click calls launchActivity, which loads the class by name and starts it with an explicit
 * Intent.
 */
package app.sh.iuiot.callback;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.sh.iuiot.CallbackSource;

public class LaunchItem {
	
	private Context context;
	public String className;
	public int order;
	private View view;
	public String title;
	private int width;
	private int height;
	private int padding;
	private float startX;
	private float startY;
	private CallbackSource callback;
	
	public LaunchItem(Context context, String className, int order, String title, CallbackSource callback){
		this.className = className;
		this.context = context;
		this.order = order;
		this.title = title;
		this.callback = callback;
	}	
	
	public void launchActivity(){
		Intent intent = new Intent();//将要启动的Activity放到Intent做参数
		
    	try {
    		// className must be fully qualified; a missing class, an undeclared activity or any
    		// other start failure is printed and swallowed, so the click then does nothing.
    		intent.setClass(context, Class.forName(className));
        	context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	
    /**
     * Each call attaches a new listener that holds this item.
     */
    public void bindClick(View view) {
    	view.setOnClickListener(new LaunchClickListener(this));
    }
    
   
}
