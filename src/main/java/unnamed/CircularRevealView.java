/*
 * Makes a view's reveal circle animatable. RevealProperty reads and writes the circle through this
 * interface, and RevealEvaluator blends two circles. Together they can drive an ObjectAnimator
 * over RevealInfo values.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.util.Property;

/**
 * A view revealed through a circle.
 */
public interface CircularRevealView {
    RevealInfo getRevealInfo();

    void setRevealInfo(RevealInfo revealInfo);

    /** The reveal circle: its centre and radius. */
    final class RevealInfo {
        public final float centerX;
        public final float centerY;
        public final float radius;

        public RevealInfo(float centerX, float centerY, float radius) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
        }
    }

    /** A view's reveal info as an animatable property. */
    final class RevealProperty extends Property<CircularRevealView, RevealInfo> {
        public static final RevealProperty INSTANCE = new RevealProperty();

        private RevealProperty() {
            // Registers the property as type RevealInfo under the name "circularReveal".
            super(RevealInfo.class, "circularReveal");
        }

        @Override
        public RevealInfo get(CircularRevealView view) {
            return view.getRevealInfo();
        }

        @Override
        public void set(CircularRevealView view, RevealInfo revealInfo) {
            view.setRevealInfo(revealInfo);
        }
    }

    /** Interpolates the centre and the radius. */
    final class RevealEvaluator implements TypeEvaluator<RevealInfo> {
        public static final RevealEvaluator INSTANCE = new RevealEvaluator();

        @Override
        public RevealInfo evaluate(float fraction, RevealInfo start, RevealInfo end) {
            // Blends each field linearly. At fraction 0.25, a radius going from 0 to 100 gives 25,
            // and the centre coordinates move the same way. Both start and end must be non-null.
            return new RevealInfo(start.centerX + fraction * (end.centerX - start.centerX),
                    start.centerY + fraction * (end.centerY - start.centerY),
                    start.radius + fraction * (end.radius - start.radius));
        }
    }
}
