package TorviNix;

/** A string function: text arguments in, text out. */
public interface StringFunction {
    String extract(String[] params) throws LdapException;
}
