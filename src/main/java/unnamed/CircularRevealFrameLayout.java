/*
 * Stores the reveal circle set through CircularRevealView and asks for a redraw whenever it
 * changes.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A FrameLayout that holds its reveal circle.
 */
public class CircularRevealFrameLayout extends FrameLayout implements CircularRevealView {
    private RevealInfo revealInfo;

    public CircularRevealFrameLayout(Context context) {
        super(context);
    }

    @Override
    public RevealInfo getRevealInfo() {
        return revealInfo;
    }

    @Override
    public void setRevealInfo(RevealInfo revealInfo) {
        this.revealInfo = revealInfo;
        // Schedules a redraw after each new value.
        invalidate();
    }
}
