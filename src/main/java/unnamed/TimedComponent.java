package unnamed;

/** A component that reads the time from a time source. */
public final class TimedComponent {
    public final TimeSource timeSource;

    public TimedComponent(TimeSource timeSource) {
        this.timeSource = timeSource;
    }
}
