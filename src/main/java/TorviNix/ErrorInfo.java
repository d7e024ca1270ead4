package TorviNix;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A built error: category, code, message pattern with its arguments, and details. The message is
 * translated through the registered MessageSource with the culture of the current thread.
 */
public class ErrorInfo {
    /**
     * Volatile, so a source set on one thread is seen by all threads.
     */
    private static volatile MessageSource messageSource;
    /**
     * Per thread; a thread that never set it reads null and gets no translation.
     */
    private static final ThreadLocal<String> culture = new ThreadLocal<String>();

    private final ErrorCategory category;
    private final int code;
    private final String pattern;
    private final Object[] args;
    private final Map<String, String> details;

    public ErrorInfo(int code, String message) {
        this(ErrorCategory.GENERAL, code, message);
    }

    public ErrorInfo(ErrorCategory category, int code, String message) {
        this(category, code, message, new Object[0], new LinkedHashMap<String, String>());
    }

    private ErrorInfo(ErrorCategory category, int code, String pattern, Object[] args, Map<String, String> details) {
        this.category = category;
        this.code = code;
        this.pattern = pattern;
        this.args = args;
        this.details = details;
    }

    public static void setMessageSource(MessageSource source) {
        messageSource = source;
    }

    /** The culture messages are translated to on this thread; null keeps them as written. */
    public static void setCulture(String name) {
        culture.set(name);
    }

    public int getCode() {
        return code;
    }

    /** The message translated for the current culture, its {n} placeholders filled. */
    public String getMessage() {
        // A null pattern gives empty text, never null.
        String text = pattern == null ? "" : pattern;
        // Read once into a local, so the null check and the use see the same source.
        MessageSource source = messageSource;
        String name = culture.get();
        // The pattern is translated before its placeholders are filled, so a translation must keep
        // the same {n} markers.
        if (source != null && name != null) text = source.translate(name, text);
        StringBuilder sb = new StringBuilder(ErrorFactory.format(text, args));
        // Details follow insertion order, each appended as " name: value".
        for (Map.Entry<String, String> d : details.entrySet()) sb.append(" ").append(d.getKey()).append(": ").append(d.getValue());
        return sb.toString();
    }

    @Override
    public String toString() {
        return getMessage();
    }

    /** Builds an ErrorInfo step by step. */
    public static class Builder {
        private ErrorCategory category = ErrorCategory.GENERAL;
        private int code;
        private String message = "";
        private Object[] args = new Object[0];
        private final Map<String, String> details = new LinkedHashMap<String, String>();

        public Builder message(String message, Object... args) {
            this.message = message;
            // A null varargs array is treated as no arguments.
            this.args = args == null ? new Object[0] : args;
            return this;
        }

        public Builder setMessage(String message) {
            // Also clears any arguments set earlier, since message() receives an empty array.
            return message(message);
        }

        public Builder category(ErrorCategory category) {
            this.category = category;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder setCode(int code) {
            return code(code);
        }

        public Builder detail(String name, String value) {
            // Using the same name again replaces the value but keeps the earlier position.
            details.put(name, value);
            return this;
        }

        public ErrorInfo build() {
            // The built error shares this builder's details map; a detail() call after build()
            // shows up in it too.
            return new ErrorInfo(category, code, message, args, details);
        }

        /** Builds the error and reports it to the error log. */
        public ErrorInfo buildLogged() {
            ErrorInfo info = build();
            // The logged text uses the current thread's culture; the logged exception carries no
            // code.
            ErrorLogger.report(new LdapException(null, info.getMessage()));
            return info;
        }
    }
}
