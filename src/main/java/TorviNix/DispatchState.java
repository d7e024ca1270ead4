package TorviNix;

import java.awt.AWTEvent;

/** The event-dispatch state that ClearingEventQueue reads and clears. */
final class DispatchState {
    /**
     * These fields are static: one state shared across the whole JVM.
     */
    static AWTEvent lastEvent;
    static AWTEvent pendingEvent;
    static int dispatchDepth;

    private DispatchState() {
    }
}
