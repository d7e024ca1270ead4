package TorviNix;

/** The state of a session. */
enum SessionState {
    Open, Closed
}
