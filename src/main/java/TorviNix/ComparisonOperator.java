/*
 * The operators a Comparison applies between its two operands.
 */
package TorviNix;

/** Comparison operators of conditions. */
public enum ComparisonOperator {
    EQUAL, NOT_EQUAL, BIGGER, BIGGER_EQUAL, SMALLER, SMALLER_EQUAL, LIKE, IN, NOT_IN, DISTINCT_FROM, NOT_DISTINCT_FROM, FALSE
}
