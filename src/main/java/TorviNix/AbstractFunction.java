package TorviNix;

/** A string function that takes all its arguments as one array. */
public abstract class AbstractFunction extends BaseFunction {
    public abstract String evaluate(String[] params) throws LdapException;

    @Override
    public String extract(String[] params) throws LdapException {
        // All arguments go through as one array, with no input split off.
        return evaluate(params);
    }
}
