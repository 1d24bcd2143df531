/*
 * A Glide Lifecycle that forwards package-level start, stop and destroy calls to every listener
 * added so far.
 */
package com.fentanor.fragment;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;

import java.util.HashSet;

public class ActivityFragmentLifecycle implements Lifecycle {
    /**
     * A HashSet: adding one listener twice keeps it once, and the order in which listeners are
     * called is unspecified.
     */
    private final HashSet<LifecycleListener> listeners = new HashSet<>();

    @Override
    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    void onStart() {
        for (LifecycleListener listener : listeners) listener.onStart();
    }

    void onStop() {
        for (LifecycleListener listener : listeners) listener.onStop();
    }

    void onDestroy() {
        for (LifecycleListener listener : listeners) listener.onDestroy();
    }
}
