package TorviNix;

/** Two values kept together. */
final class Pair<A, B> {
    final A first;
    final B second;

    /**
     * Either value may be null, since neither is checked.
     */
    Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
