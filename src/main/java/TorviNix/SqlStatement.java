package TorviNix;

import java.util.ArrayList;
import java.util.List;

/** One parsed statement: its table (or procedure), WHERE tree, columns and SET/VALUES/EXEC pairs. */
public class SqlStatement {
    protected final ResolverContext resolverContext;
    protected final EntityArray criteria;
    protected final ItemList<Assignment> columns = new ItemList<Assignment>();
    protected final List<Assignment> assignments = new ArrayList<Assignment>();

    public SqlStatement(ResolverContext resolverContext, EntityArray criteria) {
        this.resolverContext = resolverContext;
        this.criteria = criteria;
    }

    public String getTableName() {
        return resolverContext.getTable();
    }

    public ResolverContext getResolverContext() {
        return resolverContext;
    }

    /** The WHERE tree, or null. */
    public EntityArray getCriteria() {
        return criteria;
    }

    public EntityArray getCondition() {
        return criteria;
    }

    /**
     * For SELECT, the attributes to ask the directory for: the * item, or the column items and then
     * a column item for each further column that expressions, WHERE, GROUP BY or ORDER BY read.
     * SelectList.getSelectItems() has the items as written.
     */
    public ItemList<Assignment> getColumns() {
        return columns;
    }

    /** The SET pairs of UPDATE, the column/value pairs of INSERT, the arguments of EXEC. */
    public List<Assignment> getAssignments() {
        return assignments;
    }
}
