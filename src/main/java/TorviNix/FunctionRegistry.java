package TorviNix;

import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The scalar functions by name (case-insensitive); GenericFunction and JsonFunction call them from here. */
public final class FunctionRegistry {
    /**
     * Concurrent, so registration and lookup need no lock. Keys are upper-cased names.
     */
    private static final Map<String, Function> FUNCTIONS = new ConcurrentHashMap<String, Function>();

    static {
        register(new IsNullFunction());
        register(new LocateFunction());
        register("SPACE", 1, 1, new SpaceFunction());
        register("LINK", 2, 2, new LinkFunction());
        // A new extractor is created for each call.
        register("JSON_EXTRACT", 2, 2, params -> new JsonPathExtractor().extract(params));
        register(new JsonSumFunction());
        register(new JsonCountFunction());
        register(new JsonMinMaxFunction(false));
        register(new JsonMinMaxFunction(true));
        register(new Function("SYSUTCDATETIME", Types.TIMESTAMP, 0, 0) {
            @Override
            public Object evaluate(Session session, Object[] args) throws Exception {
                validateArgs(args);
                // The current UTC wall-clock time as a Timestamp, which carries no zone.
                return Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC));
            }
        });
    }

    private FunctionRegistry() {
    }

    public static void register(Function function) {
        // Locale.ROOT keeps keys independent of the default locale. Registering a name again
        // replaces the earlier function.
        FUNCTIONS.put(function.getName().toUpperCase(Locale.ROOT), function);
    }

    /** Registers a string function under name; its arguments reach it as text. */
    public static void register(String name, int minArgs, int maxArgs, StringFunction function) {
        register(new StringAdapter(name, minArgs, maxArgs, function));
    }

    /** The function of that name, or null. */
    public static Function lookup(String name) {
        // A null name gives null rather than an exception.
        return name == null ? null : FUNCTIONS.get(name.toUpperCase(Locale.ROOT));
    }

    /** The function of that name; an unknown name is an error. */
    public static Function get(String name) throws LdapException {
        Function f = lookup(name);
        if (f == null) throw ExceptionFactory.create(ErrorSource.SQL, "Unknown function: " + name + ".");
        return f;
    }

    /** Runs a string function as a Function: arguments as text, result as text. */
    static final class StringAdapter extends Function {
        private final StringFunction function;

        StringAdapter(String name, int minArgs, int maxArgs, StringFunction function) {
            super(name, Types.VARCHAR, minArgs, maxArgs);
            this.function = function;
        }

        @Override
        public Object evaluate(Session session, Object[] args) throws Exception {
            validateArgs(args);
            String[] texts = new String[args.length];
            // Each argument is converted to text before the function sees it.
            for (int i = 0; i < args.length; i++) texts[i] = converter.toText(args[i], null);
            return function.extract(texts);
        }
    }
}
