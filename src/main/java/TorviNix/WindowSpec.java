package TorviNix;

import java.util.ArrayList;
import java.util.List;

/** OVER ([PARTITION BY ...] [ORDER BY ...]) of a function call. */
public class WindowSpec {
    private final List<EntityArray> partitionBy = new ArrayList<EntityArray>();
    private final List<SelectItem> orderBy = new ArrayList<SelectItem>();

    public List<EntityArray> getPartitionBy() {
        return partitionBy;
    }

    public List<SelectItem> getOrderBy() {
        return orderBy;
    }
}
