/*
 * Builds the course-navigation window: a Swing tree of course items in a scroll pane, plus SWT top
 * and answer panes that the caller builds through initTopPane and initDownPane. getInstance
 * creates the single instance on first use and queues initialize on the Swing event thread.
 * initialize registers the form in GlobalData, prepares the user path model, the scroll pane,
 * sounds and code completion, then queues loading the tree and its results. Picking a tree node
 * may first ask an open code editor to confirm closing. treeSelectedChange then records the
 * current course item, loads its question on a new thread and refreshes the SWT panes through
 * Display.syncExec.
 */
package view;

import common.GlobalData;

import controller.Controller;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.ParserConfigurationException;

import model.CourseItem;
import model.DatabaseResult;
import model.SoundModel;
import model.UserPathModel;
import model.connector.WebConnector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.xml.sax.SAXException;

import view.answer.swt.CodingAnswerPaneSWT;
import view.tree.NTJTree;
import view.tree.NTJTreeNodeRenderer;
import view.tree.NTTreeTraveler;

public class MainForm {
	private NTJTree tree;
	/**
	 * Last selection the listener accepted; it is put back when the user declines to close the
	 * editor, and compared against to skip reloading the same item.
	 */
	private TreePath oldTreePath;
	private JScrollPane leftPane;
	private TopPlaneSWT topPane;
	/**
	 * After initDownPane this and xCodingAnswerPane refer to the same pane object.
	 */
	private CodingAnswerPaneSWT downPane;

	// SWT
	private CodingAnswerPaneSWT xCodingAnswerPane;

	/**
	 * Assigned in runMainForm before initialize runs, so an early getInstance caller can get a
	 * form whose tree and panes are not built yet.
	 */
	private static MainForm instance;

	static {
		UIUtils.setLookAndFeel();
	}

	private static void runMainForm() {
		UIUtils.setLookAndFeel();
		MainForm window = new MainForm();
		instance = window;
		if (GlobalData.DEBUG_MODE)
			System.out.println("SWING THREAD " + instance);
		SwingUtilities.invokeLater(() -> {
			try {
				System.out.println("MainForm initialize...");
				instance.initialize();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});

	}

	/**
	 * The first call creates and schedules the form; every later call returns that same object
	 * without rebuilding it.
	 */
	public static MainForm getInstance() {
		if (instance == null) {
			MainForm.runMainForm();
		}
		return MainForm.instance;
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		GlobalData.xMainFrame = this;
		GlobalData.xUserPathModel = new UserPathModel();
		GlobalData.xUserPathModel.Init_UserPathModel();
		System.out.println("Init left pane...");
		this.initLeftPane();
		// Queued behind the current event, so the tree loads after sounds and completion are set
		// up, but it still runs on the Swing event thread.
		SwingUtilities.invokeLater(() -> {
			this.initTree();
		});
		this.initSoundResource();
		CodeEditorFrameDeluxeWithAuto.initDefaultCompletionProvider();
	}

	public void initTopPane(Composite parent) {
		this.topPane = new TopPlaneSWT(parent, SWT.NONE);
	}

	public void initDownPane(Composite parent) {
		this.xCodingAnswerPane = new CodingAnswerPaneSWT(parent, SWT.NONE);
		this.downPane = xCodingAnswerPane;
		this.xCodingAnswerPane.setEnabled(false);

	}

	private void initLeftPane() {
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setMinimumSize(new Dimension(100, 300));
		this.tree = new NTJTree();

		scrollPane.setViewportView(tree);
		this.leftPane = scrollPane;

	}

	private void initTree() {
		try {
			System.out.println("init tree : " + SwingUtilities.isEventDispatchThread());

			// Course list XML from the web connector becomes the tree's node hierarchy; a parse or
			// network failure skips straight to the catch block.
			DefaultTreeModel treeModel = new DefaultTreeModel(UIUtils.parseXMLToTreeNode(WebConnector.getList()));

			tree.setModel(treeModel);

			// ===========================set test result to tree
			String resultList = WebConnector.getResultList2();
			if (GlobalData.DEBUG_MODE)
				System.out.println("resultList in string>>>>" + resultList);
			// Per-item results parsed from the second result list, keyed by string, which the
			// traveler then writes onto the matching tree nodes.
			final HashMap<String, DatabaseResult> studentResult = UIUtils
					.parseXMLToDataBaseResultHashMap(resultList);
			NTTreeTraveler traveler = new NTTreeTraveler(tree);
			traveler.setTestResult(studentResult);
			traveler.setTestResultToTree();
			// ==========================
			UIDefaults paneDefaults = new UIDefaults();
			tree.setOpaque(true);
			tree.setBackground(Color.white);
			paneDefaults.put("Tree.selectionBackground", NTJTree.selectedColor);
			tree.putClientProperty("Nimbus.Overrides", paneDefaults);
			// With inheritance switched off, the tree takes its Nimbus look from this table only,
			// which is what applies the custom selection background.
			tree.putClientProperty("Nimbus.Overrides.InheritDefaults", false);
			tree.setCellRenderer(new NTJTreeNodeRenderer());
			Font currentFont = tree.getFont();
			// Keeps the current font family and style and only fixes the size at 12.
			Font bigFont = new Font(currentFont.getName(), currentFont.getStyle(), 12);
			tree.setFont(bigFont);

		} catch (SAXException | IOException | ParserConfigurationException e) {
			e.printStackTrace();
			// no course list: drop the "Loading..." node, it is no course item to select
			if (!(((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject() instanceof CourseItem)) {
				tree.setModel(null);
			}
		}
		// ==============================================
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				TreePath tp = tree.getSelectionPath();
				System.out.println(tp);
				boolean isSameOldTreePath = false;
				// True when the selection equals the previous one, which is what happens when
				// setSelectionPath(oldTreePath) below fires this listener again.
				if (oldTreePath != null && oldTreePath.equals(tp)) {
					isSameOldTreePath = true;
				} else {
					isSameOldTreePath = false;
				}
				if (GlobalData.xCodeEditorFrame != null && GlobalData.xCodeEditorFrame.isVisible()
						&& !isSameOldTreePath) {
					int n = GlobalData.xCodeEditorFrame.closeConfirm();
					if (n != 0) {
						// Putting the old path back re-enters valueChanged with the same path, so
						// no new prompt is shown and nothing is reloaded.
						tree.setSelectionPath(oldTreePath);
						return;
						// 0=yes, 1=no, 2=cancel
					} else {
						GlobalData.xCodeEditorFrame.close();
					}
				}
				// Stored even when tp is null, so a cleared selection counts as the new previous
				// path.
				oldTreePath = tp;

				if (tp != null && !isSameOldTreePath) { // the same path: the selection put back after a no or cancel

					treeSelectedChange(tp);

				}

			}
		});
	}

