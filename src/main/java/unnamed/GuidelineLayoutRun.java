package unnamed;

/**
 * The one run of a guideline: a line placed by the first of its anchors that has a target. The
 * guideline's own run of that orientation follows it.
 */
public class GuidelineLayoutRun extends LayoutRun {
    public GuidelineLayoutRun(LayoutWidget widget) {
        super(widget);
    }

    @Override
    public void clear() {
        super.clear();
        widget.horizontalRun.clear();
        widget.verticalRun.clear();
    }

    @Override
    public void apply() {
        for (WidgetAnchor anchor : widget.anchors) {
            if (anchor.target != null) {
                link(start, anchor, anchor.margin);
                follow(anchor.side < 2 ? widget.horizontalRun : widget.verticalRun);
                return;
            }
        }
    }
}
