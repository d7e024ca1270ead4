package TorviNix;

import java.security.Security;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/** Gets a GSS token through the JDK's JGSS and hands it to the subclass. */
abstract class GssTokenBase {
    public abstract Oid getOid();

    public abstract Oid getMechanismOid();

    public abstract byte[] handleInputToken(byte[] inputToken);

    public abstract void appendLine(String text);

    /**
     * Sets JGSS up from the given files (native GSS library, krb5.conf, JAAS login file, default
     * callback handler class), starts a context with the service "kerberosService@targetName" and
     * hands its first token to gen. A GSS error is written to gen's output and leaves it without
     * a token.
     */
    static void acquireToken(GssTokenBase gen, String gssbindPath, String spnegoPath, String krb5Conf, String krb5LoginConf,
            String kerberosService, String krb5CallbackHandler, String targetName, boolean associateUserHandle) {
        if (!StringUtil.isNullOrEmpty(gssbindPath)) {
            // JGSS uses the native library at the given path.
            System.setProperty("sun.security.jgss.native", "true");
            System.setProperty("sun.security.jgss.lib", gssbindPath);
        }
        // These are JVM-wide system properties, so they affect every later Kerberos use in the
        // process.
        if (!StringUtil.isNullOrEmpty(krb5Conf)) System.setProperty("java.security.krb5.conf", krb5Conf);
        if (!StringUtil.isNullOrEmpty(krb5LoginConf)) System.setProperty("java.security.auth.login.config", krb5LoginConf);
        // This one is a security property, not a system property.
        if (!StringUtil.isNullOrEmpty(krb5CallbackHandler)) Security.setProperty("auth.login.defaultCallbackHandler", krb5CallbackHandler);
        // credentials come from the ticket cache or the login file, not from a caller's Subject
        System.setProperty("javax.security.auth.useSubjectCredsOnly", "false");
        GSSContext ctx = null;
        try {
            GSSManager manager = GSSManager.getInstance();
            // The service defaults to "ldap", giving for example "ldap@host".
            String service = (StringUtil.isNullOrEmpty(kerberosService) ? "ldap" : kerberosService) + "@" + targetName;
            gen.appendLine("GSS target: " + service);
            // NT_HOSTBASED_SERVICE expects the "service@host" form built above.
            GSSName peer = manager.createName(service, GSSName.NT_HOSTBASED_SERVICE, gen.getOid());
            ctx = manager.createContext(peer, gen.getMechanismOid(), null, GSSContext.DEFAULT_LIFETIME);
            ctx.requestMutualAuth(true);
            // Credentials are delegated only when associateUserHandle is set.
            ctx.requestCredDeleg(associateUserHandle);
            // An empty input token starts the exchange. Only this first token is produced, because
            // the context is disposed afterwards.
            gen.handleInputToken(ctx.initSecContext(new byte[0], 0, 0));
        } catch (GSSException e) {
            // Not thrown: the caller sees only the text and no token.
            gen.appendLine("GSS error " + e.getMajor() + ": " + e.getMessage());
        } finally {
            // Runs after a GSS error too, so a created context is always disposed.
            if (ctx != null) {
                try {
                    ctx.dispose();
                } catch (GSSException e) {
                    // nothing is held after a failed dispose
                }
            }
        }
    }
}
