/*
 * A touch listener for an ImageView that pans with one finger and pinch-zooms with two by editing
 * the image matrix. setupBitmap scales a bitmap to the target width and centres it vertically, and
 * initImage calls it only when the bitmap or target size changes. On release, the image snaps back
 * to the fit scale if zoomed out, is centred if smaller than the target, or slides to close edge
 * gaps. onTouch does nothing until initImage has stored a bitmap.
 */
package app.sh.iuiot.custom;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 多点触摸监听器
 * zoom: pinch
 * drag
 */
public class MultiPointTouchListener implements View.OnTouchListener {

	/**
	 * Notified on each first-finger ACTION_DOWN, before the matrix is touched.
	 */
	public static interface TouchStartListener{
		public void onTouchStart(View view,MotionEvent event);
	}
	
	public MultiPointTouchListener(){
	}
	
	TouchStartListener listener;
	public MultiPointTouchListener(TouchStartListener listener){
		this.listener = listener;
	}
	
	/**
	 * matrix is the working matrix written to the view at the end of onTouch. savedMatrix is a
	 * snapshot from the start of the gesture; each move rebuilds matrix from it, so offsets do not
	 * pile up.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	public static final int MODE_NONE = 0;
	public static final int MODE_PENDING = 1;
	public static final int MODE_DRAG = 2;
	public static final int MODE_ZOOM = 3;
	int mode = MODE_NONE;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Finger distance when the second finger went down; pinch scale is the current distance
	 * divided by this.
	 */
	float startSpread = 1f;
	/**
	 * Scale that makes the bitmap width equal the target width; release treats anything at or
	 * below it as zoomed out.
	 */
	float fitScale = 1f;
	float currentScale = 1.0f;
	float minWidth;// 适应屏幕最小宽度
	float minHeight;// 适应屏幕最小高度
	float targetWidth;// 目标宽度(屏幕的宽度)
	float targetHeight;// 目标高度(屏幕的高度)

	/**
	 * Does nothing unless flipHor is true. Example: a 640x480 bitmap with target 1080x1920 gives
	 * fitScale 1.6875 and a scaled height of 810, so it moves down by (1920 - 810) / 2 = 555.
	 */
	public void setupBitmap(ImageView __imageView,int targetWidth,int targetHeight,Bitmap bitmap,boolean flipHor){
		if(bitmap == null || __imageView == null) return;

		System.out.println("==initRaido====4444====");
		if(flipHor){
			System.out.println("==initRaido====555===__bitmap="+bitmap);
		
			if(bitmap != null ){
				System.out.println("==initRaido====6666===__bitmap="+bitmap);
				this.bitmap = bitmap;
				this.imageView = __imageView;
	
				float bmWidth = bitmap.getWidth();
				float bmHeight = bitmap.getHeight();
	
				this.targetWidth = targetWidth;
				this.targetHeight = targetHeight;
				matrix.reset();
				fitScale = targetWidth/bmWidth;
	
				currentScale = fitScale;
				matrix.postScale(fitScale,fitScale);
				float widthSpace = 0.0f;
				float heightSpace = (targetHeight - fitScale*bmHeight)/2.0f;
				matrix.postTranslate(widthSpace,heightSpace);
				imageView.setImageMatrix(matrix);
	
				// The fitted size; on release, a smaller width or height triggers a reset.
				minWidth = bmWidth*fitScale;
				minHeight = bmHeight*fitScale;
	
				initialWidth = bmWidth*fitScale;
				initialHeight = bmHeight*fitScale;
			}	
		}
	}
	
	Bitmap bitmap;
	ImageView imageView;
	float initialWidth = -1;
	float initialHeight = -1;
	/**
	 * Always shows the new bitmap but re-fits only when there is no usable previous bitmap, the
	 * dimensions differ, or the target size changed. Successive frames of the same size therefore
	 * keep the user's current zoom and pan.
	 */
	public void initImage(ImageView __imageView,int targetWidth,int targetHeight,Bitmap __bitmap){
		
		if(__bitmap!= null && __imageView!= null && !__bitmap.isRecycled()){
			__imageView.setImageBitmap(__bitmap);
			
			System.out.println("==initRaido====000==__width=="+targetWidth+"===__height=="+targetHeight);
		
			
			if(bitmap == null || bitmap.isRecycled() || imageView == null || 
					(bitmap != null && (bitmap.getWidth() != __bitmap.getWidth()
					|| bitmap.getHeight() != __bitmap.getHeight())) || this.targetWidth != targetWidth || this.targetHeight != targetHeight){
				System.out.println("==initRaido====111====");
				
				setupBitmap(__imageView,targetWidth,targetHeight,__bitmap,true);
				
				System.out.println("==initRaido====33333====");
				
				
			}
			System.out.println("==initRaido====2222====");
			
		}

	}	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The cast assumes the listener is attached to an ImageView.
		ImageView __imageView = (ImageView) v;
		
		if(bitmap == null || __imageView == null) return true;
		
