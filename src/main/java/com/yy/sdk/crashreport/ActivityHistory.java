/*
 * Keeps a running text log of activity lifecycle events for the whole process. CrashReport.init
 * registers the single enum instance, and each callback funnels into add. getHistory returns a
 * copy of everything recorded so far, one "class event" line per event.
 */
package com.yy.sdk.crashreport;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public enum ActivityHistory implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    private final StringBuilder history = new StringBuilder();

    public synchronized String getHistory() {
        return history.toString();
    }

    /**
     * Both this and getHistory lock the instance, so a snapshot never contains a half-appended
     * line; creating a plain Activity appends "android.app.Activity onCreate\n".
     */
    private synchronized void add(Activity activity, String event) {
        history.append(activity.getClass().getName()).append(' ').append(event).append('\n');
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        add(activity, "onCreate");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        add(activity, "onStart");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        add(activity, "onResume");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        add(activity, "onPause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        add(activity, "onStop");
    }

    /**
     * Saving instance state adds no line to the history.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        add(activity, "onDestroy");
    }
}
