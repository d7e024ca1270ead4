package TorviNix;

/** Thread helpers. */
final class ThreadUtil {
    private ThreadUtil() {
    }

    /** Wakes every thread waiting on the monitor; takes the monitor's lock itself. */
    static void wake(Object monitor) {
        // notifyAll needs the monitor's lock, or it throws IllegalMonitorStateException.
        synchronized (monitor) {
            monitor.notifyAll();
        }
    }
}
