/*
 * Backs a two-level Swing tree of categories holding properties and also exposes a flat row view
 * of the same data. The TreeModel methods walk from the root to a Category to a Property by
 * position. getNodeAt, indexOfName, getValueAt, setValueAt and setCategoryCollapsed count rows in
 * order: each category takes one row, followed by one row per property unless the category is
 * collapsed. Collapsing a category therefore shifts the row numbers of everything after it.
 * addProperty groups new properties by category name, ignoring case.
 */
package TorviNix;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class PropertyTreeModel implements TreeModel {

    private RootNode root;
    private EventListenerList listeners;

    public static class Property {

        public static final String[] BOOLEAN_VALUES = { "True", "False" };

        public final String label;
        public final String name;
        public final String type;
        /**
         * The only mutable property field; setValueAt replaces it and getValueAt renders it for
         * display.
         */
        public Object value;
        public final Object defaultValue;
        public final boolean readOnly;
        public final boolean masked;
        public final boolean hidden;

        public Property(String label, String name, String type, Object value, Object defaultValue, boolean readOnly, boolean masked, boolean hidden) {
            this.label = label;
            this.name = name;
            this.type = type;
            this.value = value;
            this.defaultValue = defaultValue;
            this.readOnly = readOnly;
            this.masked = masked;
            this.hidden = hidden;
        }

        /**
         * The check ignores case, so a type of BOOLEAN or Bool also counts.
         */
        public boolean isBoolean() {
            return StringUtil.equalsIgnoreCase("Boolean", this.type) || StringUtil.equalsIgnoreCase("bool", this.type);
        }

        @Override
        public String toString() {
            return this.label;
        }

    }

    public class Category {

        public final String name;
        public List<Property> items;
        /**
         * When true, the category's properties take no rows in the flat view.
         */
        public boolean collapsed;

        public Category(String name) {
            this.name = name;
            this.items = new ArrayList<Property>();
            this.collapsed = false;
        }

        @Override
        public String toString() {
            return this.name;
        }

    }

    class RootNode {
        public List<Category> categories;

        public RootNode() {
            this.categories = new ArrayList<Category>();
        }

    }

    public PropertyTreeModel() {
        this.listeners = new EventListenerList();
        this.root = new RootNode();
    }

    /**
     * Category lookup ignores case, so properties added under General and general share one
     * category, named by the first spelling. New categories are appended, so categories keep
     * first-use order and properties keep insertion order.
     */
    public void addProperty(String category, String label, String name, String type, Object value, Object defaultValue, boolean readOnly, boolean masked, boolean hidden) {

        Category cat = null;
        for (Category existing : this.root.categories) {
            if (category.equalsIgnoreCase(existing.name)) {
                cat = existing;
            }
        }

        if (cat == null) {
            cat = new Category(category);
            this.root.categories.add(cat);
        }
        cat.items.add(new Property(label, name, type, value, defaultValue, readOnly, masked, hidden));
    }

    public Object getRoot() {
        return this.root;
    }

    /**
     * An index outside the list makes List.get throw IndexOutOfBoundsException; a Property parent
     * has no children and yields null.
     */
    public Object getChild(Object parent, int index) {

        if (parent instanceof RootNode) {
            return ((RootNode)parent).categories.get(index);
        }
        else if (parent instanceof Category) {
            return ((Category)parent).items.get(index);
        }
        else {
            return null;
        }
    }

    public int getChildCount(Object parent) {
        if (parent instanceof RootNode) {
            return ((RootNode)parent).categories.size();
        }
        else if (parent instanceof Category) {
            return ((Category)parent).items.size();
        }
        else {
            return 0;
        }
    }

    /**
     * Only properties are leaves, so an empty category still shows as a branch.
     */
    public boolean isLeaf(Object node) {
        if (node instanceof Property) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Does nothing; values change only through setValueAt.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof RootNode) {
            return ((RootNode)parent).categories.indexOf(child);
        }
        else if (parent instanceof Category) {
            return ((Category)parent).items.indexOf(child);
        }
        else {
            return -1;
        }
    }

    public void addTreeModelListener(TreeModelListener l) {
        this.listeners.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        this.listeners.remove(TreeModelListener.class, l);
    }

    /**
     * Walks rows exactly as getNodeAt does, keeps the last match and returns -1 when nothing
     * matches. With category A expanded holding x and y, and category B collapsed holding z, the
     * rows are A=0, x=1, y=2 and B=3; z has no row, so it is never returned.
     */
    public int indexOfName(String name) {
        int i = -1;
        int matchedIndex = -1;
        for (Category cat : this.root.categories) {
            i++;
            if (StringUtil.matchesName(cat.name, name)) {
                matchedIndex = i;
            }
            if (!cat.collapsed) {
                for (Property prop : cat.items) {
                    i++;
                    if (StringUtil.matchesName(prop.name, name)) {
                        matchedIndex = i;
                    }
                }
            }
        }
        return matchedIndex;
    }

    public Object getValueAt(int row) {
        Object node = this.getNodeAt(row);
        if (node instanceof Property) {
            Property property = (Property)node;
            Object retval = property.value;
            // Conversion gives the display form of a stored string. Masking below then overrides
            // it with one asterisk per character of the stored value, so a masked "abc" shows as
            // "***" and a masked null stays null.
            if (property.value instanceof String && ValueCodec.needsConversion((String)retval)) {
                retval = ValueCodec.toDisplayValue((String)property.value);
            }
            if (property.masked && property.value != null) {
                int len = property.value.toString().length();
                StringBuilder sb = new StringBuilder(len);
                while (len-- > 0) sb.append("*");
                retval = sb.toString();
            }
            return retval;
        }
        else {
            return null;
        }
    }

    public void setValueAt(int row, Object value) {

        Object node = this.getNodeAt(row);
        // Converted to the stored form before comparing, which is the same form getValueAt
        // converts from.
        if (value instanceof String && ValueCodec.needsConversion((String)value)) {
            value = ValueCodec.toStoredValue((String)value);
        }
        // The value is assigned only for a Property row, and only when StringUtil.equalsNullSafe
        // finds the string forms of the old and new values different (null stays null through
        // Objects.toString). Category rows and rows past the end are ignored.
        if (node instanceof Property && !StringUtil.equalsNullSafe(Objects.toString(((Property)node).value, null), Objects.toString(value, null))) {
            ((Property)node).value = value;
        }
    }

    public Object getNodeAt(int row) {

        // Counts up from -1 so the first category is row 0; negative rows and rows past the last
        // visible node return null.
        int i = -1;
        for (Category cat : this.root.categories) {
            if (++i == row) {
                return cat;
            }
            if (!cat.collapsed) {
                for (Property prop : cat.items) {
                    if (++i == row) {
                        return prop;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rows that are not categories are ignored.
     */
    public void setCategoryCollapsed(int row, boolean collapsed) {
        Object node = this.getNodeAt(row);
        if (node instanceof Category) {
            ((Category)node).collapsed = collapsed;
        }
    }

}
