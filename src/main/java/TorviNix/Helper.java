package TorviNix;

/** Index-of: format(str, {substr[, start]}) gives the 0-based position of substr in str from start, or -1. */
public class Helper extends AbstractFormatFunction {
    @Override
    public String format(String input, String[] params) throws LdapException {
        // A missing input or substring gives "-1".
        if (input == null || params.length < 1 || params[0] == null) return "-1";
        int start = params.length > 1 ? StringUtil.toInt(params[1], 0) : 0;
        // A negative start counts as 0. For example, "abcabc" with {"c", "3"} gives "5".
        return String.valueOf(input.indexOf(params[0], Math.max(start, 0)));
    }
}
