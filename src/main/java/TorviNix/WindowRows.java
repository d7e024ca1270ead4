package TorviNix;

import java.util.ArrayList;
import java.util.List;

/** The rows seen so far in a window partition, in order. */
public class WindowRows {
    private final List<Row> rows = new ArrayList<Row>();

    public int size() {
        return rows.size();
    }

    public Row getRow(int index) {
        return rows.get(index);
    }

    public void add(Row row) {
        // Kept in arrival order, so getRow(0) is the partition's first row.
        rows.add(row);
    }
}
