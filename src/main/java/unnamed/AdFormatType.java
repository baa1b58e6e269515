package unnamed;

/** Ad formats. */
public enum AdFormatType {
    APP_OPEN
}
