package unnamed;

/** One orientation of a widget in the graph: its start, end and size nodes. */
public abstract class LayoutRun implements LayoutDependency {
    public final LayoutWidget widget;
    public LayoutRunGroup group;
    public final LayoutNode start = new LayoutNode(this);
    public final LayoutNode end = new LayoutNode(this);
    public final LayoutNode dimension = new LayoutNode(this);
    public int dimensionBehavior;
    public int matchConstraintsType;

    protected LayoutRun(LayoutWidget widget) {
        this.widget = widget;
    }

    /** Drops the links, values and group of an earlier build. */
    public void clear() {
        clear(start);
        clear(end);
        clear(dimension);
        group = null;
    }

    static void clear(LayoutNode node) {
        node.dependencies.clear();
        node.targets.clear();
        node.margin = 0;
        node.resolved = false;
        node.value = 0;
        node.wrapValue = 0;
    }

    /** Links this run's nodes to the nodes its widget's anchors point at. */
    public abstract void apply();

    /** The size the run takes when wrapped: its resolved size, else the wrap hint. */
    public long getWrapDimension() {
        return dimension.resolved ? dimension.value : dimension.wrapValue;
    }

    /** Lets a run without size, the widget's own run beside this one, follow this run's start. */
    void follow(LayoutRun own) {
        for (LayoutNode node : new LayoutNode[]{own.start, own.end}) {
            node.targets.add(start);
            start.dependencies.add(node);
        }
    }

    /**
     * Places the node at the margin from the node of the anchor's target, if it has one; a chain
     * member's side is its chain run's.
     */
    static void link(LayoutNode node, WidgetAnchor anchor, int margin) {
        if (anchor.target == null) {
            return;
        }
        WidgetAnchor target = anchor.target;
        LayoutWidget owner = target.owner;
        LayoutRun run = target.side < 2
                ? owner.isInHorizontalChain() ? owner.horizontalChainRun : owner.horizontalRun
                : owner.isInVerticalChain() ? owner.verticalChainRun : owner.verticalRun;
        LayoutNode targetNode = target.side % 2 == 0 ? run.start : run.end;
        node.targets.add(targetNode);
        targetNode.dependencies.add(node);
        node.margin = margin;
    }
}
