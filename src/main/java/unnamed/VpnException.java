package unnamed;

/** An error of the VPN app with its code (see {@link ErrorCodes}). */
public class VpnException extends Exception {
    public final int code;

    public VpnException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
