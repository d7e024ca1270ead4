package TorviNix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** [IGNORE|RESPECT NULLS] OVER ([PARTITION BY ...] [ORDER BY ...]) of a function call. */
public class WindowSpec {
    private final List<EntityArray> partitionBy = new ArrayList<EntityArray>();
    private final List<SelectItem> orderBy = new ArrayList<SelectItem>();
    private final Map<String, Object> options = new HashMap<String, Object>();

    /**
     * Returned live, not copied: callers fill these lists and the map through the getters, and
     * none of them is ever null.
     */
    public List<EntityArray> getPartitionBy() {
        return partitionBy;
    }

    public List<SelectItem> getOrderBy() {
        return orderBy;
    }

    /** "ignore_nulls" → TRUE after IGNORE NULLS, FALSE after RESPECT NULLS. */
    public Map<String, Object> getOptions() {
        return options;
    }
}
