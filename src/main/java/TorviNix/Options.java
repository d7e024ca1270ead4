package TorviNix;

/** General options of a transfer. */
class Options {
}
