package TorviNix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One run of an operation: its input bag, its attributes (objects such as "connection" and
 * "query"), the row it is writing and the rows it has pushed. A pushed row goes to the
 * RowProcessor when one is set, else it is kept for getRows(). Names ignore case.
 */
public class LdapRequest {
    private final PropertyBag input;
    /**
     * Case-insensitive keys, so "Connection" and "connection" are the same attribute.
     */
    private final Map<String, Object> attributes = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private final List<PropertyBag> rows = new ArrayList<PropertyBag>();
    private final List<String[]> messages = new ArrayList<String[]>();
    private PropertyBag row = new PropertyBag();
    private RowProcessor processor;

    public LdapRequest() {
        this(new PropertyBag());
    }

    public LdapRequest(PropertyBag input) {
        this.input = input == null ? new PropertyBag() : input;
    }

    // input
    public PropertyBag getParameters() {
        return input;
    }

    public PropertyBag getSettings() {
        // This is the same bag as getParameters(): settings and input parameters share one
        // namespace.
        return input;
    }

    public String getParam(String name) {
        return input.get(name);
    }

    public String getParameter(String name) {
        return getParam(name);
    }

    public String getProperty(String name) {
        return getParam(name);
    }

    public String getString(String name) {
        return getParam(name);
    }

    public void setParam(String name, String value) {
        // Writes the input bag. setParameter, setProperty and put write the output row instead.
        input.put(name, value);
    }

    public int getParamCount(String name) {
        return input.getCount(name);
    }

    public int getCount(String name) {
        return getParamCount(name);
    }

    public String getParamAt(String name, int index) {
        return input.getIndexed(name, index);
    }

    public String getIndexed(String name, int index) {
        return getParamAt(name, index);
    }

    // attributes
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Object getObject(String name) {
        return getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    // output: the row being written; a name ending in '#' appends a value
    public void put(String name, String value) {
        row.put(name, value);
    }

    public void setParameter(String name, String value) {
        // Despite the name, this writes the output row, not the input.
        put(name, value);
    }

    public void setProperty(String name, String value) {
        put(name, value);
    }

    public void setOutput(String name, String value) {
        put(name, value);
    }

    public void setValue(String name, String value) {
        put(name, value);
    }

    /** A fresh row to write; pushRow() pushes it. */
    public PropertyBag newRow() {
        // Any values written to the old row and not yet flushed are dropped.
        row = new PropertyBag();
        return row;
    }

    /** Ends the current row: pushes it unless it is empty, and starts a new one. */
    public void flush() throws LdapException {
        PropertyBag done = row;
        // The row is swapped before it is handed on. A throwing processor still leaves a fresh
        // row, and the pushed bag is never written again.
        row = new PropertyBag();
        // An empty row is skipped, so flushing twice in a row pushes only once.
        if (done.size() == 0) return;
        if (processor != null) processor.processRow(done);
        else rows.add(done);
    }

    public void finish() throws LdapException {
        flush();
    }

    public void nextRow() throws LdapException {
        flush();
    }

    public void endRow() throws LdapException {
        flush();
    }

    public void pushResult() throws LdapException {
        flush();
    }

    public void pushRow() throws LdapException {
        flush();
    }

    public List<PropertyBag> getRows() {
        // The live list. It stays empty while a processor takes the rows.
        return rows;
    }

    public void addMessage(String text, String code) {
        messages.add(new String[] {text, code});
    }

    // new bags
    public PropertyBag newProperties() {
        // Always a new empty bag, never the input. getProperties() does the same.
        return new PropertyBag();
    }

    public PropertyBag createProperties() {
        return newProperties();
    }

    public PropertyBag getProperties() {
        return newProperties();
    }

    // sub-operations: same attributes, their own input and rows
    private LdapRequest child(PropertyBag in) {
        LdapRequest sub = new LdapRequest(in);
        // A shallow copy: the sub-operation shares the connection and other objects, but
        // attributes it sets do not reach the parent.
        sub.attributes.putAll(attributes);
        return sub;
    }

    /** Runs op on input in and returns the rows it pushed. */
    public PropertyBag[] execute(OperationInterface op, PropertyBag in) throws LdapException {
        LdapRequest sub = child(in);
        op.execute(sub);
        // Only rows come back. Messages the sub-operation adds stay with it.
        return sub.rows.toArray(new PropertyBag[0]);
    }

    public PropertyBag[] fetch(OperationInterface op, PropertyBag in) throws LdapException {
        return execute(op, in);
    }

    /** Runs op on input in, handing each row it pushes to processor; out is its first row. */
    public void execute(OperationInterface op, PropertyBag in, RowProcessor processor, PropertyBag out) throws LdapException {
        LdapRequest sub = child(in);
        sub.processor = processor;
        // The op writes into the caller's bag, so values already in out are pushed with its first
        // row.
        if (out != null) sub.row = out;
        op.execute(sub);
    }
}
