package TorviNix;

/** Told of a transfer's progress. */
interface ProgressListener {
}
