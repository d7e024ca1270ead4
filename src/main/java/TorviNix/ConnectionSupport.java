/*
 * Carries a provider connection's firewall and server-certificate properties onto an LDAP session,
 * and builds a short server:port label for logs. Firewall settings are copied only when the
 * connection names a firewall server and the session has none yet.
 */
package TorviNix;

/** Applies the provider connection's own settings (firewall, server certificate) to an LDAP session. */
public final class ConnectionSupport {
    private ConnectionSupport() {
    }

    public static void configure(LdapSession session, ProviderConnection con) {
        String server = con.getProperty("FirewallServer");
        if (!StringUtil.isEmpty(server) && StringUtil.isEmpty(session.getFirewallServer())) {
            // Clears any earlier firewall state first, so the fields set below are the only ones
            // in force.
            session.resetFirewall();
            session.setFirewallServer(server);
            session.setFirewallPort(StringUtil.toInt(con.getProperty("FirewallPort"), 0));
            session.setFirewallUser(con.getProperty("FirewallUser"));
            session.setFirewallPassword(con.getProperty("FirewallPassword"));
            String type = StringUtil.defaultString(con.getProperty("FirewallType"), "NONE").toUpperCase();
            // Any other type name, including the NONE default, maps to 0.
            session.setFirewallType(type.equals("TUNNEL") ? 1 : type.equals("SOCKS4") ? 2 : type.equals("SOCKS5") ? 3 : 0);
        }
        // Set on every call, outside the firewall check, even when the property is unset.
        session.setSslServerCert(con.getProperty("SSLServerCert"));
    }

    /** "server:port" of the connection, for logs. */
    public static String readInfo(ProviderConnection con) {
        // An unset Port shows as 389; an unset Server shows as the text "null".
        return con.getProperty("Server") + ":" + StringUtil.defaultString(con.getProperty("Port"), "389");
    }
}
