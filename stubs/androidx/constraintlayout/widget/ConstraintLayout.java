// Stand-in for androidx ConstraintLayout's Measurer: the served library's Measurer measures its own
// ConstraintWidget and BasicMeasure.Measure, not this code's LayoutWidget and WidgetMeasure.Spec.
package androidx.constraintlayout.widget;

import android.view.View;
import android.view.ViewGroup;

import unnamed.LayoutWidget;
import unnamed.WidgetMeasure;

public final class ConstraintLayout {
    private ConstraintLayout() {
    }

    /** Measures a widget's view inside a parent measured with the given MeasureSpecs. */
    public static class Measurer implements WidgetMeasure.Callback {
        private final int parentWidthSpec;
        private final int parentHeightSpec;

        public Measurer(int parentWidthSpec, int parentHeightSpec) {
            this.parentWidthSpec = parentWidthSpec;
            this.parentHeightSpec = parentHeightSpec;
        }

        @Override
        public void measure(LayoutWidget widget, WidgetMeasure.Spec spec) {
            View view = widget.view;
            view.measure(childSpec(parentWidthSpec, spec.horizontalBehavior, spec.horizontalDimension),
                    childSpec(parentHeightSpec, spec.verticalBehavior, spec.verticalDimension));
            spec.measuredWidth = view.getMeasuredWidth();
            spec.measuredHeight = view.getMeasuredHeight();
            spec.measuredBaseline = view.getBaseline();
            spec.measuredHasBaseline = spec.measuredBaseline != -1;
        }

        /** 1 fixed and 3 match constraint take the dimension exactly; 2 wraps, 4 fills the parent. */
        private static int childSpec(int parentSpec, int behavior, int dimension) {
            switch (behavior) {
                case 2:
                    return ViewGroup.getChildMeasureSpec(parentSpec, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
                case 4:
                    return ViewGroup.getChildMeasureSpec(parentSpec, 0, ViewGroup.LayoutParams.MATCH_PARENT);
                default:
                    return View.MeasureSpec.makeMeasureSpec(dimension, View.MeasureSpec.EXACTLY);
            }
        }
    }
}
