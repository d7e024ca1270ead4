/*
 * Indexes file names for lookup by a short code and an extension. addName keeps three parallel
 * vectors at the same index: the upper-cased base name, that name without its extension, and an
 * IndexEntry for the raw name. findEntry tries exact matches first, then rank-based fallbacks, and
 * returns null when nothing fits.
 */
package TorviNix;

import java.util.Vector;

public class ShortCodeIndex extends BaseIndex
{
  private Vector entries = new Vector();
  private Vector names = new Vector();
  private Vector codes = new Vector();

  private String defaultPrefix = "";
  private String prefixA = "";
  private String prefixB = "";
  private String prefixC = "";
  private String prefixD = "";

  public ShortCodeIndex()
  {
    this.defaultPrefix = "Loop";
  }

  /**
   * Returns the IndexEntry vector itself, in insertion order.
   */
  public Vector getEntries()
  {
    return this.codes;
  }

  public IndexEntry findEntry(DnName dn, String extension)
  {
    String code = dn.getValue();
    String original = null;
    // Codes longer than five characters are cut to five, but the full code-extension is also
    // tried; e.g. ABCDEFG with X matches ABCDEFG-X or ABCDE-X.
    if (code.length() > 5)
    {
      original = (code + '-' + extension).toUpperCase();
      code = code.substring(0, 5);
    }

    if (((dn instanceof ShortCodeName)) || ((dn.getParent() != null) && ((dn.getParent() instanceof ShortCodeName))))
    {
      // Under a ShortCodeName, a code such as 0123 gains another leading zero, giving 00123, and
      // is cut back to five characters.
      if ((code != null) && (code.length() > 2) && (code.charAt(0) == '0') && (code.charAt(1) != '0'))
      {
        code = "0" + code;

        if (code.length() > 5) {
          code = code.substring(0, 5);
        }
      }
    }
    String filename = (code + '-' + extension).toUpperCase();

    int count = this.entries.size();
    for (int i = 0; i < count; i++) {
      if (((original != null) && (original.equals(this.entries.get(i)))) || (filename.equals(this.entries.get(i))))
      {
        return (IndexEntry)this.codes.get(i);
      }
    }

    int rank = dn.getRank();

    DnName parent = dn.getParent();
    if (parent != null)
      rank = parent.getRank();
    String entryName;
    // Rank 1 with a CONTRL extension falls back to the first entry that ends in CONTRL.
    if ((rank == 1) && (Text.contains(extension, "CONTRL")))
    {
      count = this.entries.size();
      for (int i = 0; i < count; i++)
      {
        entryName = (String)this.entries.get(i);

        if (entryName.endsWith("CONTRL"))
          return (IndexEntry)this.codes.get(i);
      }
    }
    // Rank 4 takes the first full name that contains code-extension as a substring.
    if (rank == 4)
    {
      count = this.names.size();
      for (int i = 0; i < count; i++)
      {
        entryName = (String)this.names.get(i);
        int pos = entryName.indexOf(filename);

        if (pos >= 0)
          return (IndexEntry)this.codes.get(i);
      }
    }
    return null;
  }

  public void addName(String name)
  {
    // e.g. dir\ab_c.dat becomes the name AB-C.DAT with the entry AB-C.
    String fileName = name.replace("\\", "/");
    int pos = fileName.lastIndexOf('/');
    fileName = fileName.substring(pos + 1);
    fileName = fileName.replace("_", "-").toUpperCase();

    this.names.add(fileName);
    // entries (the name without its extension) and codes stay at the same index as names
    int dot = fileName.lastIndexOf('.');
    // A name whose only dot comes first, such as .X, is kept whole.
    this.entries.add(dot > 0 ? fileName.substring(0, dot) : fileName);
    this.codes.add(new IndexEntry(name));
  }
}
