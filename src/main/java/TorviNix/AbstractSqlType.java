package TorviNix;

import java.sql.JDBCType;

/** A SQL type by its java.sql.Types code and a setting of the type. */
abstract class AbstractSqlType {
    protected int code;
    protected int setting;

    protected void configure(int code, int setting) {
        this.code = code;
        this.setting = setting;
    }

    /** The JDBC name of the code; codes that are no JDBC type are OTHER. */
    public String getName() {
        // Scans all JDBCType values on each call; the first type with a matching code wins.
        for (JDBCType t : JDBCType.values()) if (t.getVendorTypeNumber() == code) return t.getName();
        return JDBCType.OTHER.getName();
    }
}
