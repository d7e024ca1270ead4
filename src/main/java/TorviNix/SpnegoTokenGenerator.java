/*
 * Obtains a SPNEGO token through GssTokenBase.acquireToken. generateToken makes a fresh instance
 * on each call, so the stored token and output buffer are not shared between calls.
 * handleInputToken keeps a copy of the token it receives and returns null, and generateToken
 * returns that copy or throws code 0 if none was stored or it is empty.
 */
package TorviNix;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

class SpnegoTokenGenerator extends GssTokenBase
{
    /**
     * Parsed once from the SPNEGO mechanism OID; it stays null if parsing fails, and both getters
     * then return null.
     */
    private static Oid spnegoOid = null;

    static
    {
        try
        {
            spnegoOid = new Oid("1.3.6.1.5.5.2");
        }

        catch(GSSException gsse)
        {
            // the OID stays null
        }
    }

    private byte[] token = null;
    private StringBuffer output = null;

    @Override
    public Oid getOid()
    {
        return spnegoOid;
    }

    @Override
    public Oid getMechanismOid()
    {
        return spnegoOid;
    }

    @Override
    public byte[] handleInputToken(byte[] inputToken)
    {
        token = ByteUtils.copy(inputToken);
        return null;
    }

    @Override
    public void appendLine(String text)
    {
        // Lines are dropped when generateToken was given no output buffer; otherwise each line is
        // ended with CRLF.
        if (output != null)
            output.append(text).append("\r\n");
    }

    public static byte[] generateToken(
            String gssbindPath,
            String spnegoPath,
            String krb5Conf,
            String krb5LoginConf,
            String kerberosService,
            String krb5CallbackHandler,
            String targetName,
            boolean associateUserHandle,
            StringBuffer output)
    {
        SpnegoTokenGenerator tokenGen = new SpnegoTokenGenerator();
        tokenGen.output = output;

        GssTokenBase.acquireToken(
                tokenGen,
                gssbindPath,
                spnegoPath,
                krb5Conf,
                krb5LoginConf,
                kerberosService,
                krb5CallbackHandler,
                targetName,
                associateUserHandle);

        if (null != tokenGen.token && tokenGen.token.length > 0)
            return tokenGen.token;
        else
            throw new CodedException(0, "Cannot get SPNEGO/Kerberos authentication token.");
    }
}
