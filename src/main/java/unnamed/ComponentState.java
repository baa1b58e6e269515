package unnamed;

/** A component's state: a value and its flags. */
public final class ComponentState {
    public final Object value;
    public final int flags;

    public ComponentState(Object value, int flags) {
        this.value = value;
        this.flags = flags;
    }
}
