package TorviNix;

/** A node of a query plan. */
interface Node {
}
