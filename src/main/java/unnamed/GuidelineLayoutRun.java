package unnamed;

/** The one run of a guideline: a line placed by the first of its anchors that has a target. */
public class GuidelineLayoutRun extends LayoutRun {
    public GuidelineLayoutRun(LayoutWidget widget) {
        super(widget);
    }

    @Override
    public void apply() {
        for (WidgetAnchor anchor : widget.anchors) {
            if (anchor.target != null) {
                link(start, anchor, anchor.margin);
                return;
            }
        }
    }
}
