package TorviNix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** A local process started for a request; its output lines go to the session's trace. */
final class ProcessTracker {
    final Process process;
    private final Thread[] pumps;

    ProcessTracker(Process process, ServerSession session) {
        this.process = process;
        // Both streams are drained on their own threads, so the process cannot stall on a full
        // pipe.
        pumps = new Thread[] {pump(process.getInputStream(), "[StdOut] ", session),
            pump(process.getErrorStream(), "[StdErr] ", session)};
        // The session is woken on exit and again as each pump ends, because output can still
        // arrive after exit.
        process.onExit().thenRun(() -> ThreadUtil.wake(session));
    }

    private static Thread pump(InputStream in, String prefix, ServerSession session) {
        Thread t = new Thread(() -> {
            // Lines are decoded with the platform default charset.
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in))) {
                for (String line; (line = r.readLine()) != null; ) {
                    session.trace(prefix + line);
                }
            } catch (IOException e) {
                // the process went away
            }
            ThreadUtil.wake(session);
        }, "ProcessTracker");
        // Daemon threads do not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return t;
    }

    long getPid() {
        return process.pid();
    }

    /** True once the process has ended and all its output is traced. */
    boolean isDone() {
        return !process.isAlive() && !pumps[0].isAlive() && !pumps[1].isAlive();
    }

    /** Lets go of a request's process, ending it if it still runs. */
    static void release(Object info) {
        // Anything that is not a tracker, null included, is ignored.
        if (info instanceof ProcessTracker) {
            ((ProcessTracker) info).process.destroy();
        }
    }
}
