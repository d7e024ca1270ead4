/*
 * Pairs a java.sql.Types code with an optional format string. of returns the shared BOOLEAN or
 * VARCHAR constant for those two codes and a new unformatted type for any other code.
 */
package TorviNix;

/** A java.sql.Types code with an optional format. */
public class DataType {
    public static final DataType BOOLEAN = new DataType(java.sql.Types.BOOLEAN, null);
    public static final DataType VARCHAR = new DataType(java.sql.Types.VARCHAR, null);

    public final int typeCode;
    public final String format;

    public DataType(int typeCode, String format) {
        this.typeCode = typeCode;
        this.format = format;
    }

    public static DataType of(int typeCode) {
        return typeCode == java.sql.Types.BOOLEAN ? BOOLEAN : typeCode == java.sql.Types.VARCHAR ? VARCHAR : new DataType(typeCode, null);
    }
}
