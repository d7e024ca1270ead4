/*
 * Finds, parses, caches and runs the XML scripts behind tables and procedures. find picks the
 * script for a name in the connection's catalog, parses it into a Script and keeps it in a static
 * cache; run then walks that parsed tree for one method and collects the rows its push elements
 * produce. call runs a registered operation on a copy of its input and can strip a name prefix
 * from the resulting rows. find and clearCache synchronize on the class because both touch the
 * shared cache.
 */
package TorviNix;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Runs the table and procedure scripts of LdapSchemaCatalog: rsb:set, rsb:script method=,
 * rsb:call op= and rsb:push (plain, item= or op=). The catalog is LDAP for Schema=Static and
 * DYNAMIC for Schema=Dynamic, where a table named after an object class runs SYS_DATA.RSD.
 */
final class ScriptRunner {
    /** A parsed script: the rsb:info attributes and its attr, input and output elements. */
    static final class Script {
        /**
         * name is the script's title or the requested name, and procedure is true for an .RSB
         * script.
         */
        String name;
        boolean procedure;
        /**
         * root is the parsed document element that run walks.
         */
        Element root;
        final PropertyBag info = new PropertyBag();
        final List<PropertyBag> columns = new ArrayList<PropertyBag>();
        final List<PropertyBag> inputs = new ArrayList<PropertyBag>();
        final List<PropertyBag> outputs = new ArrayList<PropertyBag>();
        /**
         * meta is not set by any method of this class.
         */
        TableMeta meta;
    }

    /**
     * The cache key is the catalog plus either the script key or, for object-class tables, the
     * class name with ".DATA".
     */
    private static final Map<String, Script> CACHE = new HashMap<String, Script>();

    private ScriptRunner() {
    }

    static String catalogOf(ProviderConnection con) {
        // Any Schema value other than Dynamic (compared case-insensitively), including a missing
        // one, selects LDAP.
        return "Dynamic".equalsIgnoreCase(con.getProperty("Schema")) ? "DYNAMIC" : "LDAP";
    }

    /** The script of a table (NAME.RSD) or procedure (NAME.RSB), or null when there is none. */
    static synchronized Script find(ProviderConnection con, String name) throws LdapException {
        String catalog = catalogOf(con);
        LdapSchemaCatalog scripts = LdapSchemaCatalog.forCatalog(catalog);
        String key = name.toUpperCase() + ".RSD";
        // the static catalog has no sys_tables and sys_tablecolumns: the DYNAMIC scripts serve both
        if (!scripts.hasScript(key) && (key.equals("SYS_TABLES.RSD") || key.equals("SYS_TABLECOLUMNS.RSD")))
            scripts = LdapSchemaCatalog.forCatalog("DYNAMIC");
        // The lookup tries NAME.RSD first and then NAME.RSB; only the DYNAMIC catalog falls back
        // to SYS_DATA.RSD for an unknown name.
        if (!scripts.hasScript(key)) key = name.toUpperCase() + ".RSB";
        boolean data = !scripts.hasScript(key) && catalog.equals("DYNAMIC");
        if (data) key = "SYS_DATA.RSD";
        else if (!scripts.hasScript(key)) return null;
        // For Schema=Dynamic and a name "person" with no script, the key becomes
        // "DYNAMIC/PERSON.DATA", so each class keeps its own columns even though all of them share
        // SYS_DATA.RSD.
        String cacheKey = catalog + "/" + (data ? name.toUpperCase() + ".DATA" : key);
        Script s = CACHE.get(cacheKey);
        if (s == null) {
            s = parse(scripts.getScript(key));
            s.procedure = key.endsWith(".RSB");
            // A data table, or a script whose title is empty, takes the requested name as written.
            s.name = data || StringUtil.isEmpty(s.info.get("title")) ? name : s.info.get("title");
            if (data) {
                // an object class's columns come from the directory's schema; no class, no table
                PropertyBag in = new PropertyBag();
                in.set("tableName", name);
                for (PropertyBag row : call("ldapDynamicColumnMetadata", con, in, null, "")) s.columns.add(SystemTableOperation.column(row));
                // This returns before caching, so a class without columns is looked up again on
                // the next call.
                if (s.columns.isEmpty()) return null;
            }
            // Only fully built scripts are cached; a parse error throws before this point.
            CACHE.put(cacheKey, s);
        }
        return s;
    }

    static synchronized void clearCache() {
        CACHE.clear();
    }

