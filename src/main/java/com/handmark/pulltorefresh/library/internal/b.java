package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import app.sh.iuiot.R;

@SuppressLint("ViewConstructor")
public class b extends d {

	static final int a = 150;

    private final Animation h_3, i;

    /**
     * PULL_FROM_START rotates to -180, any other mode to 180. The reverse animation starts at that
     * same angle and returns to 0. Both run for a (150 ms) and hold their end state.
     */
    public b(Context context, PullToRefreshBase.b mode, PullToRefreshBase.h scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        int rotateAngle = mode == PullToRefreshBase.b.PULL_FROM_START ? -180 : 180;

		h_3 = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f,
		        Animation.RELATIVE_TO_SELF, 0.5f);
		h_3.setInterpolator(c);
		h_3.setDuration(a);
		h_3.setFillAfter(true);

		i = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f,
		        Animation.RELATIVE_TO_SELF, 0.5f);
		i.setInterpolator(c);
		i.setDuration(a);
		i.setFillAfter(true);
	}

    @Override
    protected void b(Drawable imageDrawable) {
		if (null != imageDrawable) {

            final int dHeight = imageDrawable.getIntrinsicHeight();
            final int dWidth = imageDrawable.getIntrinsicWidth();

            
			/*
			 * We need to set the width/height of the ImageView so that it is
			 * square with each side the size of the largest drawable dimension.
			 * This is so that it doesn't clip when rotated.
			 */
			ViewGroup.LayoutParams lp = d.getLayoutParams();
			lp.width = lp.height = Math.max(dHeight, dWidth);
			d.requestLayout();

			// Now we can set the Scale Type to MATRIX
			d.setScaleType(ImageView.ScaleType.MATRIX);

			// Next we build up the transformation Matrix
			Matrix matrix = new Matrix();

			// Translate the Drawable so that it is centered within the View
			float translateX = (lp.width - dWidth) / 2f;
			// Example: a 40x60 drawable gives a 60x60 view and a translation of (10, 0). The
			// rotation is then about (30, 30).
			float translateY = (lp.height - dHeight) / 2f;
			matrix.postTranslate(translateX, translateY);

			// Rotate the Drawable to the correct position
			matrix.postRotate(p(), lp.width / 2f, lp.height / 2f);

			// Apply the Matrix to the Image View
			d.setImageMatrix(matrix);
		}
	}

    @Override
    protected void a(float scaleOfLayout) {
		// NOOP
	}

    /**
     * The reverse rotation only starts when the forward one is the current animation, so it never
     * runs from rest.
     */
    @Override
    protected void a() {
        if (h_3 == d.getAnimation()) {
            d.startAnimation(i);
        }
    }

    /**
     * Clearing first drops the rotation held by fillAfter before the view is hidden.
     */
    @Override
    protected void b() {
		d.clearAnimation();
		d.setVisibility(View.INVISIBLE);
		e.setVisibility(View.VISIBLE);
	}

    @Override
    protected void c() {
        d.startAnimation(h_3);
    }

    /**
     * This undoes b(): the held rotation is cleared and the view shown again, while e is removed
     * from layout.
     */
    @Override
    protected void d() {
		d.clearAnimation();
		e.setVisibility(View.GONE);
		d.setVisibility(View.VISIBLE);
	}

    @Override
    protected int e() {
		return R.drawable.default_ptr_flip;
	}

	/**
	 * @return Matrix rotation angle for current state and scroll direction
	 */
    private float p() {
		float angle = 0f;
        switch (f) {
            case PULL_FROM_START:
                angle = g == PullToRefreshBase.h.HORIZONTAL ? 270 : 0;
				break;
            case PULL_FROM_END:
                angle = g == PullToRefreshBase.h.HORIZONTAL ? 90 : 180;
				break;
            default:
                break;
		}
		return angle;
	}

}
