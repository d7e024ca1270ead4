/*
 * Checks the layout of the property catalogs. Each one returns a single flat String array of
 * fixed-size records, and the Scope record carries its default and its allowed values.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PropertyCatalogTest {
  @Test
  void scopeDefaultAndAllowedValues() {
    String[] p = PropertyMetadata.INSTANCE.getPropertyMetadata();
    // Records are 19 strings long and begin with the property name. If no record is named Scope,
    // the index runs past the array and the test fails with an exception.
    int i = 0;
    while (!p[i].equals("Scope")) i += 19;
    // Within a record, the test reads offset 3 as the default and offset 4 as the comma-separated
    // allowed values.
    assertEquals("WHOLESUBTREE", p[i + 3]);
    assertEquals("WHOLESUBTREE,SINGLELEVEL,BASEOBJECT", p[i + 4]);
  }

  @Test
  void everyCopyHasWholeRecords() {
    PropertyCatalog[] all = {ConnectionProperties.INSTANCE, LdapConnectionProperties.instance,
        LdapConnectionPropertyInfo.INSTANCE, LdapPropertyDefinitions.INSTANCE, LdapPropertyMetadata.instance,
        LdapPropertyMetadata2.INSTANCE, PropertyMetadata.INSTANCE};
    for (PropertyCatalog c : all) {
      String[] p = c.getPropertyMetadata();
      assertEquals(0, p.length % 19, c.getClass().getSimpleName());
      // Each record repeats its own name at offset 15.
      for (int i = 0; i < p.length; i += 19) assertEquals(p[i], p[i + 15], c.getClass().getSimpleName());
    }
  }
}
