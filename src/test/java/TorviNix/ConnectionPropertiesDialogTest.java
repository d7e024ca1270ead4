/*
 * Exercises ConnectionPropertiesDialog's property sheet in headless mode: a JTree of categories
 * and properties kept row for row with a table over the same PropertyTreeModel. Values typed into
 * the table are written back by getConnectionString in the sheet's order, not the input's. Entries
 * set to their default value are dropped, and unknown ones are kept.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import javax.swing.JTree;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConnectionPropertiesDialogTest {
  @BeforeAll
  static void headless() {
    // This is set before any AWT class loads, so the Swing parts can be built without a display.
    System.setProperty("java.awt.headless", "true");
  }

  @Test
  void editsAConnectionStringThroughTheSheet() {
    // The password holds a semicolon, so it has to be quoted to stay a single value.
    ConnectionPropertiesDialog d = new ConnectionPropertiesDialog("Server=127.0.0.1;password='se;cret';Scope=SINGLELEVEL");
    d.buildSheet();
    PropertyTreeModel m = d.model;
    // Passwords are shown as one asterisk per character, so se;cret shows seven.
    assertEquals("*******", m.getValueAt(m.indexOfName("Password")));
    assertTrue(((PropertyTreeModel.Property) m.getNodeAt(m.indexOfName("UseSSL"))).isBoolean());
    d.table.setValueAt("10389", m.indexOfName("Port"), 0);
    d.table.setValueAt("True", m.indexOfName("UseSSL"), 0);
    d.table.setValueAt("WHOLESUBTREE", m.indexOfName("Scope"), 0);
    // Scope disappears once it is set to WHOLESUBTREE, and the password is written back in double
    // quotes.
    assertEquals("Server=127.0.0.1;Port=10389;Password=\"se;cret\";UseSSL=True", d.getConnectionString());
  }

  @Test
  void collapsingACategoryKeepsTreeAndModelRowsInStep() {
    ConnectionPropertiesDialog d = new ConnectionPropertiesDialog("");
    d.buildSheet();
    JTree tree = d.tree;
    // Collapsing the first category hides its rows in the tree, and the model must hide the same
    // rows so that table row r and tree row r stay the same node.
    tree.collapseRow(0);
    assertEquals(tree.getRowCount(), d.table.getRowCount());
    for (int r = 0; r < tree.getRowCount(); r++) assertSame(tree.getPathForRow(r).getLastPathComponent(), d.model.getNodeAt(r));
    int port = d.model.indexOfName("FirewallPort");
    assertEquals(port, tree.getRowForPath(tree.getPathForRow(port)));
    // A child the root does not hold gives -1.
    assertEquals(-1, d.model.getIndexOfChild(d.model.getRoot(), "x"));
  }

  @Test
  void hiddenPropertiesOnlyWhenGivenAndUnknownOnesKept() {
    ConnectionPropertiesDialog d = new ConnectionPropertiesDialog("PWD=abc;Foo=bar");
    // PWD is not in a default sheet; it appears only when the string names it.
    assertEquals(-1, new ConnectionPropertiesDialog("").model.indexOfName("PWD"));
    assertEquals("***", d.model.getValueAt(d.model.indexOfName("PWD")));
    // Foo is unknown but kept, so the string comes back exactly as given.
    assertEquals("PWD=abc;Foo=bar", d.getConnectionString());
  }

  @Test
  void nullAndMultiLineValues() {
    PropertyTreeModel m = new PropertyTreeModel();
    m.addProperty("Other", "Query", "Query", "String", null, "", false, false, false);
    // A backslash-n typed into a value is stored as a real newline and shown escaped again.
    m.setValueAt(1, "a\\nb");
    assertEquals("a\nb", ((PropertyTreeModel.Property) m.getNodeAt(1)).value);
    assertEquals("a\\nb", m.getValueAt(1));
    m.setValueAt(1, null);
    assertNull(m.getValueAt(1));
  }

  @Test
  void categoryRowsStayGreyWhenSelected() {
    ConnectionPropertiesDialog d = new ConnectionPropertiesDialog("");
    d.buildSheet();
    SelectionAwareTreeRenderer r = new SelectionAwareTreeRenderer(d.model);
    // Row 0 is a category and keeps grey 0xF5F5F5 as its selection colour, while row 1, a
    // property, gets another colour.
    r.getTreeCellRendererComponent(d.tree, d.model.getNodeAt(0), true, true, false, 0, true);
    assertEquals(new Color(0xF5, 0xF5, 0xF5), r.getBackgroundSelectionColor());
    r.getTreeCellRendererComponent(d.tree, d.model.getNodeAt(1), true, false, true, 1, true);
    assertNotEquals(new Color(0xF5, 0xF5, 0xF5), r.getBackgroundSelectionColor());
  }
}
