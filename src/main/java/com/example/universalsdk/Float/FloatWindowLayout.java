/*
 * Base FrameLayout for a window added through WindowManager; it moves itself by editing its
 * WindowManager.LayoutParams and calling updateViewLayout. onInterceptTouchEvent records where a
 * touch starts and takes over the gesture only after it passes the touch slop, so taps still reach
 * the child. onTouchEvent then drags by raw-coordinate deltas and, on release, slides to the
 * nearer side when stickySide is true. A background loop dims and half-hides the float image every
 * four seconds while the window rests exactly on an edge, and touchMove restores it. Subclasses
 * supply uniqueStr and stickySide.
 */
package com.example.universalsdk.Float;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Float.View.FloatImage;

import java.math.BigDecimal;

public abstract class FloatWindowLayout extends FrameLayout {
	public abstract String uniqueStr();
	public abstract Boolean stickySide();

	/**
	 * lastX and lastY hold the previous raw point, so each move applies only the delta. downX and
	 * downY hold the gesture's start point for the slop test.
	 */
	private Float lastX=0.0f;
	private Float lastY=0.0f;
	private Float downX=0.0f;
	private Float downY=0.0f;
	private Boolean startMove =false;
	private ValueAnimator animator=null;
	private Boolean isAddToWindowManager =false;

	public Boolean getAddToWindowManager() {
		return isAddToWindowManager;
	}

	public void setAddToWindowManager(Boolean addToWindowManager) {
		isAddToWindowManager = addToWindowManager;
	}

	/**
	 * heightMax is the display height minus the ball size, for example 1920 - 140 = 1780. y is an
	 * offset from the vertical center, because of the gravity set in FloatWindowUtils. Percent 75
	 * gives +445 and 20 gives -534. At 0 the offset is -890, which puts the ball's top edge on the
	 * top of the screen. If the view is not attached, updateViewLayout throws; that exception is
	 * ignored, but params still keep the new y. If no params exist yet, nothing happens.
	 */
	public void setPosition(float percent) {
		//y以屏幕垂直中心为原点,percent为50时悬浮球居中
		int heightMax=(int) (((WindowManager) getContext()
				.getSystemService(getContext().WINDOW_SERVICE)).getDefaultDisplay().getHeight()-
				CommonStatus.getInstance().getSdkResources().getUniversalFloat()*0.14);
		int heightPosition=0;
		if (percent<50) {
			heightPosition
					= -(int) ((50 - percent) / 100 * heightMax);
		}else{
			heightPosition= (int) ((percent - 50) / 100 * heightMax);
		}
		Log.v("yzh","高度：："+heightMax);
		Log.v("yzh","悬浮球位置："+heightPosition);
		WindowManager.LayoutParams params =
				(WindowManager.LayoutParams) getLayoutParams();
		if (params != null) {
			params.y = heightPosition;
			try {
				((WindowManager) getContext().getSystemService(
						getContext().WINDOW_SERVICE))
						.updateViewLayout(this, params);

			}catch (Exception e){
			}

		}

	}

