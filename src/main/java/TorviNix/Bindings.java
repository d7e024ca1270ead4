package TorviNix;

/** The rows an expression reads, positioned on the current row. */
public interface Bindings extends RowCursor {
    boolean isScrollable() throws Exception;

    boolean next() throws Exception;

    boolean isColumnNull(int index) throws Exception;

    void reset() throws Exception;

    void setSink(RowSink sink);

    ColumnMeta[] getColumns() throws Exception;

    Object getValue(int index) throws Exception;

    Object getConvertedValue(int index, int type) throws Exception;

    int getColumnCount();

    int getRowCount() throws Exception;

    /** The value of the column whose key is key, or of column colNum when no column has that key. */
    default Object getValue(String key, int colNum) throws Exception {
        ColumnMeta[] columns = getColumns();
        // Keys match ignoring case and the first matching column wins; colNum is read only when no
        // key matches.
        for (int i = 0; i < columns.length; i++)
            if (columns[i].getKey().equalsIgnoreCase(key)) return getValue(i);
        return getValue(colNum);
    }
}
