/*
 * Converts values to the Java objects that match java.sql.Types codes, and finds the code of a
 * Java value. convert dispatches on the code to text, toBoolean, number or toTimestamp, with
 * number as the shared route for every numeric type before the BigDecimal is narrowed to Integer,
 * Long or Double. Null passes through, and an unknown code returns the value as it is. A failed
 * conversion throws through ExceptionFactory, naming the type by its constant name from typeName.
 */
package TorviNix;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/** Converts values between Java objects and java.sql.Types codes. */
public class ValueConverter {
    public static final ValueConverter INSTANCE = new ValueConverter();

    /** Converts value to the type; the format is not used by any type this converter knows. */
    public static Object convert(Object value, int type, String format, Object unused) throws LdapException {
        if (value == null) return null;
        switch (type) {
            case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR:
            case Types.LONGNVARCHAR: case Types.CLOB: case Types.NCLOB:
                return text(value);
            case Types.BIT: case Types.BOOLEAN:
                return toBoolean(value);
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
                // Integer codes narrow through intValue, which drops any fraction and keeps only
                // the low-order bits of a too-large value, e.g. 3.7 gives 3.
                return Integer.valueOf(number(value, type).intValue());
            case Types.BIGINT:
                return Long.valueOf(number(value, type).longValue());
            case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
                return Double.valueOf(number(value, type).doubleValue());
            case Types.NUMERIC: case Types.DECIMAL:
                return number(value, type);
            case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
                return toTimestamp(value);
            default:
                return value;
        }
    }

    public Object convert(Object value, int type, int scale) throws LdapException {
        // scale is not used; this instance form forwards to the static conversion.
        return convert(value, type, null, null);
    }

    public String toText(Object value, String dflt) {
        return value == null ? dflt : text(value);
    }

    public int toInt(Object value, int dflt) {
        try {
            // A value that is not a number yields the default instead of an error, e.g. "abc"
            // gives dflt.
            return value == null ? dflt : number(value, Types.INTEGER).intValue();
        } catch (LdapException e) {
            return dflt;
        }
    }

    static String text(Object value) {
        // BigDecimal uses toPlainString so it prints without an exponent, e.g. 1E+3 prints as
        // 1000.
        if (value instanceof BigDecimal) return ((BigDecimal) value).toPlainString();
        return value.toString();
    }

    /** The value as a BigDecimal; text that is no number is an error. */
    static BigDecimal number(Object value, int type) throws LdapException {
        if (value instanceof BigDecimal) return (BigDecimal) value;
        if (value instanceof Boolean) return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
        // Floating values go through BigDecimal.valueOf(double), which uses the double's shortest
        // decimal text, so a Double 0.1 stays 0.1; other Number types go through longValue.
        if (value instanceof Double || value instanceof Float) return BigDecimal.valueOf(((Number) value).doubleValue());
        if (value instanceof Number) return BigDecimal.valueOf(((Number) value).longValue());
        try {
            // Other values are trimmed text before parsing, so " 12.5 " gives 12.5.
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            throw ExceptionFactory.create(ErrorSource.SQL, "Cannot convert '" + value + "' to " + typeName(type) + ".");
        }
    }

    static Boolean toBoolean(Object value) throws LdapException {
        // Numbers are true when non-zero; text accepts true and false in any case, or 1 and 0, and
        // anything else is an error.
        if (value == null || value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).doubleValue() != 0;
        String s = value.toString().trim();
        if (s.equalsIgnoreCase("true") || s.equals("1")) return Boolean.TRUE;
        if (s.equalsIgnoreCase("false") || s.equals("0")) return Boolean.FALSE;
        throw ExceptionFactory.create(ErrorSource.SQL, "Cannot convert '" + value + "' to BOOLEAN.");
    }

    static Timestamp toTimestamp(Object value) throws LdapException {
        if (value instanceof Timestamp) return (Timestamp) value;
        // Dates keep their millisecond time, and any other value is parsed from its text by
        // DateTimeValue.
        if (value instanceof Date) return new Timestamp(((Date) value).getTime());
        if (value instanceof DateTimeValue) return Timestamp.valueOf(((DateTimeValue) value).toLocalDateTime());
        try {
            return Timestamp.valueOf(DateTimeValue.parse(value.toString()).toLocalDateTime());
        } catch (IllegalArgumentException e) {
            throw ExceptionFactory.create(ErrorSource.SQL, "Cannot convert '" + value + "' to TIMESTAMP.");
        }
    }

    /** The java.sql.Types code of a Java value; NULL for null. */
    static int typeOf(Object value) {
        // Short and Byte report INTEGER, Float reports DOUBLE, and any unlisted class reports
        // OTHER.
        if (value == null) return Types.NULL;
        if (value instanceof String) return Types.VARCHAR;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return Types.INTEGER;
        if (value instanceof Long) return Types.BIGINT;
        if (value instanceof Double || value instanceof Float) return Types.DOUBLE;
        if (value instanceof BigDecimal) return Types.DECIMAL;
        if (value instanceof Boolean) return Types.BOOLEAN;
        if (value instanceof Date) return Types.TIMESTAMP;
        return Types.OTHER;
    }

    static String typeName(int type) {
        try {
            // Types' public constants are scanned for the code, so Types.DECIMAL gives "DECIMAL",
            // and a code with no constant gives its digits.
            for (java.lang.reflect.Field f : Types.class.getFields())
                if (f.getInt(null) == type) return f.getName();
        } catch (IllegalAccessException e) {
            // every field of Types is public
        }
        return String.valueOf(type);
    }
}