    private static Script parse(String text) throws LdapException {
        Script s = new Script();
        try {
            s.root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(text))).getDocumentElement();
        } catch (Exception e) {
            // Any parser or configuration failure is wrapped by ErrorWrapper and thrown.
            throw ErrorWrapper.wrap(e);
        }
        // Only rsb:info children of the root are read; inside them, attr, input and output
        // elements fill the matching lists, and other tags are ignored.
        for (Element info : children(s.root)) {
            if (!info.getTagName().equals("rsb:info")) continue;
            copy(info, s.info);
            for (Element c : children(info)) {
                PropertyBag p = new PropertyBag();
                copy(c, p);
                if (c.getTagName().equals("attr")) s.columns.add(p);
                else if (c.getTagName().equals("input")) s.inputs.add(p);
                else if (c.getTagName().equals("output")) s.outputs.add(p);
            }
        }
        return s;
    }

    private static void copy(Element e, PropertyBag to) {
        NamedNodeMap attrs = e.getAttributes();
        // Each XML attribute is stored under its node name as written, prefix included.
        for (int i = 0; i < attrs.getLength(); i++) to.set(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
    }

    private static List<Element> children(Element e) {
        List<Element> result = new ArrayList<Element>();
        // Only element children are kept, in document order, which skips text and comment nodes.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) result.add((Element) n);
        return result;
    }

    /** Runs the script for method (GET, POST, MERGE or DELETE) and returns the rows it pushes. */
    static List<PropertyBag> run(ProviderConnection con, Script s, String method, PropertyBag input, Object query) throws LdapException {
        List<PropertyBag> out = new ArrayList<PropertyBag>();
        walk(s.root, con, method, input, query, out);
        return out;
    }

    private static void walk(Element e, ProviderConnection con, String method, PropertyBag item, Object query, List<PropertyBag> out) throws LdapException {
        for (Element c : children(e)) {
            String tag = c.getTagName();
            if (tag.equals("rsb:set")) {
                // item is the caller's own bag, so a set value is seen by later calls in this walk
                // and stays in the caller's input.
                item.set(c.getAttribute("attr"), c.getAttribute("value"));
            } else if (tag.equals("rsb:script")) {
                // The method comparison ignores case, and a matching script body is walked with
                // the same item and output list.
                if (c.getAttribute("method").equalsIgnoreCase(method)) walk(c, con, method, item, query, out);
            } else if (tag.equals("rsb:call")) {
                // The operation runs once even when it has no rsb:push child; its rows are added
                // once for each rsb:push child, so two push children add them twice.
                List<PropertyBag> rows = call(c.getAttribute("op"), con, item, query, c.getAttribute("ignoreprefix"));
                for (Element push : children(c)) if (push.getTagName().equals("rsb:push")) out.addAll(rows);
            } else if (tag.equals("rsb:push") && c.hasAttribute("op")) {
                out.addAll(call(c.getAttribute("op"), con, item, query, ""));
            }
        }
    }

    /** Runs op with a copy of input; names of its rows lose a leading "prefix:". */
    static List<PropertyBag> call(String op, ProviderConnection con, PropertyBag input, Object query, String prefix) throws LdapException {
        PropertyBag in = new PropertyBag();
        // The operation works on its own bag, so it does not add names to the caller's input.
        in.addAll(input);
        LdapRequest request = new LdapRequest(in);
        request.setAttribute("connection", con);
        request.setAttribute("query", query);
        OpRegistry.create(op).execute(request);
        List<PropertyBag> rows = request.getRows();
        // A null or empty prefix returns the operation's rows unchanged.
        if (StringUtil.isEmpty(prefix)) return rows;
        List<PropertyBag> result = new ArrayList<PropertyBag>();
        for (PropertyBag row : rows) {
            PropertyBag r = new PropertyBag();
            for (String name : row.getNames()) {
                // The prefix and its colon are matched ignoring case: with prefix "ldap",
                // "LDAP:cn" becomes "cn" while "objectclass" stays as it is.
                String to = name.regionMatches(true, 0, prefix + ":", 0, prefix.length() + 1) ? name.substring(prefix.length() + 1) : name;
                // Every indexed value of the name is put once under the new name followed by "#",
                // keeping the value count.
                for (int i = 0; i < row.getCount(name); i++) r.put(to + "#", row.getIndexed(name, i));
            }
            result.add(r);
        }
        return result;
    }

    /** The connection's tables as {name, type}: the catalog's rows, or the directory's classes. */
    static List<String[]> listTables(ProviderConnection con) throws LdapException {
        List<String[]> result = new ArrayList<String[]>();
        if (catalogOf(con).equals("LDAP")) {
            // In the static catalog's table rows, column 2 holds the name and column 0 the type.
            for (String[] row : LdapSchemaCatalog.forLdap().getTableRows()) result.add(new String[] {row[2], row[0]});
        } else {
            // The dynamic catalog asks the ldapDynamicTableMetadata operation with an empty input
            // and no query.
            for (PropertyBag row : call("ldapDynamicTableMetadata", con, new PropertyBag(), null, ""))
                result.add(new String[] {row.get("TableName"), row.get("TableType")});
        }
        return result;
    }
}
