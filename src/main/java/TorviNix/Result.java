package TorviNix;

/** What a transform makes of a resolver context. */
interface Result {
}
