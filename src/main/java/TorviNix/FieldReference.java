/*
 * Wraps a column and a position: readValue reads the bound value by the column's key and the given
 * colNum, and toColumnMeta builds new metadata from the stored index and column.
 */
package TorviNix;

class FieldReference implements ValueSource
{
    private ColumnMeta     column;
    private int            index;

    public FieldReference(ColumnMeta column, int index)
    {
        this.column = column;
        this.index  = index;
    }



    public boolean isValid()
    {
        return true;
    }



    public Object readValue(Bindings bindings, int colNum) throws Exception
    {
        return bindings.getValue(column.getKey(), colNum);
    }



    public String readName(Bindings bindings) throws Exception
    {
        return null;
    }



    public ColumnMeta toColumnMeta()
    {
        return new ColumnMeta(index, column);
    }
}