	private void initSoundResource() {
		SoundModel.initSoundForCorrectAndWrong();
	}

	private void setAfterLoad() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	public JScrollPane getLeftPane() {
		return leftPane;
	}

	public CodingAnswerPaneSWT getDownPane() {
		return downPane;
	}

	/**
	 * syncExec blocks the calling thread until the SWT UI thread has updated the bar, and it needs
	 * initTopPane to have run first.
	 */
	public void setProgressBarValue(int percent) {
		Display.getDefault().syncExec(() -> {
			this.topPane.setProgressBarValue(percent);
		});

	}

	public void showPasscode(String code) {
		Display.getDefault().syncExec(() -> {
			this.topPane.showPasscode(code, true);
		});

	}

	/**
	 * Expects the node's user object to be a CourseItem; any other object makes the cast throw.
	 */
	public void treeSelectedChange(TreePath tp) {
		DefaultMutableTreeNode clickedItem = (DefaultMutableTreeNode) tp.getLastPathComponent();
		final CourseItem courseItem = (CourseItem) clickedItem.getUserObject();
		System.out.println(courseItem.name + " " + courseItem.contentURL);

		courseItem.isVisited = true;
		GlobalData.currentCourseItem = courseItem;

		// clear answer script
		this.xCodingAnswerPane.setEnabled(true);
		// Question content loads on its own thread, so it runs alongside the pane updates below
		// instead of blocking them.
		Thread t = new Thread(new Runnable() {
			public void run() {
				Controller.loadQuestionContent(courseItem);
			}
		});
		t.start();
		topPane.clearPasscode();
		downPane.clearAnswer();
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				xCodingAnswerPane.hideSomeTab(GlobalData.currentCourseItem.questionType);

				// Folder items have no answer, so the consult ID is cleared and the answer pane is
				// disabled again right after being enabled above.
				if (GlobalData.currentCourseItem.contentType.equals("folder")) {

					xCodingAnswerPane.clearConsultID();
					xCodingAnswerPane.setEnabled(false);
				} else {
					xCodingAnswerPane.setConsultID();

				}
			}
		});
		Display.getDefault().syncExec(() -> {
			this.topPane.showPasscode(GlobalData.currentCourseItem.passcode, false);
		});

		// Coding items restore every stored source path; other items restore only the first stored
		// answer, or an empty string when none is stored.
		if (GlobalData.currentCourseItem.questionType.equals("coding")
				|| GlobalData.currentCourseItem.questionType.equals("coding_function")) {
			// The item id must be numeric text; otherwise parseInt throws NumberFormatException.
			final String[] oldPath = GlobalData.xUserPathModel.getPathFromUserDatabase(GlobalData.currentCourse.getid(),
					Integer.parseInt(GlobalData.currentCourseItem.id));

			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					xCodingAnswerPane.setMultipleSourceFile(oldPath);
				}
			});
		} else {
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {

					String[] oldAnses = GlobalData.xUserPathModel
							.getPathFromUserDatabase(GlobalData.currentCourse.getid(),
									Integer.parseInt(GlobalData.currentCourseItem.id));
					String oldAns = "";
					if (oldAnses.length > 0)
						oldAns = oldAnses[0];
					xCodingAnswerPane.setOldFilledAnswer(oldAns);
					// set Last Answer
				}
			});
		}

		
		// Marks when this item was opened, taken after the panes have been filled.
		GlobalData.starttime = System.currentTimeMillis();
		leftPane.revalidate();
		tree.revalidate();
		tree.repaint();
	}

	public void setEnableAll(final boolean enable) {
		tree.setEnabled(enable);
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				xCodingAnswerPane.setEnabled(enable);
			}
		});
		leftPane.revalidate();
		Display.getDefault().syncExec(new Runnable() {
			
			@Override
			public void run() {
				topPane.redraw();
				downPane.redraw();				
			}
		});
	}
}