		// Masking removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
		// finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// first Pointer down
			case MotionEvent.ACTION_DOWN:
				if(listener != null){
					listener.onTouchStart(__imageView, event);
				}
				matrix.set(__imageView.getImageMatrix());
				savedMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());
				mode = MODE_DRAG;
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				// POINTER_UP still counts the lifting finger. With two fingers down, lifting one
				// saves the matrix and sets anchorPending, so the next one-finger move re-anchors
				// to the remaining finger instead of jumping.
				if (event.getPointerCount() <= 2) {
					savedMatrix.set(matrix);
					if (event.getPointerCount() > 1){
						anchorPending = true;
						return true;
					}
					float[] values = new float[9];
					
					matrix.set(__imageView.getImageMatrix());
					matrix.getValues(values);
					android.graphics.Rect r = __imageView.getDrawable().getBounds();
					// Matrix value indices: 0 and 4 are the x and y scale, 2 and 5 the x and y
					// translation.
					float picX = values[2];
					float currentScale = values[0];
					float picHeight = r.height()*values[4];
					float picWidth = r.width()*values[0];
					float picRight = picX + picWidth;
					float picY = values[5];
					float picBottom = picY+picHeight;
					// Zoomed out to the fit scale or below resets to the fitted layout;
					// setupBitmap applies the matrix itself, and the return below skips the final
					// setImageMatrix.
					if(values[0] <= fitScale || picWidth <= minWidth || picHeight <= minHeight){
						// 缩放不大于适应比例时恢复初始显示
						__imageView.getImageMatrix().reset();
						setupBitmap(__imageView,(int)targetWidth,(int)targetHeight,bitmap,true);
					}else{
						// Example: targetWidth 1080 and picWidth 1200, but picHeight 900 below
						// targetHeight 1920, translates by (-60, 510) at the current scale,
						// centring both axes.
						if(picWidth < targetWidth || picHeight < targetHeight){
							//图片宽度小于屏幕宽度使图片居中
							matrix.reset();
							matrix.postScale(currentScale, currentScale);
							float offsetX = (targetWidth-picWidth)/2f;
							float offsetY = (targetHeight-picHeight)/2;
							matrix.postTranslate(offsetX,offsetY);
						}else{
							float dx = 0;
							float dy = 0;
							//如果左边有间隙，滚动动画使图片填充
							if(picX > 0){
								dx = -picX;
							}
							//如果右边有间隙，滚动动画使图片填充
							else if(picRight < targetWidth){
								dx = targetWidth - picRight;
							}
							//如果顶部有间隙，滚动动画使图片填充
							if(picY > 0){
								dy = -picY;
							}
							//如果底部有间隙，滚动动画使图片填充
							else if(picBottom < targetHeight){
								dy = targetHeight - picBottom;
							}
							
							matrix.postTranslate(dx, dy);
						}
						mode = MODE_NONE;
						// Breaking, not returning, sends the adjusted matrix to setImageMatrix
						// below.
						break;
					}
				}
				return true;
				
			case MotionEvent.ACTION_MOVE:
				// The number of pointers is checked again on every move, so lifting a finger
				// mid-gesture switches from zooming back to panning.
				if (event.getPointerCount() == 1) {
					mode = MODE_DRAG;
				} else if (event.getPointerCount() > 1) {
					mode = MODE_ZOOM;
				}

				if (mode == MODE_DRAG) {
					if(anchorPending){
						anchorPending = false;
						startPoint.set(event.getX(0), event.getY(0));
					}
					if (mode == MODE_DRAG) {
						matrix.set(savedMatrix);
						// The translation is always measured from startPoint against the saved
						// matrix, not added to the previous move.
						matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
					}
				} else if (mode == MODE_ZOOM) {
					if (mode == MODE_ZOOM) {
						float endSpread = computeSpacing(event);
						// Spreads of 10 px or less are ignored, so near-touching fingers cannot
						// produce extreme scales. Example: startSpread 200 and endSpread 300 scale
						// by 1.5 about the midpoint.
						if (endSpread > 10f) {
							matrix.set(savedMatrix);
							float scale = (endSpread / startSpread);
							matrix.postScale(scale,scale, midPoint.x, midPoint.y);
						}
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Zoom begins only when exactly two fingers are down and far enough apart; the
				// matrix and midpoint are captured at that moment.
				if (event.getPointerCount() == 2) {
					startSpread = computeSpacing(event);
					if (startSpread > 10f) {
						savedMatrix.set(matrix);
						computeMidPoint(midPoint, event);
						mode = MODE_ZOOM;
					}
				}
				break;
			default:
				break;
		}

		__imageView.setImageMatrix(matrix);

		return true;
	}

	public float computeSpacing(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1; the event must hold at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Set when the second-to-last finger lifts; the next one-finger move consumes it to reset
	 * startPoint.
	 */
	boolean anchorPending;
	public void computeMidPoint(PointF midPoint, MotionEvent event) {
		midPoint.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
	}

}
