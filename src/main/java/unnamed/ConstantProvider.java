package unnamed;

/** A provider that stays the same. */
public final class ConstantProvider implements ObjectProvider {}
