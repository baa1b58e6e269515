package unnamed;

/** The horizontal run of a widget: left to right. */
public class HorizontalLayoutRun extends LayoutRun {
    public HorizontalLayoutRun(LayoutWidget widget) {
        super(widget);
    }

    @Override
    public void apply() {
        link(start, widget.leftAnchor, widget.leftAnchor.margin);
        link(end, widget.rightAnchor, -widget.rightAnchor.margin);
    }
}
