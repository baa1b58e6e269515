package com.google.android.material.appbar;

import android.view.View;

import unnamed.ViewCommand;

public final class c implements ViewCommand {
    public final AppBarLayout a;
    public final boolean b;

    public c(AppBarLayout appBarLayout, boolean z) {
        this.a = appBarLayout;
        this.b = z;
    }

    @Override
    public final boolean a(View view) {
        // Applies the stored expansion flag, ignores the passed view and always returns true.
        this.a.setExpanded(this.b);
        return true;
    }
}
