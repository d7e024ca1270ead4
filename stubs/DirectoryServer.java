// Stand-in for the LDAP directory (Active Directory in the field): UnboundID's InMemoryDirectoryServer
// on 127.0.0.1, base dc=example,dc=com, bind user cn=admin,dc=example,dc=com / secret, the standard
// schema plus stubs/schema.ldif (classes user and group), data from an LDIF file. For runs by hand:
//   java -cp ~/.m2/repository/com/unboundid/unboundid-ldapsdk/7.0.6/unboundid-ldapsdk-7.0.6.jar \
//        stubs/DirectoryServer.java [port=10389] [ldif=stubs/sample.ldif] [schema=stubs/schema.ldif]
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.schema.Schema;
import java.io.File;
import java.net.InetAddress;

public class DirectoryServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10389;
        String ldif = args.length > 1 ? args[1] : "stubs/sample.ldif";
        String schema = args.length > 2 ? args[2] : "stubs/schema.ldif";
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=admin,dc=example,dc=com", "secret");
        config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), Schema.getSchema(new File(schema))));
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, new File(ldif));
        server.startListening();
        System.out.println("LDAP directory on 127.0.0.1:" + server.getListenPort() + " (dc=example,dc=com), Ctrl-C stops it");
    }
}
