/*
 * Tests WidgetDependencyGraph on a 400x300 LayoutWidgetContainer: rebuildGraph links anchor nodes
 * into runs and groups, applyWrapModes and resolveUnlockedWidgets measure children through a
 * ConstraintLayout.Measurer, and computeChainOffset sizes the container from its groups. Children
 * come from one helper that sets both dimension behaviours, a size and a fresh View; the behaviour
 * codes follow the measurer's switch, where 2 wraps, 4 fills the parent, and 1 and 3 take the
 * given size exactly.
 */
package unnamed;

import static org.junit.Assert.*;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetDependencyGraphTest {
    private final LayoutWidgetContainer root = new LayoutWidgetContainer();
    private final WidgetDependencyGraph graph = new WidgetDependencyGraph(root);

    @Before
    public void setUp() {
        root.setWidth(400);
        root.setHeight(300);
        // The measurer gets exact 400x300 parent specs matching the root's size, so wrap and
        // match-parent children are measured against the size the container has.
        graph.measurer = new ConstraintLayout.Measurer(
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
    }

    /**
     * Adds the widget to root.children as a side effect, so every helper call grows the root's
     * child list.
     */
    private LayoutWidget child(int horizontal, int vertical, int width, int height) {
        LayoutWidget widget = new LayoutWidget();
        widget.view = new View(RuntimeEnvironment.getApplication());
        widget.dimensionBehaviors[0] = horizontal;
        widget.dimensionBehaviors[1] = vertical;
        widget.setWidth(width);
        widget.setHeight(height);
        root.children.add(widget);
        return widget;
    }

    /** The fixed 100x50 child, 16 from the container's left. */
    private LayoutWidget leftChild() {
        LayoutWidget widget = child(1, 1, 100, 50);
        widget.leftAnchor.target = root.leftAnchor;
        widget.leftAnchor.margin = 16;
        return widget;
    }

    private TextView text() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        text.setText("Connected");
        return text;
    }

    @Test
    public void rebuildGraphLinksAnchorsAndGroupsChildren() {
        LayoutWidget left = leftChild();
        child(1, 1, 10, 10);
        // Rebuilding twice must not double any link: each node list still holds exactly one entry.
        graph.rebuildGraph();
        graph.rebuildGraph();
        assertEquals(List.of(root.horizontalRun.start), left.horizontalRun.start.targets);
        assertEquals(List.of(left.horizontalRun.start), root.horizontalRun.start.dependencies);
        assertEquals(16, left.horizontalRun.start.margin);
        // Only one group is expected, started by the left child's horizontal run; the root's own
        // run belongs to no group and widgetsMeasured is false after the rebuild.
        assertEquals(1, graph.chainGroups.size());
        assertSame(left.horizontalRun, graph.chainGroups.get(0).firstRun);
        assertNull(root.horizontalRun.group);
        assertFalse(graph.widgetsMeasured);
    }

    @Test
    public void applyWrapModesMeasuresSettledChildren() {
        LayoutWidget fixed = leftChild();
        LayoutWidget wrap = child(2, 2, 0, 0);
        wrap.view = text();
        LayoutWidget match = child(4, 1, 0, 20);
        match.leftAnchor.margin = 16;
        match.rightAnchor.margin = 24;
        LayoutWidget gone = child(1, 1, 30, 30);
        // Visibility 8 is Android's GONE: the child must still be marked measured, but its view's
        // measured width is 0.
        gone.visibility = 8;
        graph.applyWrapModes(root);
        assertEquals(50, fixed.view.getMeasuredHeight());
        assertEquals(100, fixed.horizontalRun.dimension.value);
        assertTrue(wrap.getWidth() > 0);
        assertEquals(wrap.view.getMeasuredWidth(), wrap.getWidth());
        // A match-parent width with margins 16 and 24 in the 400-wide root gives 400 - 16 - 24 =
        // 360.
        assertEquals(360, match.getWidth());
        assertTrue(fixed.measured && wrap.measured && match.measured && gone.measured);
        assertEquals(0, gone.view.getMeasuredWidth());
    }

    @Test
    public void resolveUnlockedWidgetsMeasuresResolvedSides() {
        LayoutWidget both = child(3, 3, 0, 0);
        both.view = text();
        // Only this child has both sides resolved, so it is measured at exactly 120x40 and its
        // baseline is copied into the vertical run's baselineDimension.
        both.horizontalRun.dimension.resolve(120);
        both.verticalRun.dimension.resolve(40);
        LayoutWidget hint = child(3, 3, 0, 0);
        // With defaultHeightMode 1 and only the width resolved, the widget stays unmeasured but
        // its measured height is recorded as the vertical wrapValue; the open child, with nothing
        // resolved, stays unmeasured.
        hint.defaultHeightMode = 1;
        hint.view = text();
        hint.horizontalRun.dimension.resolve(90);
        LayoutWidget open = child(3, 3, 0, 0);
        graph.resolveUnlockedWidgets();
        assertTrue(both.measured);
        assertEquals(120, both.getWidth());
        assertEquals(40, both.view.getMeasuredHeight());
        assertTrue(both.baselineDistance > 0);
        assertEquals(both.baselineDistance, both.verticalRun.baselineDimension.value);
        assertFalse(hint.measured || hint.verticalRun.baselineDimension.resolved || open.measured);
        assertEquals(hint.getHeight(), hint.verticalRun.dimension.wrapValue);
        assertTrue(hint.getHeight() > 0);
    }

    @Test
    public void computeChainOffsetTakesLargestGroup() {
        leftChild();
        LayoutWidget bottom = child(1, 1, 10, 50);
        bottom.bottomAnchor.target = root.bottomAnchor;
        bottom.bottomAnchor.margin = 10;
        graph.rebuildGraph();
        graph.applyWrapModes(root);
        // Horizontally the left child gives margin plus width, 16 + 100 = 116; vertically the
        // bottom child gives 50 + 10 = 60, which is returned rather than the left child's 50.
        assertEquals(116, graph.computeChainOffset(root, 0));
        assertEquals(60, graph.computeChainOffset(root, 1));
    }

    @Test
    public void ratioSizesRoundToNearest() {
        // Width from height: 101 x 0.5 = 50.5, rounded to 51; height from width: 120 / 2 = 60;
        // with dimensionRatioSide 1 the same ratio gives 120 x 2 = 240.
        LayoutWidget fromHeight = child(3, 1, 0, 101);
        fromHeight.dimensionRatio = 0.5F;
        LayoutWidget fromWidth = child(1, 3, 120, 0);
        fromWidth.dimensionRatio = 2;
        LayoutWidget sideGiven = child(1, 3, 120, 0);
        sideGiven.dimensionRatio = 2;
        sideGiven.dimensionRatioSide = 1;
        graph.applyWrapModes(root);
        assertEquals(51, fromHeight.getWidth());
        assertEquals(60, fromWidth.getHeight());
        assertEquals(240, sideGiven.getHeight());
        assertTrue(fromHeight.measured && fromWidth.measured);
    }

    @Test
    public void percentOnlyInFixedOrMatchParentParent() {
        LayoutWidget wide = child(3, 1, 0, 20);
        wide.percentWidth = 0.3F;
        LayoutWidget both = child(3, 3, 0, 0);
        both.percentWidth = 0.5F;
        both.percentHeight = 0.5F;
        // While the root's width wraps, no percentage child is measured; after both root sides
        // switch to match parent, 0.3 x 400 = 120, 0.5 x 400 = 200 and 0.5 x 300 = 150.
        root.dimensionBehaviors[0] = 2;
        graph.applyWrapModes(root);
        assertFalse(wide.measured || both.measured);
        root.dimensionBehaviors[0] = 4;
        root.dimensionBehaviors[1] = 4;
        graph.applyWrapModes(root);
        assertEquals(120, wide.getWidth());
        assertEquals(200, both.getWidth());
        assertEquals(150, both.getHeight());
        assertTrue(wide.measured && both.measured);
    }

    /**
     * Makes a fixed 10x10 child whose left side points at the given anchor.
     */
    private LayoutWidget anchoredTo(WidgetAnchor target) {
        LayoutWidget widget = child(1, 1, 10, 10);
        widget.leftAnchor.target = target;
        return widget;
    }

    /**
     * Picks the first run of the given class from the graph's run list; orElseThrow fails the test
     * when no such run was built.
     */
    private static LayoutRun listed(List<LayoutRun> runs, Class<?> type) {
        return runs.stream().filter(type::isInstance).findFirst().orElseThrow();
    }

    @Test
    public void guidelineBarrierAndChainPlacementsJoinTheListedRunsGroup() {
        // A guideline, a barrier over two root-anchored children and a two-widget chain each get
        // one widget anchored to them; after rebuilding, that widget must share the group of the
        // guideline run, helper run or chain run and be the only dependency of the node it anchors
        // to.
        GuidelineWidget guideline = new GuidelineWidget();
        guideline.leftAnchor.target = root.leftAnchor;
        guideline.leftAnchor.margin = 200;
        root.children.add(guideline);
        LayoutWidget fromGuideline = anchoredTo(guideline.leftAnchor);
        HelperWidget barrier = new HelperWidget();
        barrier.references.add(anchoredTo(root.leftAnchor));
        barrier.references.add(anchoredTo(root.leftAnchor));
        root.children.add(barrier);
        LayoutWidget fromBarrier = anchoredTo(barrier.rightAnchor);
        LayoutWidget head = anchoredTo(root.leftAnchor);
        LayoutWidget tail = child(1, 1, 10, 10);
        // Head and tail point at each other, which forms the chain whose run is
        // tail.horizontalChainRun.
        head.rightAnchor.target = tail.leftAnchor;
        tail.leftAnchor.target = head.rightAnchor;
        tail.rightAnchor.target = root.rightAnchor;
        LayoutWidget fromChain = anchoredTo(tail.rightAnchor);
        graph.rebuildGraph();
        graph.rebuildGraph();

        assertSame(listed(graph.runs, GuidelineLayoutRun.class).group, fromGuideline.horizontalRun.group);
        assertSame(listed(graph.runs, HelperLayoutRun.class).group, fromBarrier.horizontalRun.group);
        assertSame(tail.horizontalChainRun.group, fromChain.horizontalRun.group);
        assertNotNull(fromGuideline.horizontalRun.group);
        assertNotNull(fromBarrier.horizontalRun.group);
        assertNotNull(fromChain.horizontalRun.group);
        assertEquals(List.of(fromGuideline.horizontalRun.start), guideline.horizontalRun.start.dependencies);
        assertEquals(List.of(fromBarrier.horizontalRun.start), barrier.horizontalRun.end.dependencies);
        assertEquals(List.of(fromChain.horizontalRun.start), tail.horizontalChainRun.end.dependencies);
    }

    @Test
    public void wrappedSidesKeepTheOtherSidesFixedSize() {
        // defaultWidthMode 1 with both sides anchored wraps only the width, so the height must
        // stay at its fixed 30; the vertical pair checks the same with a fixed width of 90.
        LayoutWidget wrapWidth = child(3, 1, 0, 30);
        wrapWidth.defaultWidthMode = 1;
        wrapWidth.leftAnchor.target = root.leftAnchor;
        wrapWidth.rightAnchor.target = root.rightAnchor;
        LayoutWidget spreadWidth = child(3, 1, 0, 30);
        LayoutWidget spreadHeight = child(1, 3, 90, 0);
        LayoutWidget wrapHeight = child(1, 3, 90, 0);
        wrapHeight.defaultHeightMode = 1;
        wrapHeight.topAnchor.target = root.topAnchor;
        wrapHeight.bottomAnchor.target = root.bottomAnchor;
        for (LayoutWidget widget : root.children) {
            widget.view = text();
        }
        graph.applyWrapModes(root);
        assertEquals(30, wrapWidth.getHeight());
        assertEquals(30, spreadWidth.getHeight());
        assertEquals(90, spreadHeight.getWidth());
        assertEquals(90, wrapHeight.getWidth());
        assertTrue(spreadHeight.getHeight() > 0);
        // The wrapped height must equal what the unanchored widget measured for the same text at
        // the same width.
        assertEquals(spreadHeight.getHeight(), wrapHeight.verticalRun.dimension.wrapValue);
    }
}
