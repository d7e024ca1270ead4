package TorviNix;

/** A name and its value. */
public interface ValuePair {
}
