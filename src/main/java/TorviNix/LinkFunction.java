/*
 * Wraps the input in an HTML anchor whose href is the first parameter; any further parameters are
 * ignored.
 */
package TorviNix;

public class LinkFunction extends AbstractFormatFunction
  implements StringFunction
{
  @Override
  public String format(String input, String[] parms)
    throws LdapException
  {
    if (parms.length < 1)
    {
      throw new LdapException(StringUtil.getClassName(this), "You must set one parameter.");
    }
    return "<a href=\"" + parms[0] + "\">" + input + "</a>";
  }
}
