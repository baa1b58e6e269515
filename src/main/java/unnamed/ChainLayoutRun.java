/*
 * Builds one run for a chain. The constructor walks back from any member to the head, then forward
 * along the end anchors, and records each member while setting that member's chain run field for
 * the orientation. Orientation 0 means horizontal and any other value vertical. anchors[2 *
 * orientation] is the start side and the next index is the end side.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One run for a whole chain of one orientation: it starts at the head's start anchor and ends at
 * the tail's end anchor. Every widget of the chain shares it.
 */
public class ChainLayoutRun extends LayoutRun {
    public final int orientation;
    private final ArrayList<LayoutWidget> widgets = new ArrayList<>();

    public ChainLayoutRun(LayoutWidget widget, int orientation) {
        // super receives the head, so this.widget is the head both for the loop below and for
        // apply.
        super(head(widget, orientation));
        this.orientation = orientation;
        for (LayoutWidget member = this.widget; member != null; member = next(member, orientation)) {
            widgets.add(member);
            if (orientation == 0) {
                member.horizontalChainRun = this;
            } else {
                member.verticalChainRun = this;
            }
        }
    }

    private static LayoutWidget head(LayoutWidget widget, int orientation) {
        WidgetAnchor startAnchor = widget.anchors[2 * orientation];
        // Keeps stepping to the owner of the start anchor's target while isLinkedBack holds, and
        // stops at the first widget whose start anchor fails it.
        while (LayoutWidget.isLinkedBack(startAnchor)) {
            widget = startAnchor.target.owner;
            startAnchor = widget.anchors[2 * orientation];
        }
        return widget;
    }

    private static LayoutWidget next(LayoutWidget widget, int orientation) {
        WidgetAnchor endAnchor = widget.anchors[2 * orientation + 1];
        return LayoutWidget.isLinkedBack(endAnchor) ? endAnchor.target.owner : null;
    }

    @Override
    public void apply() {
        WidgetAnchor headStart = widget.anchors[2 * orientation];
        WidgetAnchor tailEnd = widgets.get(widgets.size() - 1).anchors[2 * orientation + 1];
        link(start, headStart, headStart.margin);
        // The tail's end margin is negated so that it is subtracted, placing the end before its
        // target.
        link(end, tailEnd, -tailEnd.margin);
    }

    /** The members' sizes with the margins inside the chain. */
    @Override
    public long getWrapDimension() {
        long size = 0;
        for (LayoutWidget member : widgets) {
            LayoutRun run = orientation == 0 ? member.horizontalRun : member.verticalRun;
            size += run.getWrapDimension() + member.anchors[2 * orientation].margin + member.anchors[2 * orientation + 1].margin;
        }
        // After apply, start.margin is the head's start margin and end.margin is minus the tail's
        // end margin, so both outer margins drop out. Example: members 10 and 20 wide with margins
        // 2/3 and 4/5 give 15 + 29 = 44, then 44 - 2 - 5 = 37.
        return size - start.margin + end.margin;
    }
}
