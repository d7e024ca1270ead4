package TorviNix;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The entries a procedure input names (UserDNs of the group procedures): an aggregate (XML whose DN
 * elements hold them) or the DNs given directly, separated by ';'. Each row holds one DN as "dn".
 */
public final class EntrySearch {
    private EntrySearch() {
    }

    /** column: the aggregate's DN element (null: DN); separator: between given DNs (null: ';'). */
    public static PropertyBag[] find(Server server, String source, String column, String separator, boolean trim, boolean dropEmpty)
            throws LdapException {
        List<String> dns = new ArrayList<String>();
        // source must not be null. Input whose first non-blank character is '<' is parsed as XML;
        // anything else is split.
        if (source.trim().startsWith("<")) {
            try {
                // "*" lists every element at any depth in document order, so nested DN elements
                // count too.
                NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(source))).getElementsByTagName("*");
                for (int i = 0; i < nodes.getLength(); i++) {
                    // Element names match ignoring case.
                    if (nodes.item(i).getNodeName().equalsIgnoreCase(StringUtil.defaultString(column, "DN"))) dns.add(nodes.item(i).getTextContent());
                }
            } catch (Exception e) {
                // Parser and configuration errors reach the caller as LdapException.
                throw ErrorWrapper.wrap(e);
            }
        } else {
            for (String dn : StringUtil.split(source, StringUtil.defaultString(separator, ";"))) dns.add(dn);
        }
        List<PropertyBag> rows = new ArrayList<PropertyBag>();
        for (String dn : dns) {
            // Trimming runs before the empty check, so with both flags set, blank DNs are dropped.
            if (trim) dn = dn.trim();
            if (dropEmpty && dn.isEmpty()) continue;
            PropertyBag row = new PropertyBag();
            row.set("dn", dn);
            rows.add(row);
        }
        return rows.toArray(new PropertyBag[0]);
    }
}
