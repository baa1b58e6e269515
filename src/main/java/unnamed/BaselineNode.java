package unnamed;

/** The distance from a widget's top to its baseline. */
public class BaselineNode extends LayoutNode {
    public BaselineNode(LayoutRun run) {
        super(run);
    }
}
