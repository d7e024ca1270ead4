package TorviNix;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Connection-properties sheet: PropertyMetadata's catalog in a PropertyTreeModel, shown as a JTree
 * (categories, then properties) beside a value column. OK gives the edited connection string.
 */
class ConnectionPropertiesDialog {
  final PropertyTreeModel model = new PropertyTreeModel();
  /** Entries of the given string that the catalog does not hold; written back unchanged. */
  private final Map<String, String> others = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
  JTree tree;
  JTable table;

  /** Loads the catalog, with values from the connection string; hidden properties only when it sets them. */
  ConnectionPropertiesDialog(String connectionString) {
    try {
      // Every entry starts in others; catalog properties are taken out below, so what remains is
      // unknown to the catalog.
      others.putAll(UrlParser.parse(connectionString, false));
    } catch (Exception e) {
      // Parse failures surface as IllegalArgumentException.
      throw new IllegalArgumentException(e);
    }
    String[] p = PropertyMetadata.INSTANCE.getPropertyMetadata();
    List<Integer> rows = new ArrayList<Integer>();
    // The catalog is a flat array of 19-field records; i is each record's first field, the name.
    for (int i = 0; i < p.length; i += 19) rows.add(i);
    // Sorted by field 11, then field 10; a missing or non-numeric value counts as 99 or 999, after
    // smaller numbers.
    rows.sort(Comparator.comparingInt((Integer i) -> StringUtil.toInt(p[i + 11], 99))
        .thenComparingInt(i -> StringUtil.toInt(p[i + 10], 999)));
    for (int i : rows) {
      // Only exactly "true" in field 8 makes a property visible.
      boolean hidden = !"true".equals(p[i + 8]);
      if (hidden && !others.containsKey(p[i])) continue;
      // A value from the string overrides the default in field 3 and is removed from others, so it
      // is not written twice.
      String value = others.containsKey(p[i]) ? others.remove(p[i]) : p[i + 3];
      // An empty category field files the property under Other.
      model.addProperty(p[i + 7].isEmpty() ? "Other" : p[i + 7], p[i + 1], p[i], p[i + 2], value, p[i + 3], false,
          !p[i + 9].isEmpty(), hidden);
    }
  }

  /** name=value for every property whose value is set and differs from its default, then the others. */
  String getConnectionString() {
    StringBuilder sb = new StringBuilder();
    Object root = model.getRoot();
    for (int c = 0; c < model.getChildCount(root); c++) {
      Object cat = model.getChild(root, c);
      for (int i = 0; i < model.getChildCount(cat); i++) {
        PropertyTreeModel.Property prop = (PropertyTreeModel.Property) model.getChild(cat, i);
        String v = prop.value == null ? "" : prop.value.toString();
        // Empty values and values equal to the default are left out, so a property left at its
        // default is not written.
        if (!v.isEmpty() && !v.equals(prop.defaultValue)) sb.append(prop.name).append('=').append(quote(v)).append(';');
      }
    }
    for (Map.Entry<String, String> e : others.entrySet()) sb.append(e.getKey()).append('=').append(quote(e.getValue())).append(';');
    // Drops the trailing ';'; with nothing to write the result is the empty string.
    return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
  }

  /** Quotes a value the way UrlParser reads it back when it holds a ';' or starts with a quote. */
  private static String quote(String v) {
    // Embedded double quotes are doubled: a;b"c becomes "a;b""c".
    return v.indexOf(';') >= 0 || v.startsWith("\"") || v.startsWith("'") ? '"' + v.replace("\"", "\"\"") + '"' : v;
  }

