// Stand-in for the material library's AppBarLayout: the served library's resources need Android attributes newer
// than Debian's aapt framework holds, and its BaseBehavior's nested pre-scroll also takes dx and a scroll type, which
// this code does not pass.
package com.google.android.material.appbar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * An app bar whose vertical offset (its translation) runs from 0, fully shown, to minus its height, scrolled off.
 */
public class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context) {
        super(context);
    }

    /** Moves the bar to fully shown or fully scrolled off. */
    public void setExpanded(boolean expanded) {
        setTranslationY(expanded ? 0 : -getHeight());
    }

    /** The behaviour that scrolls the bar with its coordinator's nested scrolls. */
    public static class BaseBehavior {
        /** Nested pre-scroll: moves the bar by dy within its range and puts what it took in consumed[1]. */
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dy, int[] consumed) {
            int offset = (int) child.getTranslationY();
            int newOffset = Math.max(-child.getHeight(), Math.min(0, offset - dy));
            child.setTranslationY(newOffset);
            consumed[1] = offset - newOffset;
        }
    }
}
