/*
 * A forward-only cursor over a list of property bags. next moves position up from -1, and values
 * are looked up in the current row by column name, then converted through the ValueConverter.
 * Columns that are not already ColumnDef are wrapped once in the constructor, and null or empty
 * columns give none.
 */
package TorviNix;

import java.util.List;

public final class ListRowSet implements Bindings 
{
   private int position;
   private PropertyBag currentRow;
   private final List<PropertyBag> rows;
   private final ColumnDef[] columns;
   private final boolean clearOnReset;
   private final ValueConverter converter;
   
   public ListRowSet(ColumnMeta[] columns, List<PropertyBag> rows, ValueConverter converter)
   {
      this(columns, rows, converter, true);
   }

   public ListRowSet(ColumnMeta[] columns, List<PropertyBag> rows, ValueConverter converter, boolean clearOnReset)
   {
      // Only the first element is type-checked; if it is a ColumnDef, the whole array is cast.
      if (columns != null && columns.length > 0)
      {
         if (!(columns[0] instanceof ColumnDef))
            this.columns = ColumnDefs.wrap(columns);
         else
            this.columns = (ColumnDef[])columns;
      }
      else
         this.columns = new ColumnDef[0];
      this.clearOnReset = clearOnReset;
      this.rows = rows;
      this.converter = converter;
      this.position = -1;
      this.currentRow = null;
   }
   
   @Override
   public boolean isScrollable() throws Exception
   {
      return false;
   }
   
   @Override
   public boolean next() throws Exception
   {
      if (rows == null) return false;
      // position stays on the last row once the list is exhausted; e.g. with 2 rows, next succeeds
      // twice and then returns false at position 1.
      if ((position + 1) >= rows.size()) return false;
      currentRow = rows.get(++position);
      return true;
   }
   
   @Override
   public boolean isColumnNull(int index) throws Exception
   {
      return false;
   }

   @Override
   public void reset() throws Exception
   {
      // With clearOnReset, the default, reset also empties the caller's list, so later calls to
      // next return false.
      currentRow = null;
      position = -1;
      if (rows != null && clearOnReset)
         rows.clear();
   }

   @Override
   public void setSink(RowSink sink)
   {  
   }
   
   @Override
   public ColumnMeta[] getColumns() throws Exception
   {
      return columns;
   }
   
   @Override
   public Object getValue(int index) throws Exception
   {
      return getConvertedValue(index, columns[index].getType());
   }
   
   @Override
   public Object getConvertedValue(int i, int type) throws Exception
   {
      // Before the first next or after reset, every value is null.
      if (currentRow == null) return null;
      ColumnMeta column = columns[i];
      // The column's name is the property key in the current row.
      String text = currentRow.getProperty(column.getName());
      return converter.convert(text, type, 255);
   }
   
   @Override
   public int getColumnCount()
   {
      return columns.length;
   }
   
   @Override
   public int getPosition()
   {
      return position;
   }

   @Override
   public int getRowCount() throws Exception
   {
      if (rows == null) return 0;
      return rows.size();
   }
}
