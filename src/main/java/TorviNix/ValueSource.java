package TorviNix;

/** Where a result column's value comes from. */
public interface ValueSource {
    boolean isValid();

    /**
     * Each read goes through the given bindings and may throw checked exceptions.
     */
    Object readValue(Bindings bindings, int colNum) throws Exception;

    String readName(Bindings bindings) throws Exception;

    ColumnMeta toColumnMeta();
}
