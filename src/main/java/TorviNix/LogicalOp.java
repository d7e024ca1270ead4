package TorviNix;

/** AND and OR. */
public enum LogicalOp {
    /**
     * Or is the operator a TRUE operand decides; And is decided by FALSE.
     */
    And, Or
}
