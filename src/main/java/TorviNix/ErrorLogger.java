package TorviNix;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Records errors that a caller handles and goes on from. */
public final class ErrorLogger {
    private static final Logger LOG = Logger.getLogger("TorviNix");

    private ErrorLogger() {
    }

    public static void report(Throwable error) {
        // Logged at FINE, so it appears only when the TorviNix logger enables that level.
        LOG.log(Level.FINE, ExceptionUtil.getMessage(error), error);
    }

    public static void logError(Throwable error) {
        report(error);
    }
}
