/*
 * Tree renderer that colours CourseItem nodes: passed items green, visited ones blue.
 */
package view.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import model.CourseItem;

// shows each CourseItem by its name: passed items in green, visited items in blue
public class NTJTreeNodeRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;
	public static final Color PASSED_COLOR = new Color(0, 140, 0);
	public static final Color VISITED_COLOR = new Color(60, 60, 200);

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The superclass call sets the text from the node's user object and resets the foreground
		// for the selection state on every call, so uncoloured items go back to default.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Every node in the tree must be a DefaultMutableTreeNode, or this cast throws.
		Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
		if (userObject instanceof CourseItem) {
			CourseItem item = (CourseItem) userObject;
			// A non-empty passcode wins over isVisited, so a passed item is green even if visited.
			if (item.passcode != null && !item.passcode.isEmpty()) {
				setForeground(PASSED_COLOR);
			} else if (item.isVisited) {
				setForeground(VISITED_COLOR);
			}
		}
		return this;
	}
}
