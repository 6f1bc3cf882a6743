/*
 * Slides a LinearLayout child in or out by animating its bottom margin. A view at margin 0 moves
 * to minus its height and is hidden at the end; a view at any other margin returns to 0 and stays
 * visible.
 */
package app.sh.iuiot.custom;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 动态显示布局的动画
 */
public class SlideAnimation extends Animation {
	
	private LinearLayout.LayoutParams layoutParams;
	private View view;

	private int startMargin;
	private int endMargin;
	private boolean hideWhenDone = false;
	private boolean done = false;
	
	/**
	 * 初始化视图显示动画
	 * @param view 需要动画的视图
	 * @param duration 动画运行多少时间毫秒
	 */
	public SlideAnimation(View view, int duration) {
		setDuration(duration);
		
		this.view = view;
		
		layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
		hideWhenDone = layoutParams.bottomMargin == 0;
		startMargin = layoutParams.bottomMargin;
		// The view must already be laid out: with a height of 0 the end margin is also 0 and
		// nothing moves.
		endMargin = startMargin == 0 ? (0 - view.getHeight()) : 0;

		view.setVisibility(View.VISIBLE);
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation#applyTransformation(float, android.view.animation.Transformation)
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		if (interpolatedTime < 1.0f) {
			// For a view 200 high starting at margin 0, halfway through gives a margin of -100.
			layoutParams.bottomMargin = startMargin
					+ (int) ((endMargin - startMargin) * interpolatedTime);
			view.requestLayout();
		} else if (!done) {
			layoutParams.bottomMargin = endMargin;
			view.requestLayout();

			if (hideWhenDone)
				view.setVisibility(View.GONE);
			
			// The flag makes the exact end margin and the hiding apply only once, even if the
			// final frame repeats.
			done = true;
		}
	}
	
}
