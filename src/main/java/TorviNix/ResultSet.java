package TorviNix;

import java.util.ArrayList;
import java.util.List;

/** The provider's own result: rows of values by column index, the column names, the update count. */
public class ResultSet {
    private final List<String> columns;
    private final List<Object[]> rows;
    private final int updateCount;
    /**
     * -1 is before the first row, so next() must return true before getValue is called.
     */
    private int pos = -1;

    public ResultSet(List<String> columns, List<Object[]> rows, int updateCount) {
        // Null columns or rows become empty lists.
        this.columns = columns == null ? new ArrayList<String>() : columns;
        this.rows = rows == null ? new ArrayList<Object[]>() : rows;
        this.updateCount = updateCount;
    }

    public boolean next() {
        // pos stops at rows.size(), so calling next() again after the end keeps returning false.
        if (pos < rows.size()) pos++;
        return pos < rows.size();
    }

    public Object getValue(int index) {
        // Valid only while next() last returned true; otherwise the row index is out of range.
        return rows.get(pos)[index];
    }

    public int getColumnCount() {
        return columns.size();
    }

    public List<String> getColumnNames() {
        return columns;
    }

    /** The affected row count of INSERT/UPDATE/DELETE, -1 for a query. */
    public int getUpdateCount() {
        return updateCount;
    }
}
