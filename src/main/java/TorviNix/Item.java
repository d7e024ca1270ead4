package TorviNix;

/** An element of an item list that can be ordered against others. */
interface Item {
    int compare(Item other, ResolverOptions options);

    boolean isComplete();

    int getKind();
}