  /** The tree with its renderer and, beside it, the value table, kept row for row. */
  JPanel buildSheet() {
    tree = new JTree(model);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(new SelectionAwareTreeRenderer(model));
    AbstractTableModel values = new AbstractTableModel() {
      // One table row per visible tree row, so both must be refreshed together.
      public int getRowCount() { return tree.getRowCount(); }
      public int getColumnCount() { return 1; }
      public Object getValueAt(int r, int c) { return model.getValueAt(r); }
      public boolean isCellEditable(int r, int c) {
        Object n = model.getNodeAt(r);
        return n instanceof PropertyTreeModel.Property && !((PropertyTreeModel.Property) n).readOnly;
      }
      public void setValueAt(Object v, int r, int c) { model.setValueAt(r, v); }
    };
    table = new JTable(values) {
      public TableCellEditor getCellEditor(int r, int c) {
        // Editing starts only on rows isCellEditable accepts, which are properties, so the cast
        // holds.
        PropertyTreeModel.Property prop = (PropertyTreeModel.Property) model.getNodeAt(r);
        // A new editor is made on each call.
        if (prop.isBoolean()) return new DefaultCellEditor(new JComboBox<String>(PropertyTreeModel.Property.BOOLEAN_VALUES));
        return prop.masked ? new DefaultCellEditor(new JPasswordField()) : super.getCellEditor(r, c);
      }

      /** Editors start from the stored value: True/False for booleans, the unmasked text for passwords. */
      public Component prepareEditor(TableCellEditor editor, int r, int c) {
        PropertyTreeModel.Property prop = (PropertyTreeModel.Property) model.getNodeAt(r);
        String s = Objects.toString(prop.value, "");
        // A boolean that does not parse shows as False.
        Object v = prop.isBoolean() ? (StringUtil.toBoolean(s, false) ? "True" : "False")
            : prop.masked && ValueCodec.needsConversion(s) ? ValueCodec.toDisplayValue(s) : prop.masked ? s : getValueAt(r, c);
        return editor.getTableCellEditorComponent(this, v, isCellSelected(r, c), r, c);
      }
    };
    table.setTableHeader(null);
    // Equal row heights keep table rows level with tree rows.
    table.setRowHeight(20);
    tree.setRowHeight(20);
    // getRowCount grows as rows expand, so the loop also reaches nested rows.
    for (int r = 0; r < tree.getRowCount(); r++) tree.expandRow(r);
    tree.addTreeExpansionListener(new TreeExpansionListener() {
      public void treeExpanded(TreeExpansionEvent e) { changed(e, false); }
      public void treeCollapsed(TreeExpansionEvent e) { changed(e, true); }
      private void changed(TreeExpansionEvent e, boolean collapsed) {
        // An open edit is committed first, since rows shift under it.
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
        // The model tracks collapsed categories so its row numbers match the tree's.
        model.setCategoryCollapsed(tree.getRowForPath(e.getPath()), collapsed);
        values.fireTableDataChanged();
      }
    });
    JPanel sheet = new JPanel(new GridLayout(1, 2));
    sheet.add(tree);
    sheet.add(table);
    return sheet;
  }

  /** Opens the dialog modally on the given string; the edited string on OK, null on Cancel. */
  static String edit(String connectionString) {
    ConnectionPropertiesDialog sheet = new ConnectionPropertiesDialog(connectionString);
    JDialog dialog = new JDialog((java.awt.Frame) null, "Connection properties", true);
    // An array so the listener can set the result; it stays null unless OK is pressed.
    String[] result = new String[1];
    JButton ok = new JButton("OK");
    JButton cancel = new JButton("Cancel");
    JPanel panel = sheet.buildSheet();
    ok.addActionListener(e -> {
      // Commits a value still being edited before reading the string.
      if (sheet.table.isEditing()) sheet.table.getCellEditor().stopCellEditing();
      result[0] = sheet.getConnectionString();
      dialog.dispose();
    });
    cancel.addActionListener(e -> dialog.dispose());
    JPanel buttons = new JPanel();
    buttons.add(ok);
    buttons.add(cancel);
    dialog.add(new JScrollPane(panel), BorderLayout.CENTER);
    dialog.add(buttons, BorderLayout.SOUTH);
    dialog.setSize(640, 560);
    dialog.setLocationRelativeTo(null);
    // Blocks until the dialog is disposed, since it is modal.
    dialog.setVisible(true);
    return result[0];
  }
}
