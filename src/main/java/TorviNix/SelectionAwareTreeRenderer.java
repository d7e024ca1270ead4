/*
 * Tree cell renderer that resets the inherited DefaultTreeCellRenderer colors for each row before
 * delegating: category nodes from the model get a light grey background and the tree's foreground
 * in both states, and other rows use the tree's colors when unselected and the look-and-feel's
 * table selection colors when selected.
 */
package TorviNix;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

class SelectionAwareTreeRenderer extends DefaultTreeCellRenderer {

	public PropertyTreeModel model;

	SelectionAwareTreeRenderer(PropertyTreeModel model) {
		this.model = model;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// Category rows get a fixed light grey background and tree foreground whether selected or
		// not, so selection does not highlight them.
		if (model.getNodeAt(row) instanceof PropertyTreeModel.Category) {
			setTextSelectionColor(tree.getForeground());
			setTextNonSelectionColor(tree.getForeground());
			setBackgroundSelectionColor(new Color(0xF5, 0xF5, 0xF5));
			setBackgroundNonSelectionColor(new Color(0xF5, 0xF5, 0xF5));

		} else {
			// All four colors are set on every call because the one renderer instance is reused
			// for each row; otherwise a category row's grey would carry over to later rows.
			setTextNonSelectionColor(tree.getForeground());
			setBackgroundNonSelectionColor(tree.getBackground());
			setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
			setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
		}
		return super.getTreeCellRendererComponent(tree, value, sel, expanded,
				leaf, row, hasFocus);
	}

}
