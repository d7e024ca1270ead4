package TorviNix;

/** A value of one SQL type (java.sql.Types) to be written as text by its handler. */
class HandlerContext {
    final int sqlType;
    final Object value;
    /**
     * Set by the handler; null until then.
     */
    String text;

    HandlerContext(int sqlType, Object value) {
        this.sqlType = sqlType;
        this.value = value;
    }
}
