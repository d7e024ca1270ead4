/*
 * Copies connection properties from the request's "connection" attribute into the base settings
 * after UrlParser has applied that connection. A non-blank server is required, otherwise a
 * data-source exception is thrown, and the other server-related keys are copied only when it is
 * present. Integrated security requires a NEGOTIATE mechanism and blanks the authdn and password
 * settings.
 */
package TorviNix;

public class LdapConnectionConfigurer
{

  public static void applySettings(LdapRequest request, PropertyBag baseSettings)
    throws LdapException
  {
    ProviderConnection connection = (ProviderConnection)request.getAttribute("connection");

    // UrlParser runs first, so values set below replace anything it stored under the same keys.
    UrlParser.applyConnection(baseSettings, connection);

    // Both flags pass false to toBoolean as the fallback value.
    boolean integratedSecurity = StringUtil.toBoolean(connection.getProperty("IntegratedSecurity"), false);

    boolean useDefaultDC = StringUtil.toBoolean(connection.getProperty("UseDefaultDC"), false);

    if (useDefaultDC)
    {
      // Stored as the string "true"; when false the key is left as it was.
      baseSettings.setProperty("UseDefaultDC", useDefaultDC + "");
    }

    // user maps to authdn; a blank value leaves any existing setting untouched.
    if (!StringUtil.isBlank(connection.getProperty("user")))
    {
      baseSettings.setProperty("authdn", connection.getProperty("user"));
    }

    if (!StringUtil.isBlank(connection.getProperty("password")))
    {
      baseSettings.setProperty("password", connection.getProperty("password"));
    }

    if (!StringUtil.isBlank(connection.getProperty("server")))
    {
      baseSettings.setProperty("server", connection.getProperty("server"));

      if (!StringUtil.isBlank(connection.getProperty("port")))
      {
        baseSettings.setProperty("port", connection.getProperty("port"));
      }

      // Version takes priority; LDAPVersion is read only when Version is blank, and both map to
      // the version key.
      if (!StringUtil.isBlank(connection.getProperty("Version")))
      {
        baseSettings.setProperty("version", connection.getProperty("Version"));
      }
      else if (!StringUtil.isBlank(connection.getProperty("LDAPVersion")))
      {
        baseSettings.setProperty("version", connection.getProperty("LDAPVersion"));
      }

      // Some keys change case (BaseDN to basedn, PageSize to pagesize) while others keep it
      // (Scope, FriendlyGUID), so lookups must use the exact key written here.
      if (!StringUtil.isBlank(connection.getProperty("BaseDN")))
      {
        baseSettings.setProperty("basedn", connection.getProperty("BaseDN"));
      }

      if (!StringUtil.isBlank(connection.getProperty("schema")))
      {
        baseSettings.setProperty("schema", connection.getProperty("schema"));
      }

      if (!StringUtil.isBlank(connection.getProperty("PageSize")))
      {
        baseSettings.setProperty("pagesize", connection.getProperty("PageSize"));
      }

      if (!StringUtil.isBlank(connection.getProperty("Scope")))
      {
        baseSettings.setProperty("Scope", connection.getProperty("Scope"));
      }

      if (!StringUtil.isBlank(connection.getProperty("DNAttributeFilter")))
      {
        baseSettings.setProperty("DNAttributeFilter", connection.getProperty("DNAttributeFilter"));
      }

      if (!StringUtil.isBlank(connection.getProperty("FollowReferrals")))
      {
        baseSettings.setProperty("followreferrals", connection.getProperty("FollowReferrals"));
      }

      if (!StringUtil.isBlank(connection.getProperty("UseInternalSecurityAPI")))
      {
        // Normalized to an upper-case boolean string rather than copied as given.
        baseSettings.setProperty("UseInternalSecurityAPI", StringUtil.booleanToString(StringUtil.toBoolean(connection.getProperty("UseInternalSecurityAPI"), false)).toUpperCase());
      }

      if (!StringUtil.isBlank(connection.getProperty("AuthMechanism")))
      {
        baseSettings.setProperty("authmechanism", connection.getProperty("AuthMechanism"));
      }

      if (!StringUtil.isBlank(connection.getProperty("connectionobject")))
      {
        baseSettings.setProperty("connectionobject", connection.getProperty("connectionobject"));
      }

      if (!StringUtil.isBlank(connection.getProperty("FriendlyGUID")))
      {
        baseSettings.setProperty("FriendlyGUID", connection.getProperty("FriendlyGUID"));
      }

      if (!StringUtil.isBlank(connection.getProperty("FriendlySID")))
      {
        baseSettings.setProperty("FriendlySID", connection.getProperty("FriendlySID"));
      }

      // UseSSL true sets SSLMode to EXPLICIT; false or blank leaves SSLMode as it was.
      if ((!StringUtil.isBlank(connection.getProperty("UseSSL"))) && (StringUtil.toBoolean(connection.getProperty("UseSSL"), false)))
      {
        baseSettings.setProperty("SSLMode", "EXPLICIT");
      }

      if (!StringUtil.isBlank(connection.getProperty("SSLEnabledProtocols")))
      {
        baseSettings.setProperty("SSLEnabledProtocols", connection.getProperty("SSLEnabledProtocols"));
      }

      if (integratedSecurity)
      {
        // A blank AuthMechanism in baseSettings counts as SIMPLE, which makes integrated security
        // throw; only NEGOTIATE, in any letter case, passes.
        if (!StringUtil.equalsIgnoreCase(StringUtil.defaultIfBlank(baseSettings.getProperty("AuthMechanism"), "SIMPLE"), "NEGOTIATE"))

        {
          throw LdapMessages.dataSourceException("Integrated Authentication only supported when AuthMechanism is set to NEGOTIATE.");
        }

        // Clears any user and password copied above.
        baseSettings.setProperty("authdn", "");
        baseSettings.setProperty("password", "");
      }
    }
    else {
      throw LdapMessages.dataSourceException("Property ' {0} ' must be specified in connection string.", "server");
    }
  }
}
