package unnamed;

/** Measuring one widget: what is asked for and what the measure gave. */
public final class WidgetMeasure {
    private WidgetMeasure() {
    }

    /** Behaviours: 1 fixed, 2 wrap content, 3 match constraint, 4 match parent. */
    public static final class Spec {
        public int horizontalBehavior;
        public int verticalBehavior;
        public int horizontalDimension;
        public int verticalDimension;
        public int measuredWidth;
        public int measuredHeight;
        public int measuredBaseline;
        public boolean measuredHasBaseline;
    }

    /** Measures a widget as the spec asks and fills the spec's measured values. */
    public interface Callback {
        void measure(LayoutWidget widget, Spec spec);
    }
}
