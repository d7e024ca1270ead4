package TorviNix;

/** Turns syntax-tree nodes into evaluated expressions. */
public interface ExpressionConverter {
    /**
     * Conversion errors pass straight to the caller.
     */
    Expression convert(EntityArray expr) throws Exception;
}
