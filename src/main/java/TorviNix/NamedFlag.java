/*
 * Holds a name and an enabled flag with no setters; clone builds a new instance with the same
 * values rather than calling Object.clone.
 */
package TorviNix;

public class NamedFlag
{
  private String name = "";
  private boolean enabled = false;

  public NamedFlag()
  {
  }

  public NamedFlag(String name, boolean enabled)
  {
    this.name = name;
    this.enabled = enabled;
  }

  public String getName()
  {
    return this.name;
  }

  public boolean isEnabled()
  {
    return this.enabled;
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    return new NamedFlag(this.name, this.enabled);
  }
}
