package unnamed;

public final class FloatMath {
    private FloatMath() {
    }

    /** Returns (a - b) * c + d. */
    public static float scaledDifference(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }
}
