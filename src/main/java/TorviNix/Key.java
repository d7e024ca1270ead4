package TorviNix;

/** The key under which a plan value is bound. */
interface Key {
}
