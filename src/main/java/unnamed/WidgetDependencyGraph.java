/*
 * Builds a dependency graph of layout runs for a container's children and sizes those children
 * through an external measurer. rebuildGraph recreates the runs, applies them, and groups runs
 * linked through dependencies and targets into chainGroups, starting from the root container's
 * runs. applyWrapModes measures children whose size is known up front and records wrap sizes for
 * the rest; resolveUnlockedWidgets then measures children whose dimension nodes have since been
 * resolved. computeChainOffset reads chainGroups, so it relies on a prior rebuildGraph, and every
 * measurement goes through measureWidget and its shared spec.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

public final class WidgetDependencyGraph {
    /**
     * widgetsMeasured and wrapModesApplied start true; rebuildGraph resets widgetsMeasured to
     * false after regrouping.
     */
    public boolean widgetsMeasured;
    public boolean wrapModesApplied;
    /**
     * Every run of the current graph, rebuilt from scratch by rebuildGraph: the container's two
     * runs first, then widget, guideline and helper runs, then chain runs.
     */
    public ArrayList<LayoutRun> runs;
    /**
     * Groups of connected runs, recomputed by rebuildGraph and read by computeChainOffset.
     */
    public ArrayList<LayoutRunGroup> chainGroups;
    public LayoutWidgetContainer widgetContainer;
    /**
     * One spec reused by every measureWidget call.
     */
    public WidgetMeasure.Spec measureResult;
    /**
     * Null until set from outside; measureWidget casts it to ConstraintLayout.Measurer.
     */
    public WidgetMeasure.Callback measurer;
    public LayoutWidgetContainer rootContainer;

    public WidgetDependencyGraph(LayoutWidgetContainer constraintWidgetContainer) {
        this.widgetsMeasured = true;
        this.wrapModesApplied = true;
        this.runs = new ArrayList<>();
        this.measurer = null;
        this.measureResult = new WidgetMeasure.Spec();
        this.chainGroups = new ArrayList<>();
        // Both container fields start as the same object.
        this.rootContainer = constraintWidgetContainer;
        this.widgetContainer = constraintWidgetContainer;
    }

    /**
     * Flood-fills a group from the run of start. A run already in a group ends the walk, which
     * also stops cycles, and the container's own horizontal and vertical runs never join. The
     * first call, with alreadyCreated null, opens a new group. Recursive calls pass that group on,
     * so every run reachable through the dependencies or targets of its start and end lands in it,
     * as do its baseline's when orientation is 1 on a vertical run.
     */
    public final void collectChainGroup(LayoutNode start, int orientation, int mode, LayoutNode end, ArrayList<LayoutRunGroup> groups, LayoutRunGroup alreadyCreated) {
        LayoutRun run = start.run;
        if (run.group == null) {
            if (run != this.rootContainer.horizontalRun && run != this.rootContainer.verticalRun) {
                LayoutRunGroup group = alreadyCreated;
                if (group == null) {
                    group = new LayoutRunGroup(run);
                    groups.add(group);
                }

                run.group = group;
                group.runs.add(run);
                for (LayoutDependency dependency : run.start.dependencies) {
                    if (dependency instanceof LayoutNode) {
                        this.collectChainGroup((LayoutNode) dependency, orientation, 0, end, groups, group);
                    }
                }

                for (LayoutDependency dependency : run.end.dependencies) {
                    if (dependency instanceof LayoutNode) {
                        this.collectChainGroup((LayoutNode) dependency, orientation, 1, end, groups, group);
                    }
                }

                if (orientation == 1 && run instanceof VerticalLayoutRun) {
                    for (LayoutDependency dependency : ((VerticalLayoutRun) run).baseline.dependencies) {
                        if (dependency instanceof LayoutNode) {
                            this.collectChainGroup((LayoutNode) dependency, orientation, 2, end, groups, group);
                        }
                    }
                }

                for (LayoutNode target : run.start.targets) {
                    this.collectChainGroup(target, orientation, 0, end, groups, group);
                }

                for (LayoutNode target : run.end.targets) {
                    this.collectChainGroup(target, orientation, 1, end, groups, group);
                }

                if (orientation == 1 && run instanceof VerticalLayoutRun) {
                    for (LayoutNode target : ((VerticalLayoutRun) run).baseline.targets) {
                        this.collectChainGroup(target, orientation, 2, end, groups, group);
                    }
                }
            }
        }
    }

    /**
     * Measures each child whose size can be found without solving the graph, marking it measured
     * with resolved dimension nodes. For the other children it only sets run behaviors and match
     * modes, sometimes storing a wrapValue, and leaves them for resolveUnlockedWidgets.
     */
    public final void applyWrapModes(LayoutWidgetContainer container) {
        for (LayoutWidget widget : container.children) {
            // These are local copies: the rewrites below from 3 to 2 change only what the runs and
            // measuring see, not the widget's behaviors array.
            int[] behaviors = widget.dimensionBehaviors;
            int horizontal = behaviors[0];
            int vertical = behaviors[1];
            // Widgets with visibility 8 are marked measured and get no run settings.
            if (widget.visibility == 8) {
                widget.measured = true;
                continue;
            }
            // A percent below 1 on a behavior-3 side selects mode 2, which later branches size as
            // percent times the container's extent.
            float percentWidth = widget.percentWidth;
            if (percentWidth < 1.0F && horizontal == 3) {
                widget.defaultWidthMode = 2;
            }
            float percentHeight = widget.percentHeight;
            if (percentHeight < 1.0F && vertical == 3) {
                widget.defaultHeightMode = 2;
            }
            // With a positive ratio, mode 3 goes to the behavior-3 side when the other side is 1
            // or 2. If both sides are 3, each gets mode 3 only where its mode is still 0.
            if (widget.dimensionRatio > 0.0F) {
                if (horizontal == 3 && (vertical == 2 || vertical == 1)) {
                    widget.defaultWidthMode = 3;
                } else if (vertical == 3 && (horizontal == 2 || horizontal == 1)) {
                    widget.defaultHeightMode = 3;
                } else if (horizontal == 3 && vertical == 3) {
                    if (widget.defaultWidthMode == 0) {
                        widget.defaultWidthMode = 3;
                    }
                    if (widget.defaultHeightMode == 0) {
                        widget.defaultHeightMode = 3;
                    }
                }
            }
            // A behavior-3 side in mode 1 that lacks a target on either of its two anchors is
            // treated as behavior 2 from here on.
            if (horizontal == 3 && widget.defaultWidthMode == 1 && (widget.leftAnchor.target == null || widget.rightAnchor.target == null)) {
                horizontal = 2;
            }
            if (vertical == 3 && widget.defaultHeightMode == 1 && (widget.topAnchor.target == null || widget.bottomAnchor.target == null)) {
                vertical = 2;
            }
            // The adjusted behavior and the mode are copied into each run before any measuring.
            LayoutRun horizontalRun = widget.horizontalRun;
            horizontalRun.dimensionBehavior = horizontal;
            int widthMode = widget.defaultWidthMode;
            horizontalRun.matchConstraintsType = widthMode;
            LayoutRun verticalRun = widget.verticalRun;
            verticalRun.dimensionBehavior = vertical;
            int heightMode = widget.defaultHeightMode;
            verticalRun.matchConstraintsType = heightMode;
            // Unless both sides are behavior 1, 2 or 4, the match-constraint cases below run. Each
            // case either measures and continues or falls through, and a widget that no case
            // handles is left unmeasured.
            if (horizontal != 4 && horizontal != 1 && horizontal != 2 || vertical != 4 && vertical != 1 && vertical != 2) {
                if (horizontal == 3 && (vertical == 2 || vertical == 1)) {
                    // Ratio on width: if the height is behavior 2, the widget is first measured
                    // with both sides at 2 to learn its height; then width = height × ratio,
                    // rounded. For example, height 100 and ratio 1.5 give (int)(150 + 0.5) = 150.
                    if (widthMode == 3) {
                        if (vertical == 2) {
                            this.measureWidget(widget, 2, 0, 2, 0);
                        }
                        int height = widget.getHeight();
                        this.measureWidget(widget, 1, (int) (height * widget.dimensionRatio + 0.5F), 1, height);
                        widget.horizontalRun.dimension.resolve(widget.getWidth());
                        widget.verticalRun.dimension.resolve(widget.getHeight());
                        widget.measured = true;
                        continue;
                    }
                    // Mode 1 only records the measured width as wrapValue; the widget stays
                    // unmeasured for resolveUnlockedWidgets.
                    if (widthMode == 1) {
                        this.measureWidget(widget, 2, 0, vertical, widget.getHeight());
                        widget.horizontalRun.dimension.wrapValue = widget.getWidth();
                        continue;
                    }
                    // Percent width is applied only when the parent's horizontal behavior is 1 or
                    // 4; for example, 0.3 of a 1000 width gives 300. Otherwise control falls to
                    // the height cases.
                    if (widthMode == 2) {
                        int[] parentBehaviors = container.dimensionBehaviors;
                        if (parentBehaviors[0] == 1 || parentBehaviors[0] == 4) {
                            this.measureWidget(widget, 1, (int) (percentWidth * container.getWidth() + 0.5F), vertical, widget.getHeight());
                            widget.horizontalRun.dimension.resolve(widget.getWidth());
                            widget.verticalRun.dimension.resolve(widget.getHeight());
                            widget.measured = true;
                            continue;
                        }
                    } else {
                        // For other modes, if either anchors[0] or anchors[1] lacks a target, the
                        // width is measured with behavior 2 and resolved.
                        WidgetAnchor[] anchors = widget.anchors;
                        if (anchors[0].target == null || anchors[1].target == null) {
                            this.measureWidget(widget, 2, 0, vertical, widget.getHeight());
                            widget.horizontalRun.dimension.resolve(widget.getWidth());
                            widget.verticalRun.dimension.resolve(widget.getHeight());
                            widget.measured = true;
                            continue;
                        }
                    }
                }
                if (vertical == 3 && (horizontal == 2 || horizontal == 1)) {
                    // Mirror of the width case, except that a dimensionRatioSide of -1 inverts the
                    // ratio: width 200 with ratio 2 then gives height 100 instead of 400.
                    if (heightMode == 3) {
                        if (horizontal == 2) {
                            this.measureWidget(widget, 2, 0, 2, 0);
                        }
                        int width = widget.getWidth();
                        float ratio = widget.dimensionRatio;
                        if (widget.dimensionRatioSide == -1) {
                            ratio = 1.0F / ratio;
                        }
                        this.measureWidget(widget, 1, width, 1, (int) (width * ratio + 0.5F));
                        widget.horizontalRun.dimension.resolve(widget.getWidth());
                        widget.verticalRun.dimension.resolve(widget.getHeight());
                        widget.measured = true;
                        continue;
                    }
                    if (heightMode == 1) {
                        this.measureWidget(widget, horizontal, widget.getWidth(), 2, 0);
                        widget.verticalRun.dimension.wrapValue = widget.getHeight();
                        continue;
                    }
                    // Mirrors the percent width case, using the parent's vertical behavior.
                    if (heightMode == 2) {
                        int[] parentBehaviors = container.dimensionBehaviors;
                        if (parentBehaviors[1] == 1 || parentBehaviors[1] == 4) {
                            this.measureWidget(widget, horizontal, widget.getWidth(), 1, (int) (percentHeight * container.getHeight() + 0.5F));
                            widget.horizontalRun.dimension.resolve(widget.getWidth());
                            widget.verticalRun.dimension.resolve(widget.getHeight());
                            widget.measured = true;
                            continue;
                        }
                    } else {
                        WidgetAnchor[] anchors = widget.anchors;
                        if (anchors[2].target == null || anchors[3].target == null) {
                            this.measureWidget(widget, horizontal, widget.getWidth(), 2, 0);
                            widget.horizontalRun.dimension.resolve(widget.getWidth());
                            widget.verticalRun.dimension.resolve(widget.getHeight());
                            widget.measured = true;
                            continue;
                        }
                    }
                }
                // Both sides behavior 3: with no mode 1, only a double percent under a parent
                // whose behaviors are 1 or 4 on both axes is measured. With any mode 1, both sides
                // are measured at behavior 2 and only wrapValues are stored.
                if (horizontal == 3 && vertical == 3) {
                    if (widthMode != 1 && heightMode != 1) {
                        if (heightMode == 2 && widthMode == 2) {
                            int[] parentBehaviors = container.dimensionBehaviors;
                            if (parentBehaviors[0] != 1 && parentBehaviors[0] != 4 || parentBehaviors[1] != 1 && parentBehaviors[1] != 4) {
                                continue;
                            }
                            this.measureWidget(widget, 1, (int) (percentWidth * container.getWidth() + 0.5F), 1, (int) (percentHeight * container.getHeight() + 0.5F));
                            widget.horizontalRun.dimension.resolve(widget.getWidth());
                            widget.verticalRun.dimension.resolve(widget.getHeight());
                            widget.measured = true;
                        }
                        continue;
                    }
                    this.measureWidget(widget, 2, 0, 2, 0);
                    widget.horizontalRun.dimension.wrapValue = widget.getWidth();
                    widget.verticalRun.dimension.wrapValue = widget.getHeight();
                }
                continue;
            }
            // Both dimensions are fixed, wrapped or match the parent: measure directly.
            int width = widget.getWidth();
            // Behavior 4 becomes an exact size of the container's extent minus both margins,
            // measured as behavior 1; for example, width 400 with margins 16 and 24 gives 360.
            if (horizontal == 4) {
                width = container.getWidth() - widget.leftAnchor.margin - widget.rightAnchor.margin;
                horizontal = 1;
            }
            int height = widget.getHeight();
            if (vertical == 4) {
                height = container.getHeight() - widget.topAnchor.margin - widget.bottomAnchor.margin;
                vertical = 1;
            }
            this.measureWidget(widget, horizontal, width, vertical, height);
            widget.horizontalRun.dimension.resolve(widget.getWidth());
            widget.verticalRun.dimension.resolve(widget.getHeight());
            widget.measured = true;
        }
    }

    /**
     * Discards the old graph and builds it again from the container's children. Chain groups are
     * recomputed at the end, and computeChainOffset reads the groups built here.
     */
    public final void rebuildGraph() {
        runs.clear();
        widgetContainer.horizontalRun.clear();
        widgetContainer.verticalRun.clear();
        runs.add(widgetContainer.horizontalRun);
        runs.add(widgetContainer.verticalRun);
        // Chain runs are collected in a set and appended after every other run, each object once;
        // the set is created only when some widget is in a chain.
        HashSet chainRuns = null;
        for (LayoutWidget widget : widgetContainer.children) {
            // Guidelines contribute only their own guideline run, none of the per-axis runs.
            if (widget instanceof GuidelineWidget) {
                runs.add(new GuidelineLayoutRun(widget));
                continue;
            }
            if (widget.isInHorizontalChain()) {
                if (widget.horizontalChainRun == null) {
                    widget.horizontalChainRun = new ChainLayoutRun(widget, 0);
                }
                if (chainRuns == null) {
                    chainRuns = new HashSet<>();
                }
                chainRuns.add(widget.horizontalChainRun);
            } else {
                runs.add(widget.horizontalRun);
            }
            if (widget.isInVerticalChain()) {
                if (widget.verticalChainRun == null) {
                    widget.verticalChainRun = new ChainLayoutRun(widget, 1);
                }
                if (chainRuns == null) {
                    chainRuns = new HashSet<>();
                }
                chainRuns.add(widget.verticalChainRun);
            } else {
                runs.add(widget.verticalRun);
            }
            if (widget instanceof HelperWidget) {
                runs.add(new HelperLayoutRun(widget));
            }
        }
        if (chainRuns != null) {
            runs.addAll(chainRuns);
        }
        // Every run is cleared before any run is applied; the container's own runs are cleared but
        // not applied.
        for (LayoutRun run : runs) {
            run.clear();
        }
        for (LayoutRun run : runs) {
            if (run.widget == widgetContainer) {
                continue;
            }
            run.apply();
        }
        // Groups are seeded from the root container's horizontal run, then from its vertical run.
        chainGroups.clear();
        this.collectGroupsFromAnchors(rootContainer.horizontalRun, 0, chainGroups);
        this.collectGroupsFromAnchors(rootContainer.verticalRun, 1, chainGroups);
        widgetsMeasured = false;
    }

    /**
     * Returns the largest extent that any group of this orientation needs, starting from 0. A
     * group's first run decides its orientation: by its orientation field for chain runs and by
     * its class otherwise. Groups of the other orientation count as 0.
     */
    public final int computeChainOffset(LayoutWidgetContainer constraintWidgetContainer, int orientation) {
        int size = this.chainGroups.size();
        long maxOffset = 0L;
        long offset = 0L;
        int index = 0;
        while (index < size) {
            LayoutRunGroup group = this.chainGroups.get(index);
            LayoutRun firstRun = group.firstRun;
            if (firstRun instanceof ChainLayoutRun ? ((ChainLayoutRun) firstRun).orientation == orientation : orientation == 0 ? firstRun instanceof HorizontalLayoutRun : firstRun instanceof VerticalLayoutRun) {
                LayoutNode containerStart = (orientation == 0 ? constraintWidgetContainer.horizontalRun : constraintWidgetContainer.verticalRun).start;
                LayoutNode containerEnd = (orientation == 0 ? constraintWidgetContainer.horizontalRun : constraintWidgetContainer.verticalRun).end;
                // Which container edges the first run attaches to picks one of four cases.
                boolean dependsOnStart = firstRun.start.targets.contains(containerStart);
                boolean dependsOnEnd = group.firstRun.end.targets.contains(containerEnd);
                long wrapDimension = group.firstRun.getWrapDimension();
                // Attached to both edges: the widget's bias for this orientation splits the space,
                // and a bias of 0 or less makes totalSpace 0. For example, bias 0.5 and totalSpace
                // 100 give 50 + wrapDimension + 50 before margins.
                if (dependsOnStart && dependsOnEnd) {
                    long startPosition = group.traverseStart(group.firstRun.start, 0L);
                    long endPosition = group.traverseEnd(group.firstRun.end, 0L);
                    long gap = startPosition - wrapDimension;
                    LayoutRun run = group.firstRun;
                    int endMargin = run.end.margin;
                    if (gap >= -endMargin) {
                        gap += endMargin;
                    }
                    long endDistance = -endPosition - wrapDimension;
                    long startMargin = run.start.margin;
                    long endGap = endDistance - startMargin;
                    if (endGap >= startMargin) {
                        endGap -= startMargin;
                    }
                    LayoutWidget widget = run.widget;
                    Objects.requireNonNull(widget);
                    float bias;
                    if (orientation == 0) {
                        bias = widget.horizontalBias;
                    } else if (orientation == 1) {
                        bias = widget.verticalBias;
                    } else {
                        bias = -1.0F;
                    }
                    float totalSpace = bias > 0.0F ? (long) (gap / (1.0F - bias) + endGap / bias) : 0L;
                    long biasedStart = (long) (totalSpace * bias + 0.5F);
                    long position = biasedStart + wrapDimension + (long) ((1.0F - bias) * totalSpace + 0.5F);
                    offset = firstRun.start.margin + position - firstRun.end.margin;
                } else if (dependsOnStart) {
                    LayoutNode startNode = group.firstRun.start;
                    offset = Math.max(group.traverseStart(startNode, startNode.margin), group.firstRun.start.margin + wrapDimension);
                } else if (dependsOnEnd) {
                    LayoutNode endNode = group.firstRun.end;
                    offset = Math.max(-group.traverseEnd(endNode, endNode.margin), -group.firstRun.end.margin + wrapDimension);
                } else {
                    offset = firstRun.getWrapDimension() + firstRun.start.margin - firstRun.end.margin;
                }
            }
            maxOffset = Math.max(maxOffset, offset);
            index++;
            offset = 0L;
        }
        return (int) maxOffset;
    }

    /**
     * Starts a new group, with alreadyCreated null, from each node or run that depends on this
     * run's start, then on its end, and for orientation 1 also on its baseline. When orientation
     * is 1, run must be a VerticalLayoutRun, or the cast throws.
     */
    public final void collectGroupsFromAnchors(LayoutRun run, int orientation, ArrayList<LayoutRunGroup> groups) {
        for (LayoutDependency dependency : run.start.dependencies) {
            if (dependency instanceof LayoutNode) {
                this.collectChainGroup((LayoutNode) dependency, orientation, 0, run.end, groups, null);
                continue;
            }
            // A run dependency is entered through its start node; on the end side below, it is
            // entered through its end node.
            if (dependency instanceof LayoutRun) {
                this.collectChainGroup(((LayoutRun) dependency).start, orientation, 0, run.end, groups, null);
            }
        }

        for (LayoutDependency dependency : run.end.dependencies) {
            if (dependency instanceof LayoutNode) {
                this.collectChainGroup((LayoutNode) dependency, orientation, 1, run.start, groups, null);
                continue;
            }
            if (dependency instanceof LayoutRun) {
                this.collectChainGroup(((LayoutRun) dependency).end, orientation, 1, run.start, groups, null);
            }
        }

        if (orientation == 1) {
            for (LayoutDependency dependency : ((VerticalLayoutRun) run).baseline.dependencies) {
                if (dependency instanceof LayoutNode) {
                    this.collectChainGroup((LayoutNode) dependency, orientation, 2, null, groups, null);
                }
            }
        }
    }

    /**
     * The single spec object is overwritten on every call, so each result must be read before the
     * next measure. measurer must be set to a ConstraintLayout.Measurer before any call.
     */
    public final void measureWidget(LayoutWidget constraintWidget, int horizontalBehavior, int constraintWidgetWidth, int verticalBehavior, int constraintWidgetHeight) {
        WidgetMeasure.Spec param = this.measureResult;
        param.horizontalBehavior = horizontalBehavior;
        param.verticalBehavior = verticalBehavior;
        param.horizontalDimension = constraintWidgetWidth;
        param.verticalDimension = constraintWidgetHeight;
        ((ConstraintLayout.Measurer) this.measurer).measure(constraintWidget, param);
        // The widget takes its measured size directly from the shared spec.
        constraintWidget.setWidth(this.measureResult.measuredWidth);
        constraintWidget.setHeight(this.measureResult.measuredHeight);
        WidgetMeasure.Spec result = this.measureResult;
        constraintWidget.hasBaseline = result.measuredHasBaseline;
        // The baseline flag ends up true only when the measured baseline distance, which is stored
        // too, is positive.
        constraintWidget.hasBaseline = (constraintWidget.baselineDistance = result.measuredBaseline) > 0;
    }

    /**
     * Second pass over the widgets that applyWrapModes left unmeasured. A widget is measured
     * exactly once both dimension nodes are resolved, or with one side exact and the other
     * wrapping. A behavior-3 wrapping side only stores wrapValue, which leaves the widget
     * unmeasured.
     */
    public final void resolveUnlockedWidgets() {
        for (LayoutWidget widget : this.rootContainer.children) {
            if (widget.measured) {
                continue;
            }
            int[] behaviors = widget.dimensionBehaviors;
            int horizontal = behaviors[0];
            int vertical = behaviors[1];
            int widthMode = widget.defaultWidthMode;
            int heightMode = widget.defaultHeightMode;
            // A side wraps when its behavior is 2, or 3 with mode 1.
            boolean horizontalWrap = horizontal == 2 || horizontal == 3 && widthMode == 1;
            boolean verticalWrap = vertical == 2 || vertical == 3 && heightMode == 1;
            LayoutNode widthNode = widget.horizontalRun.dimension;
            boolean widthResolved = widthNode.resolved;
            LayoutNode heightNode = widget.verticalRun.dimension;
            boolean heightResolved = heightNode.resolved;
            // Widgets that match no branch are left untouched for a later call.
            if (widthResolved && heightResolved) {
                this.measureWidget(widget, 1, widthNode.value, 1, heightNode.value);
                widget.measured = true;
            } else if (widthResolved && verticalWrap) {
                this.measureWidget(widget, 1, widthNode.value, 2, heightNode.value);
                if (vertical == 3) {
                    widget.verticalRun.dimension.wrapValue = widget.getHeight();
                } else {
                    widget.verticalRun.dimension.resolve(widget.getHeight());
                    widget.measured = true;
                }
            } else if (heightResolved && horizontalWrap) {
                this.measureWidget(widget, 2, widthNode.value, 1, heightNode.value);
                if (horizontal == 3) {
                    widget.horizontalRun.dimension.wrapValue = widget.getWidth();
                } else {
                    widget.horizontalRun.dimension.resolve(widget.getWidth());
                    widget.measured = true;
                }
            }
            // Only widgets measured in this pass reach here, and their baseline node, if any, is
            // resolved to the measured baseline distance.
            if (widget.measured) {
                BaselineNode baselineDimension = widget.verticalRun.baselineDimension;
                if (baselineDimension != null) {
                    baselineDimension.resolve(widget.baselineDistance);
                }
            }
        }
    }
}
