/*
 * Relays an Activity's create, start, stop and destroy steps to listeners that register with it.
 * Listeners are held in a plain list in the order they were added. Each lifecycle callback first
 * runs the framework step through super and then calls every listener with this activity.
 */
package com.fentario.photo.clock.livewallpaper.cropp;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * An Activity that tells its listeners when it is created, started, stopped and destroyed.
 */
public class MonitoredActivity extends Activity {
    /**
     * Duplicates are allowed: a listener added twice is called twice per step.
     */
    private final ArrayList<LifeCycleListener> listeners = new ArrayList<>();

    public interface LifeCycleListener {
        void onActivityCreated(MonitoredActivity activity);

        void onActivityDestroyed(MonitoredActivity activity);

        void onActivityStarted(MonitoredActivity activity);

        void onActivityStopped(MonitoredActivity activity);
    }

    /**
     * Every method is empty, so a subclass overrides only the steps it cares about.
     */
    public static class LifeCycleAdapter implements LifeCycleListener {
        public void onActivityCreated(MonitoredActivity activity) {
        }

        public void onActivityDestroyed(MonitoredActivity activity) {
        }

        public void onActivityStarted(MonitoredActivity activity) {
        }

        public void onActivityStopped(MonitoredActivity activity) {
        }
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        listeners.add(listener);
    }

    public void removeLifeCycleListener(LifeCycleListener listener) {
        // ArrayList.remove(Object) drops only the first matching entry, so one call undoes one
        // add.
        listeners.remove(listener);
    }

    // Each loop runs over a copy, because a listener may remove itself when called.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first, so listeners see the activity after the framework has done this step.
        super.onCreate(savedInstanceState);
        for (LifeCycleListener listener : new ArrayList<>(listeners)) {
            listener.onActivityCreated(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifeCycleListener listener : new ArrayList<>(listeners)) {
            listener.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifeCycleListener listener : new ArrayList<>(listeners)) {
            listener.onActivityStopped(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifeCycleListener listener : new ArrayList<>(listeners)) {
            listener.onActivityDestroyed(this);
        }
    }
}
