/*
 * Evaluates the JSON functions named in functionNames, giving them a JSON parser in place of the
 * raw text of their first argument. Parser state is kept in the query context's state store under
 * a key built from the argument's table and column. It is rebuilt only when the row position
 * changes, so several calls on one row share a single parse.
 */
package TorviNix;

import java.util.Hashtable;

class JsonAggregateFunction extends CoreFunction {
   public static final String[] functionNames = new String[]{"JSON_EXTRACT", "JSON_COUNT", "JSON_SUM", "JSON_MIN", "JSON_MAX"};

   public JsonAggregateFunction(QueryEngine engine, String name, Expression expression, ArgumentList arguments, EvalContext context) {
      super(engine, expression, name, arguments, context);
   }

   @Override
   protected Object evaluateArgument(int index, RowCursor row, Entity entity, boolean flag) throws Exception {
      // The JSON argument is parsed once per row; the parser is reused for later calls on the same row.
      if (index == 0 && entity instanceof EntityWrapper) {
         JsonStateEntry entry = stateFor((EntityWrapper)entity);
         int position = row.getPosition();
         if (!entry.hasKey(position)) {
            String json = (String)super.evaluateArgument(index, row, entity, flag);
            // Empty JSON yields null and leaves the cache untouched, so the next call on this row
            // evaluates the argument again.
            if (EntityUtils.isNullOrEmpty(json)) {
               return null;
            }

            entry.reset(position, json);
         }

         return entry.parser;
      } else {
         // Other arguments, or a first argument that is not an EntityWrapper, are evaluated
         // normally.
         return super.evaluateArgument(index, row, entity, flag);
      }
   }

   // Looks up the cached parser state for the entity in the query's state store, creating it on first use.
   private JsonStateEntry stateFor(EntityWrapper entity) throws Exception {
      Hashtable store = this.getQueryContext().getStateStore();
      String key = stateKey(entity);
      JsonStateEntry entry;
      if (store.containsKey(key)) {
         entry = (JsonStateEntry)store.get(key);
      } else {
         entry = new JsonStateEntry();
         store.put(key, entry);
      }

      return entry;
   }

   private static String stateKey(EntityWrapper entity) throws Exception {
      ColumnRef column = new ColumnRef(entity.getTableName(), entity.getColumnName());
      RefList columns = new RefList();
      columns.add(column);
      String serialized = ValueSerializer.getInstance().serialize(columns);
      // The fixed prefix plus the serialized column reference forms the key, so every call of this
      // class on the same table and column within one query context finds the same entry.
      return "JSONCoreFunc:QueryContextStateStoreKey:" + serialized;
   }

   class JsonStateEntry {
      public JsonParser parser;
      /**
       * Stays -1 until the first reset, so the first row triggers a parse unless its position is
       * -1.
       */
      private int cacheKey = -1;

      public void reset(int key, String json) {
         // The parser object is reused across rows and only reset; the same options are applied
         // after creation and after reset.
         if (this.parser == null) {
            this.parser = new JsonParser(null);
         } else {
            this.parser.reset();
         }

         this.parser.setEmbedded(true);
         this.parser.config("CacheContent=False");
         this.parser.config("FireEventsOnBrackets=True");
         this.parser.config("StringProcessingOptions=1");
         this.parser.setInput(json);
         this.cacheKey = key;
      }

      public boolean hasKey(int key) {
         return this.cacheKey == key;
      }
   }
}
