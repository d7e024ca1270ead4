package TorviNix;

/** An ORDER BY item. */
public class SelectItem {
    private final EntityArray expression;
    private final SortOrder sortOrder;

    public SelectItem(EntityArray expression, SortOrder sortOrder) {
        this.expression = expression;
        this.sortOrder = sortOrder;
    }

    public EntityArray getExpression() {
        return expression;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }
}
