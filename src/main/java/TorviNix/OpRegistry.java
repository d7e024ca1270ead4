/*
 * Maps op names to factories. The static block registers the built-in ops, register adds or
 * replaces one, and create builds a new op from it. Lookup uses a case-insensitive TreeMap, so
 * "LDAPADOLDAP" finds "ldapadoLDAP". Registering a name that differs only in case replaces the
 * earlier entry. Both methods synchronize on the class because the map is shared static state.
 */
package TorviNix;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

/** The ops the table scripts call by name (rsb:call op=, rsb:push op=); names ignore case. */
public final class OpRegistry {
    private static final Map<String, Supplier<OperationInterface>> OPS =
            new TreeMap<String, Supplier<OperationInterface>>(String.CASE_INSENSITIVE_ORDER);

    static {
        register("ldapadoLDAP", LdapQuery::new);
        register("coreInstallLicense", LicenceRefusal::new);
        register("ldapadoStoredProcedures", StoredProcedureDispatcher::new);
        register("ldapadoGetAttributes", GetAttributesOperation::new);
        // These four names share SystemTableOperation and differ only in the string passed to its
        // constructor.
        register("ldapDynamicTableMetadata", () -> new SystemTableOperation("tables"));
        register("ldapDynamicColumnMetadata", () -> new SystemTableOperation("columns"));
        register("coreListIndexes", () -> new SystemTableOperation("indexes"));
        register("coreClearMetadataCache", () -> new SystemTableOperation("clear"));
    }

    private OpRegistry() {
    }

    public static synchronized void register(String name, Supplier<OperationInterface> op) {
        OPS.put(name, op);
    }

    public static synchronized OperationInterface create(String name) throws LdapException {
        Supplier<OperationInterface> op = OPS.get(name);
        // An unknown name throws instead of returning null.
        if (op == null) throw LdapMessages.unsupportedException("The operation {0} is not available.", name);
        // Each call returns a new op, so state an op keeps in fields, such as the request, is
        // never shared between calls.
        return op.get();
    }

    /** Licences are not handled by this provider: the licence procedures always fail. */
    static class LicenceRefusal implements OperationInterface {
        public String getDescription() {
            return "";
        }

        public void execute(LdapRequest request) throws LdapException {
            throw LdapMessages.unsupportedException("Licence installation is not supported by this provider.");
        }
    }
}
