package TorviNix;

/** A part of a query plan that plan nodes combine and bind. */
interface Term {
}
