package unnamed;

/** The same log as {@link Logs}, under the name some callers use. */
public final class SdkLog extends Logs {}
