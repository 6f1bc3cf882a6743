package app.sh.iuiot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers: scaling, the round head picture, grey (disabled) icons and sizes of drawables.
 */
public class ImageUtils {

	/** Scales the bitmap to width x height; null stays null. */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		return scaleBitmap(bitmap, width, height);
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return scaleBitmap(bitmap, width, height);
	}

	/** Scales the bitmap and mirrors it left to right (the right-hand curtain). */
	public static Bitmap scaleRightBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(-(float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap scaleRightHalfBitmap(Bitmap bitmap, int width, int height) {
		return scaleRightBitmap(bitmap, width, height);
	}

	/** Crops the bitmap to its centre square and draws it as a circle (head pictures). */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect src = new Rect(left, top, left + side, top + side);
		Rect dst = new Rect(0, 0, side, side);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawOval(new RectF(dst), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	public static Bitmap toAvatarBitmap(Bitmap bitmap) {
		return toRoundBitmap(bitmap);
	}

	public static Bitmap toHeadBitmap(Bitmap bitmap) {
		return toRoundBitmap(bitmap);
	}

	public static Bitmap processBitmap(Bitmap bitmap) {
		return toRoundBitmap(bitmap);
	}

	/** A grey copy of the drawable, for devices that are off line or scenes that are disabled. */
	public static Drawable toGrayscale(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		Drawable grey = drawable.getConstantState() != null
				? drawable.getConstantState().newDrawable().mutate() : drawable.mutate();
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		grey.setColorFilter(new ColorMatrixColorFilter(matrix));
		return grey;
	}

	public static Drawable convertDrawable(Drawable drawable) {
		return toGrayscale(drawable);
	}

	/** {width, height} of a drawable resource in pixels. */
	public static int[] getImageSize(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		if (drawable == null) {
			return null;
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if ((width <= 0 || height <= 0) && drawable instanceof BitmapDrawable
				&& ((BitmapDrawable) drawable).getBitmap() != null) {
			width = ((BitmapDrawable) drawable).getBitmap().getWidth();
			height = ((BitmapDrawable) drawable).getBitmap().getHeight();
		}
		return new int[] { width, height };
	}

	public static int[] computeIconSizes(Context context, int resId) {
		return getImageSize(context, resId);
	}

	/** Decodes a picture file, sampled down so it is no larger than about maxWidth x maxHeight. */
	public static Bitmap decodeScaledBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (maxWidth > 0 && maxHeight > 0) {
			while (options.outWidth / (sample * 2) >= maxWidth
					&& options.outHeight / (sample * 2) >= maxHeight) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
