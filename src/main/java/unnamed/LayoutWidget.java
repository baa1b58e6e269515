package unnamed;

import android.view.View;

/** A view as the layout graph sees it: its sizes, behaviours, anchors and runs. */
public class LayoutWidget {
    /** Width and height behaviour: 1 fixed, 2 wrap content, 3 match constraint, 4 match parent. */
    public final int[] dimensionBehaviors = {1, 1};
    /** 8 is gone. */
    public int visibility;
    public boolean measured;
    /** A share of the parent below 1 makes a match constraint side a percent. */
    public float percentWidth = 1.0F;
    public float percentHeight = 1.0F;
    public float dimensionRatio;
    /** -1 when the ratio is width over height. */
    public int dimensionRatioSide = -1;
    /** Match constraint modes: 0 spread, 1 wrap, 2 percent, 3 ratio. */
    public int defaultWidthMode;
    public int defaultHeightMode;
    public final WidgetAnchor leftAnchor = new WidgetAnchor(this, 0);
    public final WidgetAnchor rightAnchor = new WidgetAnchor(this, 1);
    public final WidgetAnchor topAnchor = new WidgetAnchor(this, 2);
    public final WidgetAnchor bottomAnchor = new WidgetAnchor(this, 3);
    public final WidgetAnchor[] anchors = {leftAnchor, rightAnchor, topAnchor, bottomAnchor};
    public final HorizontalLayoutRun horizontalRun = new HorizontalLayoutRun(this);
    public final VerticalLayoutRun verticalRun = new VerticalLayoutRun(this);
    public ChainLayoutRun horizontalChainRun;
    public ChainLayoutRun verticalChainRun;
    public boolean hasBaseline;
    public int baselineDistance;
    public float horizontalBias = 0.5F;
    public float verticalBias = 0.5F;
    /** The view the measurer measures. */
    public View view;
    private int width;
    private int height;

    public boolean isInHorizontalChain() {
        return isLinkedBack(leftAnchor) || isLinkedBack(rightAnchor);
    }

    public boolean isInVerticalChain() {
        return isLinkedBack(topAnchor) || isLinkedBack(bottomAnchor);
    }

    /** A chain link: the anchor's target is connected back to it. */
    static boolean isLinkedBack(WidgetAnchor anchor) {
        return anchor.target != null && anchor.target.target == anchor;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
