/*
 * Adds a baseline node and a baseline dimension node to the inherited run, clears them together
 * with the inherited nodes, and links start to the top anchor and end to the bottom anchor.
 */
package unnamed;

/** The vertical run of a widget: top to bottom, with its baseline. */
public class VerticalLayoutRun extends LayoutRun {
    public final LayoutNode baseline = new LayoutNode(this);
    public final BaselineNode baselineDimension = new BaselineNode(this);

    public VerticalLayoutRun(LayoutWidget widget) {
        super(widget);
    }

    @Override
    public void clear() {
        super.clear();
        clear(baseline);
        clear(baselineDimension);
    }

    @Override
    public void apply() {
        link(start, widget.topAnchor, widget.topAnchor.margin);
        // The bottom margin is passed negated, the opposite sign from the top link.
        link(end, widget.bottomAnchor, -widget.bottomAnchor.margin);
    }
}
