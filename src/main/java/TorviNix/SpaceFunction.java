/*
 * Returns as many spaces as its single whole-number parameter; zero or a negative count gives an
 * empty string, as does a null parameter.
 */
package TorviNix;

public class SpaceFunction extends AbstractFunction
  implements StringFunction
{
  @Override
  public String evaluate(String[] parms)
    throws LdapException
  {
    if (parms.length != 1)
      throw ExceptionFactory.create(StringUtil.getClassName(this), "You must set one parameter.");
    if (parms[0] == null) return "";

    String sVal = "";
    int spaces = 0;

    try
    {
      spaces = Integer.parseInt(parms[0]);
    }
    catch (Exception e)
    {
      // Any parse failure, such as 3.5, is reported with the bad value in the message.
      throw ExceptionFactory.create(StringUtil.getClassName(this), "The parameter must be a whole number: " + parms[0] + ".");
    }

    for (; spaces > 0; spaces--)
    {
      sVal = sVal + ' ';
    }

    return sVal;
  }
}
