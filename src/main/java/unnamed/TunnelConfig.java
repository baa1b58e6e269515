package unnamed;

/** The server a session connects to: its name, endpoint, profile URL template and certificate pin. */
public final class TunnelConfig {
    public final String name;
    public final String endpoint;
    public final String urlTemplate;
    public final String certificatePin;

    public TunnelConfig(String name, String endpoint, String urlTemplate, String certificatePin) {
        this.name = name;
        this.endpoint = endpoint;
        this.urlTemplate = urlTemplate;
        this.certificatePin = certificatePin;
    }
}
