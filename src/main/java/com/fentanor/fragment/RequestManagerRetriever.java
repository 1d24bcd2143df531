/*
 * Hands out one shared retriever, which finds the RequestManagerFragment tagged with TAG in a
 * FragmentManager and adds a new one when none is found.
 */
package com.fentanor.fragment;

import android.support.v4.app.FragmentManager;

public class RequestManagerRetriever {
    private static final String TAG = "com.fentanor.fragment";
    private static final RequestManagerRetriever INSTANCE = new RequestManagerRetriever();

    public static RequestManagerRetriever getInstance() {
        return INSTANCE;
    }

    RequestManagerFragment getRequestManagerFragment(FragmentManager fm) {
        RequestManagerFragment fragment = (RequestManagerFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestManagerFragment();
            // commitAllowingStateLoss lets the add proceed even after the host's state has been
            // saved.
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        return fragment;
    }
}
