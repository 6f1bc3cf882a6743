/*
 * Shows an arrow indicator in a frame that slides in and out and can flip its arrow. The
 * constructor picks bottom or top slide animations and background from the mode, rotating the
 * arrow image 180 degrees for PULL_FROM_END, and registers itself as listener on both slide
 * animations so visibility follows them. Two separate 150 ms rotations flip only the inner arrow
 * image and have no listener.
 */
package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import app.sh.iuiot.R;

@SuppressLint("ViewConstructor")
public class c extends FrameLayout implements Animation.AnimationListener {

	/**
	 * Duration in milliseconds of each arrow rotation.
	 */
	static final int a = 150;

	private ImageView d;

	private Animation b_3;
	private Animation c;
	private final Animation f;
	private final Animation e;

	public c(Context context, PullToRefreshBase.b mode) {
		super(context);

		d = new ImageView(context);
		Drawable arrowD = getResources().getDrawable(R.drawable.indicator_arrow);
		d.setImageDrawable(arrowD);

		int padding = getResources().getDimensionPixelSize(R.dimen.indicator_internal_padding);
		d.setPadding(padding, padding, padding, padding);

		addView(d);

		int inAnimResId, outAnimResId;
		switch (mode) {
            case PULL_FROM_END:
                inAnimResId = R.anim.slide_in_from_bottom;
                outAnimResId = R.anim.slide_out_to_bottom;
                setBackgroundResource(R.drawable.indicator_bg_bottom);

                // Rotate Arrow Image
                d.setScaleType(ImageView.ScaleType.MATRIX);
                Matrix matrix = new Matrix();
                // Rotation is about the drawable's intrinsic centre, so a 40 by 40 drawable turns
                // about (20, 20) and stays in place.
                matrix.setRotate(180, arrowD.getIntrinsicWidth() / 2f, arrowD.getIntrinsicHeight() / 2f);
                d.setImageMatrix(matrix);
                break;
			default:
                inAnimResId = R.anim.slide_in_from_top;
                outAnimResId = R.anim.slide_out_to_top;
                setBackgroundResource(R.drawable.indicator_bg_top);
                break;
		}

        b_3 = AnimationUtils.loadAnimation(context, inAnimResId);
        b_3.setAnimationListener(this);
        c = AnimationUtils.loadAnimation(context, outAnimResId);
        c.setAnimationListener(this);

        LinearInterpolator interpolator = new LinearInterpolator();
		e = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
		        Animation.RELATIVE_TO_SELF, 0.5f);
		e.setInterpolator(interpolator);
		e.setDuration(a);
		// setFillAfter keeps the arrow at its final angle once the rotation ends instead of
		// snapping back.
		e.setFillAfter(true);

		f = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
		        Animation.RELATIVE_TO_SELF, 0.5f);
		f.setInterpolator(interpolator);
		f.setDuration(a);
		f.setFillAfter(true);
	}

	/**
	 * While an animation is attached, only the slide-in counts as shown, so a frame still sliding
	 * out returns false although visible; otherwise visibility decides.
	 */
	public final boolean a() {
		final Animation currentAnim = getAnimation();
		boolean returnValue;

		if (currentAnim != null) {
			returnValue = b_3 == currentAnim;
		} else {
			returnValue = getVisibility() == View.VISIBLE;
		}

		return returnValue;
	}

	public void b() {
		startAnimation(c);
	}

	/**
	 * Clearing the arrow's rotation first resets a flipped arrow to its base pose before the frame
	 * slides in.
	 */
	public void c() {
		d.clearAnimation();
		startAnimation(b_3);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
        // Only the slide-out hides the frame, and it also resets the arrow; clearAnimation
        // detaches the finished animation so a() falls back to visibility.
        if (animation == c) {
            d.clearAnimation();
            setVisibility(View.GONE);
        } else if (animation == b_3) {
            setVisibility(View.VISIBLE);
        }
        clearAnimation();
    }

	@Override
	public void onAnimationRepeat(Animation animation) {
		// NO-OP
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Needed because the frame may be GONE when the slide-in starts; otherwise it would
		// animate unseen.
		setVisibility(View.VISIBLE);
	}

	/**
	 * Flips the arrow to -180 degrees; e() turns it back from -180 to 0.
	 */
	public void d(){
		d.startAnimation(e);
	}
	
	public void e(){
		d.startAnimation(f);
	}
}
