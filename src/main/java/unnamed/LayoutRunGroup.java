package unnamed;

import java.util.ArrayList;

/** Runs linked to each other, measured together from the first run found. */
public class LayoutRunGroup {
    public final ArrayList<LayoutRun> runs = new ArrayList<>();
    public final LayoutRun firstRun;

    public LayoutRunGroup(LayoutRun run) {
        this.firstRun = run;
    }

    /**
     * The furthest end reached from a node at the given position, following the nodes that come
     * after it and the run's own size.
     */
    public long traverseStart(LayoutNode node, long position) {
        long furthest = position;
        for (LayoutDependency dependency : node.dependencies) {
            if (dependency instanceof LayoutNode next && next.run != node.run) {
                furthest = Math.max(furthest, traverseStart(next, position + next.margin));
            }
        }
        LayoutRun run = node.run;
        if (node == run.start) {
            long afterRun = position + run.getWrapDimension();
            furthest = Math.max(furthest, traverseStart(run.end, afterRun));
            furthest = Math.max(furthest, afterRun - run.end.margin);
        }
        return furthest;
    }

    /** The mirror of traverseStart: the furthest start reached backwards, as a negative position. */
    public long traverseEnd(LayoutNode node, long position) {
        long furthest = position;
        for (LayoutDependency dependency : node.dependencies) {
            if (dependency instanceof LayoutNode next && next.run != node.run) {
                furthest = Math.min(furthest, traverseEnd(next, position + next.margin));
            }
        }
        LayoutRun run = node.run;
        if (node == run.end) {
            long beforeRun = position - run.getWrapDimension();
            furthest = Math.min(furthest, traverseEnd(run.start, beforeRun));
            furthest = Math.min(furthest, beforeRun - run.start.margin);
        }
        return furthest;
    }
}
