package unnamed;

/** The same checks as {@link ProvisionChecks}, under the name some callers use. */
public final class NullChecks extends ProvisionChecks {}