	/**
	 * 获取相对坐标,拖动的时候不能获取getXXX,需要使用MotionEvent的getRawXXX
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every action keeps the rest of the gesture coming here. A DOWN
		// reaches this method only when no child consumed it. onInterceptTouchEvent has just set
		// lastX and lastY, so the delta is zero and touchMove only restores the image.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchMove(event);
				break;
			case MotionEvent.ACTION_UP:
				touchCancel();
				break;
			case MotionEvent.ACTION_MOVE:
				touchMove(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				touchCancel();
				break;
			default:
				break;
		}
		return true;
	}
	private void touchMove(MotionEvent event) {
		// Requires the float image to be set in CommonStatus.
		FloatImage floatBuoy = CommonStatus.getInstance().getSdkResources().getFloatImage();
		// Undoes the 0.4 alpha and half-width shift applied by the background loop.
		if (floatBuoy.getAlpha()!=1 || floatBuoy.getTranslationX()!=0){
			floatBuoy.setAlpha(1);
			floatBuoy.setTranslationX(0);
		}
		float currentX = event.getRawX();
		float currentY = event.getRawY();
		// The deltas are truncated toward zero (3.7 becomes 3), while lastX and lastY keep the
		// exact float values.
		int dx = Float.valueOf(currentX - lastX).intValue();
		int dy = Float.valueOf(currentY - lastY).intValue();
		lastX = currentX;
		lastY = currentY;
		WindowManager.LayoutParams params =
				(WindowManager.LayoutParams) getLayoutParams();
		if (params != null) {

			params.x += dx;
			params.y +=dy;
			((WindowManager) getContext().getSystemService(
					getContext().WINDOW_SERVICE))
					.updateViewLayout(this, params);
		}
	}

	/**
	 * Compares the window's center with the screen's center. With a 1080 px screen, a 140 px width
	 * and x = 500, the center is 570, which is past 540, so the target is 940; otherwise the
	 * target is 0. It animates x over 200 ms and stops if the view detaches. The next DOWN cancels
	 * this animator in onInterceptTouchEvent.
	 */
	private void touchCancel() {
		if(!stickySide()){ return; }
		final WindowManager.LayoutParams params =
				(WindowManager.LayoutParams) getLayoutParams();
		int screenWidth = FloatWindowUtils.getInstance().getScreenWidth(getContext());
		int start = params.x;
		int end;
		//贴向距离较近的一侧屏幕边缘
		if(start+getWidth()/2 > screenWidth/2) { end=screenWidth-getWidth(); }
		else { end = 0; }
		animator = ValueAnimator.ofInt(start, end);
		animator.setDuration(200);
		// Passing the animator's own interpolator leaves the default one in place.
		animator.setInterpolator(animator.getInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.x = (Integer)animation.getAnimatedValue();
				if (!isAttachedToWindow())
				{
					animation.cancel();
					return;
				}
				((WindowManager)
						getContext().getSystemService(getContext().WINDOW_SERVICE))
						.updateViewLayout(FloatWindowLayout.this, params);
			}
		});
		animator.start();
	}

	/**
	 * 获取相对坐标
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean inter=false;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (animator != null)
					animator.cancel();
				startMove = false;
				downX = ev.getRawX();
				downY = ev.getRawY();
				lastX = ev.getRawX();
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getRawX() - downX);
				float dy = Math.abs(ev.getRawY() - downY);
				float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();


				// Once either distance exceeds the slop, returning true sends CANCEL to the child
				// and routes the later events to onTouchEvent.
				if (startMove || dx>touchSlop || dy>touchSlop) { inter = true; }//从而进入onTouchEvent();

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startMove = false;
				break;
			default:
				break;
		}
		return inter;
	}
	/**
	 * Divides through BigDecimal built from the decimal strings of the operands and rounds half up
	 * to scale digits, so div(1, 3, 2) gives 0.33. A negative scale throws
	 * IllegalArgumentException, and v2 = 0 throws ArithmeticException.
	 */
	private double div(double v1, double v2, int scale) {
		if (scale < 0) { throw new IllegalArgumentException("The scale must be a positive integer or zero"); }
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Starts a loop that never ends. Every 4 s, if a float image exists, it goes to the UI thread
	 * and checks the window's x. At exactly 0 the image gets alpha 0.4 and shifts left by half its
	 * width (140 px gives -70). When its right side lands exactly on the screen width, it shifts
	 * right instead.
	 */
	public FloatWindowLayout(Context context) {
		super(context);
		//每四秒将贴边的悬浮球半透明并隐藏一半
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true){
					try{
						// An InterruptedException is swallowed and the loop keeps running.
						Thread.sleep(4000);
						if (CommonStatus.getInstance().getSdkResources().getFloatImage() != null){
							final FloatImage floatBuoy = CommonStatus.getInstance().getSdkResources().getFloatImage();
							((Activity)CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									WindowManager.LayoutParams params =
											(WindowManager.LayoutParams) getLayoutParams();
									if (params != null) {
										int width = FloatWindowUtils.getInstance().getScreenWidth(getContext());
										if(params.x==0){
											floatBuoy.setAlpha(0.4f);
											floatBuoy.setTranslationX(-(floatBuoy.getWidth()>>1));
										}else if (params.x+floatBuoy.getWidth()==width) {
											floatBuoy.setAlpha(0.4f);
											floatBuoy.setTranslationX((floatBuoy.getWidth()>>1));
										}
									}
								}
							});
						}

					}catch (InterruptedException e){

					}
				}

			}
		}
		).start();
	}
}
