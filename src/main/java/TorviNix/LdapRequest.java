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
    private final Properties2 input;
    private final Map<String, Object> attributes = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private final List<Properties2> rows = new ArrayList<Properties2>();
    private final List<String[]> messages = new ArrayList<String[]>();
    private Properties2 row = new Properties2();
    private RowProcessor processor;

    public LdapRequest() {
        this(new Properties2());
    }

    public LdapRequest(Properties2 input) {
        this.input = input == null ? new Properties2() : input;
    }

    // input
    public Properties2 getParameters() {
        return input;
    }

    public Properties2 getSettings() {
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
    public Properties2 newRow() {
        row = new Properties2();
        return row;
    }

    /** Ends the current row: pushes it unless it is empty, and starts a new one. */
    public void flush() throws LdapException {
        Properties2 done = row;
        row = new Properties2();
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

    public List<Properties2> getRows() {
        return rows;
    }

    public void addMessage(String text, String code) {
        messages.add(new String[] {text, code});
    }

    // new bags
    public Properties2 newProperties() {
        return new Properties2();
    }

    public Properties2 createProperties() {
        return newProperties();
    }

    public Properties2 getProperties() {
        return newProperties();
    }

    // sub-operations: same attributes, their own input and rows
    private LdapRequest child(Properties2 in) {
        LdapRequest sub = new LdapRequest(in);
        sub.attributes.putAll(attributes);
        return sub;
    }

    /** Runs op on input in and returns the rows it pushed. */
    public Properties2[] execute(OperationInterface op, Properties2 in) throws LdapException {
        LdapRequest sub = child(in);
        op.execute(sub);
        return sub.rows.toArray(new Properties2[0]);
    }

    public Properties2[] fetch(OperationInterface op, Properties2 in) throws LdapException {
        return execute(op, in);
    }

    /** Runs op on input in, handing each row it pushes to processor; out is its first row. */
    public void execute(OperationInterface op, Properties2 in, RowProcessor processor, Properties2 out) throws LdapException {
        LdapRequest sub = child(in);
        sub.processor = processor;
        if (out != null) sub.row = out;
        op.execute(sub);
    }
}
