/*
 * Implementers give a label and receive one callback per reported item; every event method and
 * close may throw any checked Exception, so callers must handle or declare it.
 */
package TorviNix;

/** Told of what a resolver or statement run meets: nodes, entries, attributes, targets, rows and errors. */
public interface Listener {
    String getLabel();

    void onNode(AttributeGroup attgroup) throws Exception;

    void onEntry(AttributeGroup attgroup, EntryReader it) throws Exception;

    void onEntryIndexed(AttributeGroup attgroup, EntryReader it, int entrynumber) throws Exception;

    void onAttribute(AttributeGroup attgroup, String attribute, boolean attEnabled, int attTblIndx) throws Exception;

    void onFlag(int entrynumber, String alias, boolean isEnabled) throws Exception;

    void onPair(ValuePair pair, PropertyInfo prop) throws Exception;

    void onTarget(ResultSource resultSource, ResultKey value) throws Exception;

    void onRecord(EntryReader it) throws Exception;

    void onError(Exception e, Bindings bindings) throws Exception;

    void onStatement(SqlStatement statement, EntryReader it) throws Exception;

    /**
     * Unlike close, reset declares no checked exception, so it can be called where Exception
     * cannot be thrown.
     */
    void reset();

    void close() throws Exception;
}
