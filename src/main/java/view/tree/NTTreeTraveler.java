/*
 * Copies the student's results onto the course tree: each CourseItem whose id has an entry takes
 * that entry's passcode, and the repaint lets the renderer show passed items in their colour.
 */
package view.tree;

import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import model.CourseItem;
import model.DatabaseResult;

// walks the course tree to mark the items the student has passed
public class NTTreeTraveler {
	private final NTJTree tree;
	/**
	 * Results keyed by item id; starts empty, so walking before setTestResult changes nothing.
	 */
	private HashMap<String, DatabaseResult> testResult = new HashMap<String, DatabaseResult>();

	public NTTreeTraveler(NTJTree tree) {
		this.tree = tree;
	}

	public void setTestResult(HashMap<String, DatabaseResult> testResult) {
		this.testResult = testResult;
	}

	// each item's passcode from the results, by its id
	public void setTestResultToTree() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// Breadth-first order covers every node under the root, which must be a
		// DefaultMutableTreeNode.
		Enumeration<?> nodes = root.breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			Object userObject = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
			if (userObject instanceof CourseItem) {
				CourseItem item = (CourseItem) userObject;
				DatabaseResult result = testResult.get(item.id);
				// Items without a result keep their current passcode; nothing is cleared.
				if (result != null) {
					item.passcode = result.passCode;
				}
			}
		}
		tree.repaint();
	}
}
