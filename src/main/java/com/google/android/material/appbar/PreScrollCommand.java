/*
 * Replays one nested pre-scroll of an app bar as a command. The constructor captures the behavior,
 * coordinator, app bar, scrolling target and vertical delta, and perform passes them to the
 * behavior's onNestedPreScroll, ignoring the view it is given.
 */
package com.google.android.material.appbar;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import unnamed.ViewCommand;

/**
 * A command holding the arguments for a nested pre-scroll on the stored behavior; it always reports true.
 */
public final class PreScrollCommand implements ViewCommand {
    public final AppBarLayout.BaseBehavior behavior;
    public final CoordinatorLayout coordinatorLayout;
    public final AppBarLayout appBarLayout;
    public final View target;
    public final int dy;

    public PreScrollCommand(AppBarLayout.BaseBehavior behavior, CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int dy) {
        this.behavior = behavior;
        this.coordinatorLayout = coordinatorLayout;
        this.appBarLayout = appBarLayout;
        this.target = target;
        this.dy = dy;
    }

    @Override
    public final boolean perform(View view) {
        // A fresh two-element consumed array is passed on each call and then dropped, so whatever
        // the behavior records as consumed is never returned to the caller.
        this.behavior.onNestedPreScroll(this.coordinatorLayout, this.appBarLayout, this.target, this.dy, new int[]{0, 0});
        return true;
    }
}
