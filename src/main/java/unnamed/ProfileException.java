package unnamed;

/** A profile that is not a usable WireGuard configuration. */
public class ProfileException extends VpnException {
    public ProfileException(int code, String message) {
        super(code, message, null);
    }
}
