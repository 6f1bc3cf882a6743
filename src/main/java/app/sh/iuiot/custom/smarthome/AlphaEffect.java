/*
 * Holds two alpha animations and attaches one to a view on request: fade-in from 0.4 to 1.0, and
 * fade-out from 1.0 to 0.4, which holds its final alpha. The apply methods clear any running
 * animation first. fadeOutTo and fadeInTo replace the stored animation, so later apply calls reuse
 * the new one.
 */
package app.sh.iuiot.custom.smarthome;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class AlphaEffect {
	public void applyFadeIn(View view) {
		if (view != null) {
			view.clearAnimation();
			view.setAnimation(fadeIn);
		}
	}
	
	public void applyFadeOut(View view) {
		if (view != null) {
			view.clearAnimation();
			view.setAnimation(fadeOut);
		}
	}
	
	public void clear(View view) {
	}
	
	AlphaAnimation fadeIn = new AlphaAnimation(0.4f, 1.0f);
	AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.4f);
	
	public AlphaEffect()
	{
		// Only the fade-out keeps its end alpha; the default fade-in lets the view return to its
		// own alpha when it finishes.
		fadeOut.setFillAfter(true);
	}
	
	public void fadeOutTo(View view, float to)
	{
		fadeOut = new AlphaAnimation(1.0f, to);
		fadeOut.setFillAfter(true);
		applyFadeOut(view);
	}
	
	public void fadeInTo(View view, float to)
	{
		// The replacement fade-in starts at full opacity and does not hold its end value.
		fadeIn = new AlphaAnimation(1.0f, to);
		fadeIn.setFillAfter(false);
		applyFadeIn(view);
	}
}
