package unnamed;

/** A line without size that other widgets can be anchored to; one of its anchors places it. */
public class GuidelineWidget extends LayoutWidget {
}
