/*
 * Checks the course tree of the main window after a login. The first test expects the
 * breadth-first list of tree items, the pass code on the one passed item, and that item's passed
 * colour. The second test expects that a course list the lab refuses leaves no row the tree can
 * select.
 */
package view.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import common.LabFixture;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import model.Course2;
import model.CourseItem;
import model.connector.WebConnector;

import org.junit.jupiter.api.Test;

import view.MainForm;

class CourseTreeTest {

	@Test
	void mainFormTreeMarksPassedItemsWithTheirPassCodes() throws Exception {
		LabFixture.login("alice", "alice123", Course2.J);
		String passcode = WebConnector.genPasscodeFromContentID("401");

		MainForm form = MainForm.getInstance();
		// Each empty invokeAndWait returns only after the events queued before it have run on the
		// event thread. The second call also waits for work those events queued, so the tree is
		// built before it is read.
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
		JTree tree = (JTree) form.getLeftPane().getViewport().getView();

		List<CourseItem> items = new ArrayList<CourseItem>();
		Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			items.add((CourseItem) ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject());
		}
		assertEquals("[Java Lab, Sum of two numbers, Function add, Six times seven]", items.toString());
		assertEquals(passcode, items.get(1).passcode);
		assertNull(items.get(2).passcode);

		DefaultMutableTreeNode passed = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
		// The node is rendered unselected, collapsed, as a leaf at row 1 and without focus.
		JLabel label = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, passed, false, false, true, 1, false);
		assertEquals(NTJTreeNodeRenderer.PASSED_COLOR, label.getForeground());
	}

	@Test
	void failedCourseListLeavesNoNodeToSelect() throws Exception {
		LabFixture.login("bob", "bob123", Course2.C); // bob does not take C: the lab refuses its list
		Field single = MainForm.class.getDeclaredField("instance"); // a main window of its own
		single.setAccessible(true);
		Object kept = single.get(null);
		single.set(null, null);
		MainForm form = MainForm.getInstance();
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
		single.set(null, kept);
		JTree tree = (JTree) form.getLeftPane().getViewport().getView();

		// The tree must have no row 0, or this selection would leave a path behind.
		SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(0));
		assertNull(tree.getSelectionPath());
	}
}
