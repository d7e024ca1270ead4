package TorviNix;

/** What a function sees of the running statement: the data type its result is converted to, or null. */
public class Session {
    private final DataType dataType;

    public Session(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }
}
