/*
 * A JTree that starts with a one-node model whose root shows Loading...; selectedColor is one
 * shared static colour, set from ColorTheme.DEFAULT_DARK.
 */
package view.tree;

import common.ColorTheme;

import java.awt.Color;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

// the course tree: its nodes hold CourseItems
public class NTJTree extends JTree {
	private static final long serialVersionUID = 1L;
	public static Color selectedColor = ColorTheme.DEFAULT_DARK;

	public NTJTree() {
		super(new DefaultTreeModel(new DefaultMutableTreeNode("Loading...")));
	}
}
