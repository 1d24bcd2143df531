/*
 * Hosts a request manager for a screen and relays the fragment's lifecycle to it. Start, stop and
 * destroy callbacks go to the held lifecycle object, and low-memory callbacks go to the request
 * manager once one has been set. On attach, each fragment looks up the fragment the retriever
 * returns for its activity's fragment manager and registers with it as a child. It unregisters on
 * detach, which gives a one-level tree of fragments per activity.
 */
package com.fentanor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bumptech.glide.RequestManager;

import java.util.HashSet;

public class RequestManagerFragment extends Fragment {
    /**
     * Receives every start, stop and destroy callback, so anything registered on it follows this
     * fragment's visibility and teardown.
     */
    private final ActivityFragmentLifecycle lifecycle;
    /**
     * Holds the fragments that registered with this one in onAttach. Being a set, a repeated
     * registration adds nothing.
     */
    private final HashSet<RequestManagerFragment> childFragments = new HashSet<>();
    private final RequestManagerTreeNode fragmentTreeNode = new EmptyTreeNode();
    /**
     * Stays null until setRequestManager is called, so the low-memory callback checks for null
     * before forwarding.
     */
    private RequestManager requestManager;
    private RequestManagerFragment parentFragment;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one supplies
     * a fresh lifecycle.
     */
    public RequestManagerFragment() {
        this(new ActivityFragmentLifecycle());
    }

    @SuppressLint({"ValidFragment"})
    public RequestManagerFragment(ActivityFragmentLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    private void registerChild(RequestManagerFragment fragment) {
        this.childFragments.add(fragment);
    }

    private void unregisterChild(RequestManagerFragment fragment) {
        this.childFragments.remove(fragment);
    }

    public RequestManager getRequestManager() {
        return this.requestManager;
    }

    public RequestManagerTreeNode getFragmentTreeNode() {
        return this.fragmentTreeNode;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Asks the retriever for the fragment tied to this activity's support fragment manager. If
        // the answer is a different fragment, this one becomes its child. If it is this fragment
        // itself, it does not register with itself.
        this.parentFragment = RequestManagerRetriever.getInstance().getRequestManagerFragment(this.getActivity().getSupportFragmentManager());
        if(this.parentFragment != this) {
            this.parentFragment.registerChild(this);
        }

    }

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    ActivityFragmentLifecycle getFragmentLifecycle() {
        return this.lifecycle;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only a fragment that went through onAttach has a parent set. Clearing it afterwards
        // makes a second detach do nothing.
        if(this.parentFragment != null) {
            this.parentFragment.unregisterChild(this);
            this.parentFragment = null;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        this.lifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.lifecycle.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // A low-memory event that arrives before any request manager is set is ignored.
        if(this.requestManager != null) {
            this.requestManager.onLowMemory();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.lifecycle.onDestroy();
    }

    /**
     * Declares no members of its own, and is returned as this fragment's tree node.
     */
    private class EmptyTreeNode implements RequestManagerTreeNode {
    }
}
