package view.tree;

import java.awt.Color;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

// the course tree: its nodes hold CourseItems
public class NTJTree extends JTree {
	private static final long serialVersionUID = 1L;
	public static Color selectedColor = new Color(150, 150, 230);

	public NTJTree() {
		super(new DefaultTreeModel(new DefaultMutableTreeNode("Loading...")));
	}
}
