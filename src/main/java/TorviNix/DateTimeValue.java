package TorviNix;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/** A date and time in UTC, parsed from SQL or LDAP text and written as LDAP needs it. */
public class DateTimeValue {
    /**
     * Windows file time counts 100 ns ticks from this point.
     */
    private static final LocalDateTime FILE_TIME_EPOCH = LocalDateTime.of(1601, 1, 1, 0, 0);
    private LocalDateTime value;

    /** The current UTC time. */
    public DateTimeValue() {
        this(LocalDateTime.now(ZoneOffset.UTC));
    }

    public DateTimeValue(int year, int month, int day, int hour, int minute, int second) {
        this(LocalDateTime.of(year, month, day, hour, minute, second));
    }

    public DateTimeValue(LocalDateTime value) {
        this.value = value;
    }

    /**
     * Reads "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss[.fff]", ISO date-times, LDAP generalized time
     * ("yyyyMMddHHmmss[.f]Z") and Windows file times (100 ns ticks since 1601).
     */
    public static DateTimeValue parse(String text) {
        String t = text.trim();
        try {
            // Generalized time has exactly 14 digits, which keeps it apart from the file-time rule
            // below, which needs 15 or more.
            if (t.matches("\\d{14}(\\.\\d+)?Z?")) {
                LocalDateTime d = LocalDateTime.parse(t.substring(0, 14), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                int dot = t.indexOf('.');
                if (dot > 0) {
                    // The fraction is right-padded to nanoseconds and cut at 9 digits: ".5Z" gives
                    // 500000000.
                    String frac = (t.substring(dot + 1).replace("Z", "") + "000000000").substring(0, 9);
                    d = d.withNano(Integer.parseInt(frac));
                }
                return new DateTimeValue(d);
            }
            if (t.matches("\\d{15,}")) {
                long ticks = Long.parseLong(t);
                // ticks / 10^7 are the seconds and the remainder times 100 the nanoseconds:
                // 10000005 ticks is 1 s and 500 ns. Too many digits for a long throws
                // NumberFormatException.
                return new DateTimeValue(FILE_TIME_EPOCH.plusSeconds(ticks / 10000000L).plusNanos(ticks % 10000000L * 100));
            }
            // Ten characters are taken as a plain date at midnight.
            if (t.length() == 10) return new DateTimeValue(LocalDate.parse(t).atStartOfDay());
            String iso = t.replace(' ', 'T');
            // With a trailing Z the text is read as an instant and kept in UTC; without it, it is
            // read as a date-time with no zone.
            if (iso.endsWith("Z")) return new DateTimeValue(LocalDateTime.ofInstant(Instant.parse(iso), ZoneOffset.UTC));
            return new DateTimeValue(LocalDateTime.parse(iso));
        } catch (DateTimeParseException | NumberFormatException e) {
            // A null text fails earlier, at trim, and is not wrapped.
            throw new IllegalArgumentException("Invalid date-time value: " + text, e);
        }
    }

    /**
     * "file" gives the Windows file time; any other pattern is a date pattern in which 'f' stands
     * for fractions of a second and 'Z' for a literal Z (UTC).
     */
    public String format(String pattern) {
        if ("file".equalsIgnoreCase(pattern)) {
            Duration d = Duration.between(FILE_TIME_EPOCH, value);
            // seconds * 10^7 + nanos / 100; a value before 1601 gives a negative count.
            return String.valueOf(d.getSeconds() * 10000000L + d.getNano() / 100);
        }
        // Every f becomes a fraction digit, so "HH:mm:ss.fff" prints milliseconds. Every Z becomes
        // a quoted literal, even inside quoted text.
        String p = pattern.replace('f', 'S').replace("Z", "'Z'");
        return value.format(DateTimeFormatter.ofPattern(p));
    }

    public LocalDateTime toLocalDateTime() {
        return value;
    }

    public void addDays(int days) {
        // Changes this value in place.
        value = value.plusDays(days);
    }

    public int getYear() {
        return value.getYear();
    }

    public int getMonth() {
        return value.getMonthValue();
    }

    public int getDay() {
        return value.getDayOfMonth();
    }

    /** Sunday is 0, Saturday 6. */
    public int getDayOfWeek() {
        // java.time numbers Monday 1 to Sunday 7, and % 7 turns Sunday into 0.
        return value.getDayOfWeek().getValue() % 7;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
