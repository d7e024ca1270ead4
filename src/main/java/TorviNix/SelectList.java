package TorviNix;

import java.util.ArrayList;
import java.util.List;

/** A SELECT statement: select items, GROUP BY and ORDER BY. */
public class SelectList extends SqlStatement {
    private final List<Assignment> selectItems = new ArrayList<Assignment>();
    private final List<EntityArray> groupBy = new ArrayList<EntityArray>();
    private final List<SelectItem> orderBy = new ArrayList<SelectItem>();

    public SelectList(ResolverContext resolverContext, EntityArray criteria) {
        super(resolverContext, criteria);
    }

    /** The select items as written ("*" is an item named * with no value). */
    public List<Assignment> getSelectItems() {
        return selectItems;
    }

    public List<EntityArray> getGroupBy() {
        return groupBy;
    }

    /** The ORDER BY items. */
    public List<SelectItem> getItems() {
        return orderBy;
    }

    /** Where the rows come from. */
    public ResolverContext getSource() {
        return resolverContext;
    }
}
