package TorviNix;

/** A message's properties; names starting with "_" are internal. */
class Message extends PropertyBag {
    /** A copy of the message; internal properties only when internal is true. */
    static Message copy(Message source, boolean internal) {
        Message m = new Message();
        StringUtil.copy(source, m, true);
        if (!internal) {
            // Internal names start with "_". Without internal they are dropped from the copy.
            for (String n : m.getNames()) if (n.startsWith("_")) m.remove(n);
        }
        return m;
    }

    /** The property's value; a required one that is missing is an error. */
    public String getProperty(String name, boolean required) throws LdapException {
        String v = get(name);
        // An optional property that is missing comes back as null.
        if (v == null && required) throw new LdapException("Message", "Missing message property: " + name);
        return v;
    }
}
