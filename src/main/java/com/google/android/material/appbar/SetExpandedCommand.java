/*
 * Wraps one setExpanded call on a stored app bar as a command; perform ignores the view passed to
 * it and always reports true.
 */
package com.google.android.material.appbar;

import android.view.View;

import unnamed.ViewCommand;

public final class SetExpandedCommand implements ViewCommand {
    public final AppBarLayout appBarLayout;
    public final boolean expanded;

    public SetExpandedCommand(AppBarLayout appBarLayout, boolean expanded) {
        this.appBarLayout = appBarLayout;
        this.expanded = expanded;
    }

    @Override
    public final boolean perform(View view) {
        this.appBarLayout.setExpanded(this.expanded);
        return true;
    }
}
