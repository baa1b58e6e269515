/*
 * Logger backed by java.util.logging: debug messages go to the named Logger at FINE level, with
 * fixed source class and method names.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class JuliLogger extends BaseLogger {
    public final Logger logger;

    public JuliLogger(String name) {
        super(11);
        this.logger = Logger.getLogger(name);
    }

    @Override
    public final void logDebug(String message) {
        this.logger.logp(Level.FINE, "com.googlecode.mp4parser.util.JuliLogger", "logDebug", message);
    }
}
