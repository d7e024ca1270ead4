package TorviNix;

/** Writes dates with one pattern (see DateTimeValue.format). */
class DateFormatter {
    private final String pattern;

    DateFormatter(String pattern) {
        this.pattern = pattern;
    }

    public String format(DateTimeValue date) {
        // pattern follows DateTimeValue.format: either "file" or a date pattern that may use f and
        // Z.
        return date.format(pattern);
    }
}
