package TorviNix;

/** A scalar function over evaluated arguments: name, result type (java.sql.Types) and argument counts. */
public abstract class Function {
    protected final String name;
    protected final int type;
    protected final int minArgs;
    protected final int maxArgs;
    /**
     * Every function shares this one converter.
     */
    protected final ValueConverter converter = ValueConverter.INSTANCE;

    protected Function(String name, int type, int minArgs, int maxArgs) {
        this.name = name;
        this.type = type;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public abstract Object evaluate(Session session, Object[] args) throws Exception;

    public String getName() {
        return name;
    }

    /** The result's java.sql.Types code; -99 when it follows the arguments. */
    public int getType() {
        return type;
    }

    public boolean isNullable() {
        // Every function is nullable unless a subclass overrides this.
        return true;
    }

    protected void validateArgs(Object[] args) throws LdapException {
        // A null args array counts as zero arguments.
        int n = args == null ? 0 : args.length;
        // A negative maxArgs means there is no upper limit.
        if (n < minArgs || (maxArgs >= 0 && n > maxArgs))
            throw ExceptionFactory.create(ErrorSource.SQL, "Wrong number of arguments for function " + name + ": " + n + ".");
    }

    protected void checkArguments(Object[] args) throws LdapException {
        validateArgs(args);
    }

    /** Checks the count; false when nullGivesNull is set and an argument is null (the result is then null). */
    protected boolean checkArguments(Object[] args, boolean nullGivesNull) throws LdapException {
        validateArgs(args);
        if (nullGivesNull)
            for (Object a : args)
                if (isNull(a)) return false;
        return true;
    }

    protected boolean isNull(Object value) {
        // Subclasses may widen what counts as null.
        return value == null;
    }
}
