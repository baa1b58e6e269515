package com.google.android.material.appbar;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import unnamed.ViewCommand;

/**
 * A command holding the arguments for a call to G on the stored behavior; it always reports true.
 */
public final class b implements ViewCommand {
    public final AppBarLayout.BaseBehavior e;
    public final CoordinatorLayout a;
    public final AppBarLayout b;
    public final View c;
    public final int d;

    public b(AppBarLayout.BaseBehavior baseBehavior, CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View view, int i) {
        this.e = baseBehavior;
        this.a = coordinatorLayout;
        this.b = appBarLayout;
        this.c = view;
        this.d = i;
    }

    @Override
    public final boolean a(View view) {
        // A new zero-filled two-element array is passed on every run, and the view argument is
        // ignored.
        this.e.G(this.a, this.b, this.c, this.d, new int[]{0, 0});
        return true;
    }
}
