package TorviNix;

/** Base of the condition nodes: comparisons, AND/OR and NOT. */
public abstract class InnerExpression extends EntityArray {
}
