/*
 * A horizontal LinearLayout that slides in from the left by moving its left margin between minus
 * its width and 0. open and close start a SlideTask, which sleeps between steps on a background
 * thread and applies each step on the UI thread through onProgressUpdate. A SlideListener is told
 * when the margin reaches either end.
 */
package app.sh.iuiot.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 
 * 带滑动功能的layout容器
 *
 */
public class SlideLayout extends LinearLayout{

	//最大平移量
	private int maxOffset = 0;
	
	private static final int STEP_SIZE =  20;
	
	private SlideListener listener;
	public Context context;

	
	public SlideLayout(Context context,int width ,int height) {
		super(context);
		this.context = context;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,height);
		//起始位置为所有内容都隐藏在屏幕外
		lp.leftMargin = -lp.width;
		// maxOffset is the full travel distance. With a width of 300 it is 300, and the margin
		// ranges from -300 when hidden to 0 when shown.
		maxOffset = Math.abs(lp.leftMargin);
		this.setLayoutParams(lp);
		Log.println("===============width==="+width+"=========="+"height===="+height);
	}
	
	public SlideLayout(Context context,int width ,int height ,View contentView, View menuView) {
		this(context,width,height);
		addContent(menuView);
	}

	public void addContent(View contentView) {
		this.addView(contentView);
	}
	
	/**
	 * 打开滑动菜单
	 */
	public void open(){
		LinearLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
		Log.println("===================LayoutParams");
		// A margin below 0 means the layout is not fully open, so an opening slide is started.
		if(lp.leftMargin < 0){
			new SlideTask().execute(STEP_SIZE);
		}
	}
	
	/**
	 * 关闭滑动菜单
	 */
	public void close(){
		LinearLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
		// A close starts only when the margin is at 0 or above, that is, fully open.
		if(lp.leftMargin >= 0){
			new SlideTask().execute(-STEP_SIZE);
		}
	}
	
	class SlideTask extends AsyncTask<Integer, Integer, Void>{

		@Override
		protected Void doInBackground(Integer... params) {
			//计算滑动次数
			int count = maxOffset %  Math.abs(params[0])== 0 ? maxOffset / Math.abs(params[0]) : maxOffset/ Math.abs(params[0]) +1;
			//循环滑动
			for(int i = 0;i < count;i++){
				//横向滑动动画需要调用此方法。
				this.publishProgress(params);
				try {
					// The step size doubles as the delay, so with step 20 each step waits 20 ms.
					Thread.sleep( Math.abs(params[0]) );
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
			this.moveStep(values);
		}

		protected void moveStep(Integer... params){
			LinearLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
			
			//减少leftmargin
			if(params[0] < 0){
				// Clamped so the margin never moves past -maxOffset or 0.
				lp.leftMargin = Math.max(lp.leftMargin + params[0], -maxOffset);
			}else{
				//增加leftmargin
				lp.leftMargin = Math.min(lp.leftMargin + params[0], 0);
			}
			
			// The listener fires on every step whose clamped margin sits at an end, before
			// setLayoutParams applies the new margin.
			if (lp.leftMargin == 0 && listener != null ){
				listener.onOpened(SlideLayout.this);
			}else if (lp.leftMargin == -maxOffset && listener != null ){
				listener.onClosed(SlideLayout.this);
			}
			
			setLayoutParams(lp);
		}
	}
	
	public interface SlideListener{
		public void onOpened(SlideLayout slideLayout);
		public void onClosed(SlideLayout slideLayout);
	}
	
	public void setOnSlideListener(SlideListener listener){
		this.listener = listener;
	}
}
