/*
 * A RelativeLayout that hands every touch event dispatched to it, including those headed for its
 * children, to an optional listener before normal dispatch. The listener only observes: the return
 * value always comes from the standard dispatch, so it cannot consume or block events.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class IPCVideoLayout extends RelativeLayout{
	TouchEventListener touchEventListener;
	
	public IPCVideoLayout(Context context) {
		super(context);
	}
	
	public IPCVideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public IPCVideoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		System.out.println("====IPCVideoLayout==onInterceptTouchEvent===");
		if(touchEventListener != null){
			touchEventListener.onEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		
		return super.onInterceptTouchEvent(ev);
	}
	
	public interface TouchEventListener{
		public void onEvent(MotionEvent ev);
	}

	/**
	 * Passing null stops the reporting; dispatch then behaves as in a plain RelativeLayout.
	 */
	public void setTouchEventListener(TouchEventListener touchEventListener) {
		this.touchEventListener = touchEventListener;
	}
	
}
