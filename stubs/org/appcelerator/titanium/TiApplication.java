// Stand-in for Titanium's TiApplication: the app, its properties, and the activity that is
// current (the one last resumed, in the foreground until it pauses).
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the last resumed activity statically and clears it only when that activity is destroyed,
 * so a paused activity stays current.
 */
public class TiApplication extends Application implements Application.ActivityLifecycleCallbacks
{
	private static TiApplication instance;
	private static Activity currentActivity;
	private static boolean inForeground;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		currentActivity = null;
		inForeground = false;
		registerActivityLifecycleCallbacks(this);
	}

	public static TiApplication getInstance()
	{
		return instance;
	}

	public static Activity getAppCurrentActivity()
	{
		return currentActivity;
	}

	public static boolean isCurrentActivityInForeground()
	{
		return inForeground;
	}

	public TiProperties getAppProperties()
	{
		return new TiProperties(this);
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		currentActivity = activity;
		inForeground = true;
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
		inForeground = false;
	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{
		if (activity == currentActivity) {
			currentActivity = null;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle state) {}

	@Override
	public void onActivityStarted(Activity activity) {}

	@Override
	public void onActivityStopped(Activity activity) {}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
}
