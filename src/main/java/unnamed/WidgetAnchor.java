package unnamed;

/** One side of a widget (0 left, 1 right, 2 top, 3 bottom), connected to another widget's side. */
public class WidgetAnchor {
    public final LayoutWidget owner;
    public final int side;
    public WidgetAnchor target;
    public int margin;

    public WidgetAnchor(LayoutWidget owner, int side) {
        this.owner = owner;
        this.side = side;
    }
}
