package TorviNix;

/** Formats {n} messages and creates exceptions from them. */
public final class ErrorFactory {
    private ErrorFactory() {
    }

    public static LdapException create(String source, String message, Object[] args) {
        return new LdapException(source, format(message, args));
    }

    /** Replaces each {n} in the pattern with the n-th argument. */
    public static String format(String pattern, Object[] args) {
        // A null pattern or null args returns the pattern unchanged.
        if (pattern == null || args == null) return pattern;
        String text = pattern;
        // Every occurrence of {i} is replaced; placeholders with no matching argument, such as {2}
        // with two args, stay as written.
        for (int i = 0; i < args.length; i++) text = text.replace("{" + i + "}", String.valueOf(args[i]));
        return text;
    }
}
