/*
 * Appends timestamped, category-tagged lines to a log file, keeping only levels within the
 * configured verbosity; log is synchronized so lines from threads do not interleave.
 */
package TorviNix;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDateTime;

/** Appends log lines to the connection's Logfile when their level is within its Verbosity. */
public class ConnectionLogger {
    private final String file;
    private final int verbosity;

    public ConnectionLogger(String file, int verbosity) {
        this.file = file;
        this.verbosity = verbosity;
    }

    public synchronized void log(int level, LogLevel category, String message) {
        // Skips logging when no file is set, or when the level is above verbosity, e.g. level 3 is
        // dropped at verbosity 2.
        if (StringUtil.isEmpty(file) || level > verbosity) return;
        // Opens the file in append mode for each line; an I/O failure is reported, not thrown.
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(LocalDateTime.now() + " [" + category + "] " + message);
        } catch (IOException e) {
            ErrorLogger.report(e);
        }
    }

    public void write(int level, LogLevel category, String message) {
        log(level, category, message);
    }
}
