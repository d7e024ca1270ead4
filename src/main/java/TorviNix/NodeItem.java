package TorviNix;

/** An item of a node list. */
interface NodeItem {
}
