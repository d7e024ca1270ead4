package TorviNix;

/** A function over text arguments giving text. */
public interface StringFunction {
    String extract(String[] params) throws LdapException;
}
