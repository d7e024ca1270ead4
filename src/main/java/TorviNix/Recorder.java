package TorviNix;

/** Receives what a rule tree records while it runs. */
interface Recorder {
}
