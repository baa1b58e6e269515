package unnamed;

import java.util.ArrayList;

/** A position or size in the dependency graph, placed at a margin from the nodes it targets. */
public class LayoutNode implements LayoutDependency {
    public final LayoutRun run;
    /** What must follow this node. */
    public final ArrayList<LayoutDependency> dependencies = new ArrayList<>();
    /** The nodes this one is placed from. */
    public final ArrayList<LayoutNode> targets = new ArrayList<>();
    public int margin;
    public boolean resolved;
    public int value;
    /** The size measured as wrap content while the size itself is still open. */
    public int wrapValue;

    public LayoutNode(LayoutRun run) {
        this.run = run;
    }

    public void resolve(int value) {
        this.value = value;
        this.resolved = true;
    }
}
