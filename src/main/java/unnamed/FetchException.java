/*
 * Adds no state to VpnException; the two-argument constructor passes a null cause.
 */
package unnamed;

/** A failed profile download. */
public class FetchException extends VpnException {
    public FetchException(int code, String message) {
        this(code, message, null);
    }

    public FetchException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
