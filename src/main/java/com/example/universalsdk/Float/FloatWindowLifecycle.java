/*
 * Follows the foreground activity to keep the float window on its window. On resume it stores the
 * activity weakly, publishes it to UserCenterDialog.context, and binds the float window to the
 * decor view's window token; if there is no token yet, it waits one global layout pass. On pause
 * it unbinds. The other callbacks are empty.
 */
package com.example.universalsdk.Float;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.example.universalsdk.UserCenter.UserCenterDialog;

import java.lang.ref.WeakReference;

public class FloatWindowLifecycle implements Application.ActivityLifecycleCallbacks {

	/**
	 * Both are weak references, so holding them does not keep an activity or listener alive.
	 * weakGlobalListener lets a later resume remove a listener that is still pending.
	 */
	private WeakReference<Activity> weakReference=null;
	private WeakReference<ViewTreeObserver.OnGlobalLayoutListener> weakGlobalListener=null;
	@Override
	public void onActivityResumed(final Activity activity) {
		weakReference=new WeakReference<>(activity);
		Log.v("wanNengTest","resumedactivity"+activity.getLocalClassName());
		UserCenterDialog.context=weakReference.get();
		Log.v("wanNengTest","页面Resumed");


		final View decorView = activity.getWindow().getDecorView();
		ViewTreeObserver decorViewTreeObserver = decorView.getViewTreeObserver();

		//有窗口口令的界面
		if (decorView.getWindowToken() != null)
		{
			FloatWindowUtils.getInstance().bindFloatWindow(activity, decorView.getWindowToken());
			// Removes the pending listener from an earlier resume, if any, from this decor view's
			// observer, because the token is already available.
			if (weakGlobalListener != null) {
				decorViewTreeObserver.removeOnGlobalLayoutListener(weakGlobalListener.get());
			}
		}
		//没有窗口口令，加上监听后存在
		else
		{
			// The token appears only once the window is attached. The listener waits for one
			// layout pass, binds if the token is there and this activity is still the resumed one,
			// and then removes itself either way.
			ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (weakReference.get() == activity && activity.getWindow().getDecorView().getWindowToken() != null)
					{
						FloatWindowUtils.getInstance().bindFloatWindow(activity, activity.getWindow().getDecorView().getWindowToken());
					}

					decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			};
			decorViewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
			weakGlobalListener=new WeakReference<>(globalLayoutListener);
		}

	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Unbinding here and binding in onActivityResumed keeps the float window attached only to
		// the resumed activity's window.
		FloatWindowUtils.getInstance().unbindFloatWindow(activity);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {
	}



	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

}
