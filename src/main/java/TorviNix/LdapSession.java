package TorviNix;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An LDAP client session as the ops drive it: connection and search settings, the attributes of
 * the entry being added or modified, the entry a search is delivering (a flat list of values, the
 * name given only on an attribute's first value) and the last result. LdapEntryBuilder runs it.
 */
public abstract class LdapSession {
    protected final LdapListener listener;
    protected final Map<String, String> config = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    protected String server;
    /**
     * 389 is the standard LDAP port.
     */
    protected int port = 389;
    protected int timeout = 60;
    protected int sslMode = 3;
    protected int authMechanism;
    protected int securityFlag;
    protected String bindDn;
    protected String password;
    protected int version = 3;
    protected String sslServerCert;
    protected String firewallServer;
    protected int firewallPort;
    protected String firewallUser;
    protected String firewallPassword;
    protected int firewallType;

    protected String dn = "";
    /**
     * 2 means whole subtree, as setScope lists.
     */
    protected int scope = 2;
    protected String sortAttributes = "";
    protected int timeLimit;
    protected int pageSize;
    protected boolean returnValues = true;
    protected final List<String> attributes = new ArrayList<String>();

    /** Attributes of the entry to add or modify: name, values and modify operation (0 add, 1 delete, 2 replace). */
    protected static class Attr {
        final String name;
        final List<byte[]> values = new ArrayList<byte[]>();
        int modOp;

        Attr(String name, int modOp) {
            this.name = name;
            this.modOp = modOp;
        }
    }

    protected final List<Attr> entryAttributes = new ArrayList<Attr>();

    /**
     * names, fullNames and values run in parallel by index. names holds "" on further values,
     * while fullNames repeats the name on every value.
     */
    protected final List<String> names = new ArrayList<String>();
    protected final List<String> fullNames = new ArrayList<String>();
    protected final List<byte[]> values = new ArrayList<byte[]>();

    protected int lastResultCode;
    protected String lastResultDescription = "";
    protected final List<String> referralUrls = new ArrayList<String>();
    protected int count;

    protected LdapSession(LdapListener listener) {
        this.listener = listener;
    }

    public abstract void bind();

    public abstract void unbind();

    public abstract boolean isConnected();

    /** Runs the search with the current settings; the events fire before it returns. */
    public abstract void setFilter(String filter);

    /** Adds the entry setDn names with the attributes given. */
    public abstract void build();

    public abstract void modify();

    public abstract void delete();

    /** Renames the entry setDn names to newRdn, under newSuperior when that is not null. */
    public abstract void modifyRdn(String newRdn, String newSuperior);

    /** Takes "Name=value" (quotes around the value are dropped). */
    public void addConfig(String setting) {
        int eq = setting.indexOf('=');
        // The split is at the first '=', so a value may contain '='. A setting without a name
        // before '=' is ignored, and a later setting with the same name replaces the earlier one.
        if (eq > 0) config.put(setting.substring(0, eq).trim(), StringUtil.unquote(setting.substring(eq + 1).trim()));
    }

    protected boolean configFlag(String name) {
        // A setting that is missing or not recognised reads as false.
        return StringUtil.toBoolean(config.get(name), false);
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getHost() {
        return server;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setTimeout(int seconds) {
        this.timeout = seconds;
    }

    public void setSslMode(int mode) {
        this.sslMode = mode;
    }

    public void setAuthMechanism(int mechanism) {
        this.authMechanism = mechanism;
    }

    public void setSecurityFlag(int flag) {
        this.securityFlag = flag;
    }

    public void setBindDn(String bindDn) {
        this.bindDn = bindDn;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Only LDAPv3 is spoken; the version is kept for logs. */
    public void setVersion(int version) {
        this.version = version;
    }

    public void setSslServerCert(String cert) {
        this.sslServerCert = cert;
    }

    public void resetFirewall() {
        firewallServer = null;
        firewallPort = 0;
        firewallUser = null;
        firewallPassword = null;
        firewallType = 0;
    }

    public void setFirewallServer(String server) {
        this.firewallServer = server;
    }

    public String getFirewallServer() {
        return firewallServer;
    }

    public void setFirewallPort(int port) {
        this.firewallPort = port;
    }

    public void setFirewallUser(String user) {
        this.firewallUser = user;
    }

    public void setFirewallPassword(String password) {
        this.firewallPassword = password;
    }

    /** 0 none, 1 tunnel (HTTP CONNECT), 2 SOCKS4, 3 SOCKS5. */
    public void setFirewallType(int type) {
        this.firewallType = type;
    }

    // search settings
    public void setDn(String dn) {
        // Null is stored as "", so the DN is never null.
        this.dn = dn == null ? "" : dn;
    }

    /** 0 base object, 1 single level, 2 whole subtree. */
    public void setScope(int scope) {
        this.scope = scope;
    }

    /** Space-separated attribute names; a leading '-' sorts that one descending. */
    public void setSortAttributes(String sortAttributes) {
        this.sortAttributes = sortAttributes == null ? "" : sortAttributes;
    }

    public void setTimeLimit(int seconds) {
        this.timeLimit = seconds;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setReturnValues(boolean returnValues) {
        this.returnValues = returnValues;
    }

    /** Requests one more attribute of the search; none means all user attributes. */
    public void addAttribute(String name) {
        attributes.add(name);
    }

    /** Clears the requested attributes and the entry attributes; the DN and other settings stay. */
    public void reset() {
        // The delivered entry, the last result and the referrals are kept.
        attributes.clear();
        entryAttributes.clear();
    }

    // the entry a search delivers
    public int getAttributeCount() {
        return values.size();
    }

    /** The attribute's name on its first value, "" on its further values. */
    public String getAttributeName(int i) {
        return names.get(i);
    }

    public byte[] getAttributeBytes(int i) {
        return values.get(i);
    }

    /** The value as text; with FriendlyGUID/FriendlySID a binary GUID or SID as its usual text. */
    public String getAttributeValue(int i) {
        byte[] b = values.get(i);
        // fullNames holds the name on every value, so further values of a GUID or SID attribute
        // are converted too.
        String name = fullNames.get(i).toLowerCase();
        // The first three groups are byte-reversed and the rest are in order. For bytes 00..0f
        // this gives 03020100-0504-0706-0809-0a0b0c0d0e0f.
        if (configFlag("FriendlyGUID") && name.endsWith("guid") && b.length == 16) {
            return String.format("%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x", b[3], b[2], b[1], b[0],
                    b[5], b[4], b[7], b[6], b[8], b[9], b[10], b[11], b[12], b[13], b[14], b[15]);
        }
        // The layout is revision, count, a 6-byte big-endian authority, then count little-endian
        // 32-bit parts, so the length must equal 8 + 4*count. For example, 01 01 00 00 00 00 00 05
        // 20 00 00 00 gives S-1-5-32.
        if (configFlag("FriendlySID") && name.endsWith("sid") && b.length >= 8 && b.length == 8 + 4 * b[1]) {
            long authority = 0;
            for (int k = 2; k < 8; k++) authority = (authority << 8) | (b[k] & 0xff);
            StringBuilder sid = new StringBuilder("S-" + b[0] + "-" + authority);
            for (int k = 8; k < b.length; k += 4) {
                // Masking into longs keeps each part unsigned, so values of 2^31 and above print
                // positive.
                sid.append('-').append((b[k] & 0xffL) | (b[k + 1] & 0xffL) << 8 | (b[k + 2] & 0xffL) << 16 | (b[k + 3] & 0xffL) << 24);
            }
            return sid.toString();
        }
        // Any other value, including binary values that fail the checks above, is decoded as
        // UTF-8.
        return new String(b, StandardCharsets.UTF_8);
    }

    // the entry to add
    /** Starts an attribute with one value; an empty name gives one more value of the attribute before. */
    public void addAttribute(String name, String value) {
        // modOp 0 means add.
        addAttribute(name, value, 0);
    }

    public void startBase64Attribute(String name) {
        entryAttributes.add(new Attr(name, 0));
    }

    /**
     * The binary calls follow the start of their attribute, so they go to the attribute started
     * last: index is the op's number of it, which split values shift from its place here.
     */
    public void addBinaryValue(int index, byte[] value) {
        // index is ignored. An attribute must have been started first, or last() throws.
        last().values.add(value);
    }

    private Attr last() {
        // Throws IndexOutOfBoundsException when no attribute has been started.
        return entryAttributes.get(entryAttributes.size() - 1);
    }

    /** Value flags only mark binary values here, which the values already are. */
    public void setValueFlag(int index, int flag) {
    }

    // the modifications
    /**
     * One modification; a null value means all values (delete the attribute, or replace with none),
     * an empty name one more value of the attribute before. Indexes count these calls.
     */
    public void addAttribute(String name, String value, int modOp) {
        Attr a = new Attr(name, modOp);
        // A null value leaves the list empty, which stands for all values.
        if (value != null) a.values.add(value.getBytes(StandardCharsets.UTF_8));
        entryAttributes.add(a);
    }

    public void addBinaryAttribute(String name) {
        entryAttributes.add(new Attr(name, 0));
    }

    public void setBinaryValue(int index, byte[] value) {
        // Replaces every value of the attribute started last, whatever index is.
        last().values.clear();
        last().values.add(value);
    }

    public void setModOperation(int index, int modOp) {
        // Applies to the attribute started last, whatever index is.
        last().modOp = modOp;
    }

    /** The attributes to send: values given with an empty name joined to the attribute before. */
    protected List<Attr> mergedAttributes() {
        List<Attr> out = new ArrayList<Attr>();
        for (Attr a : entryAttributes) {
            // Joined values take the modOp of the attribute before them. An empty name with
            // nothing before it is kept as its own attribute.
            if (StringUtil.isEmpty(a.name) && !out.isEmpty()) out.get(out.size() - 1).values.addAll(a.values);
            else {
                // A copy, so merging never grows the lists held in entryAttributes. The byte
                // arrays are still shared.
                Attr copy = new Attr(a.name, a.modOp);
                copy.values.addAll(a.values);
                out.add(copy);
            }
        }
        return out;
    }

    // results
    public int getLastResultCode() {
        return lastResultCode;
    }

    public String getLastResultDescription() {
        return lastResultDescription;
    }

    public int getResultCode() {
        return getLastResultCode();
    }

    public String getResultMessage() {
        return getLastResultDescription();
    }

    public int getReferralCount() {
        return referralUrls.size();
    }

    public String getReferralUrl(int i) {
        return referralUrls.get(i);
    }

    /** Entries the last search delivered. */
    public int getCount() {
        return count;
    }
}
