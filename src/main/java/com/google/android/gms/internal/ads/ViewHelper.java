package com.google.android.gms.internal.ads;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's own shared helpers for lists and animations. Not part of the ads SDK.
 */
public class ViewHelper {

    /**
     * Inflates a layout with the context of the given view, e.g. an adapter's parent in
     * onCreateViewHolder.
     */
    public static View inflate(View view, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(view.getContext()).inflate(layoutId, root, attachToRoot);
    }

    /**
     * Gives the list a linear layout manager in the given orientation, 1 being vertical.
     */
    public static void setLinearLayout(int orientation, RecyclerView listView) {
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext(), orientation, false));
    }

    /**
     * Slows the animation down towards its end, for a view sliding into place.
     */
    public static void setDecelerate(Animator animator) {
        animator.setInterpolator(new DecelerateInterpolator());
    }
}
