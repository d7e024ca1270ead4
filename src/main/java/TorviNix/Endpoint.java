/*
 * Names a file with a label, directory and alias, and matches a name case-insensitively against
 * the alias, the file or the joined path.
 */
package TorviNix;

class Endpoint
{
  public String file;
  public String label;
  public String directory;
  public String alias;

  public Endpoint()
  {
    this.file = "";
    this.label = "";
    this.directory = "";
    this.alias = "";
  }

  public Endpoint(String file)
  {
    this.file = file;
    this.label = "";
    this.directory = "";
    this.alias = file;
  }

  public Endpoint(String label, String file, String directory, String alias)
  {
    this.file = file;
    this.label = label;
    this.directory = directory;
    this.alias = alias;
  }

  public String getPath()
  {
    String filename = this.file;
    // A slash is added only for a non-empty directory that lacks one; e.g. "d" and "f" give "d/f",
    // "d/" gives "d/f", and an empty directory gives "f".
    if ((this.directory.length() > 0) && 
      (!this.directory.endsWith("/"))) {
      filename = "/" + filename;
    }

    return this.directory + filename;
  }

  public boolean matches(String name)
  {
    return (this.alias.equalsIgnoreCase(name)) || (this.file.equalsIgnoreCase(name)) || (name.equalsIgnoreCase(getPath()));
  }
}
