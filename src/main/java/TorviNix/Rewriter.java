package TorviNix;

/** Rewrites one select-list item before it is converted. */
public interface Rewriter {
    boolean matches(Assignment node);

    /**
     * RowEvaluator calls this only after matches returned true for the same node.
     */
    EntityArray rewrite(Assignment node) throws Exception;
}
