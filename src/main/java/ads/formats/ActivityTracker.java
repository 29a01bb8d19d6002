/*
 * Tracks which activity is in front by registering itself for the app's lifecycle callbacks in the
 * constructor. Start, resume and pause events record the activity, and destroying that same
 * activity clears it. Activities whose class name begins with the ads package prefix are never
 * recorded, so the last app activity stays current while one of those is shown.
 */
package ads.formats;

import androidx.annotation.Keep;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

@TargetApi(14)
@Keep
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
	private Activity currentActivity;
	private final Object lock = new Object();
	private Context context;

	public ActivityTracker(Application app, Context context) {
		app.registerActivityLifecycleCallbacks(this);
		if (context instanceof Activity) {
			setCurrentActivity((Activity) context);
		}
		this.context = context;
	}

	private void setCurrentActivity(Activity activity) {
		synchronized (lock) {
			if (!activity.getClass().getName()
					.startsWith("com.google.android.gms.ads")) {
				currentActivity = activity;
			}
		}
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		synchronized (lock) {
			// This null check keeps equals off an empty field, which is the case when nothing was
			// recorded or it was already cleared.
			if (currentActivity == null) {
				return;
			}
			if (currentActivity.equals(activity)) {
				currentActivity = null;
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		setCurrentActivity(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		setCurrentActivity(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {
		setCurrentActivity(activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

}
