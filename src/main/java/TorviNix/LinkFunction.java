package TorviNix;

public class LinkFunction extends AbstractFormatFunction
  implements Function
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
