package TorviNix;

import java.util.Arrays;

/** A string function whose first argument is the input and the rest are its parameters. */
public abstract class AbstractFormatFunction extends BaseFunction {
    public abstract String format(String input, String[] params) throws LdapException;

    public String apply(String input, String[] params) throws LdapException {
        return format(input, params);
    }

    @Override
    public String extract(String[] params) throws LdapException {
        // With no arguments, format gets a null input and the empty parameter array.
        if (params.length == 0) return format(null, params);
        // Otherwise the first argument is the input and the rest, possibly none, are its
        // parameters.
        return format(params[0], Arrays.copyOfRange(params, 1, params.length));
    }
}
