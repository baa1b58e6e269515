package unnamed;

/** A provider handed to a factory. */
public interface ObjectProvider {}
