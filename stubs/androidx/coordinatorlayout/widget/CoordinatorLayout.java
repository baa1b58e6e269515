// Stand-in for androidx.coordinatorlayout's CoordinatorLayout, used by the app bar commands as a type only: the
// served material library (which brings it) needs Android attributes newer than Debian's aapt framework holds.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A ViewGroup that lays its children out as a FrameLayout does.
 */
public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
