/*
 * Builds MainForm's top and down panes once into one SWT shell, then drives the SWT answer pane
 * the way the course tree would. Each test logs in for a course, selects an item through
 * treeSelectedChange, sets source files or an answer, fires a button and polls the result label. A
 * result reads as a space followed by letters from P, X, E, T, M or dash. Pass codes are compared
 * with those WebConnector generates for the item id. Lookups walk the whole shell tree, and waits
 * poll for up to 60 s while LabFixture.settle lets time pass. One test builds a Swing pane
 * directly and reads its private fields by reflection.
 */
package view.answer.swt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.GlobalData;
import common.LabFixture;

import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import model.Course2;
import model.CourseItem;
import model.UserPathModel;
import model.connector.WebConnector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import view.MainForm;
import view.answer.CodingAnswerPane;

// the answer pane as MainForm builds it, against the lab server stand-in, under Xvfb
class CodingAnswerPaneSWTTest {
	/**
	 * A program that reads two ints and prints them joined by the operator put in for %s: "+"
	 * prints the sum and "*" the product.
	 */
	static final String SUM = "import java.util.Scanner;\npublic class Sum {\n\tpublic static void main(String[] a) {\n"
			+ "\t\tScanner s = new Scanner(System.in);\n\t\tSystem.out.println(s.nextInt() %s s.nextInt());\n\t}\n}\n";

	@TempDir
	static Path dir;
	static MainForm form;
	static Shell shell;
	static CodingAnswerPaneSWT pane;

	@BeforeAll
	static void buildMainForm() throws Exception {
		LabFixture.login("alice", "alice123", Course2.J);
		form = MainForm.getInstance();
		// Each empty invokeAndWait returns only after every Swing event queued before it has run,
		// so work queued by getInstance is done before the panes are built.
		LabFixture.pump(() -> {
			SwingUtilities.invokeAndWait(() -> { });
			SwingUtilities.invokeAndWait(() -> { });
			return null;
		});
		// The vertical FillLayout splits the shell into equal top and bottom halves.
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout(SWT.VERTICAL));
		Composite top = new Composite(shell, SWT.NONE);
		top.setLayout(new FillLayout());
		form.initTopPane(top);
		Composite down = new Composite(shell, SWT.NONE);
		down.setLayout(new FillLayout());
		form.initDownPane(down);
		pane = form.getDownPane();
		// Sized and laid out before opening so the tab pages get real bounds, which tabs() checks.
		shell.setSize(900, 500);
		shell.layout(true, true);
		shell.open();
	}

	@Test
	void selectingItemsSwitchesTabsAndConsultID() throws Exception {
		select(Course2.J, "401");
		assertEquals("[Coding, Console]", tabs());
		assertEquals("Consult ID: J-401", find(Label.class, "Consult ID: J-401").getText());
		select(Course2.J, "403");
		assertEquals("[Fill Answer]", tabs());
		// Item 400 must show no consult ID and a disabled check button; selecting 401 again must
		// bring back both tabs and re-enable the button.
		select(Course2.J, "400");
		assertTrue(all(Label.class).stream().noneMatch(l -> l.getText().startsWith("Consult ID")));
		assertFalse(find(Button.class, "Check Answer").isEnabled());
		select(Course2.J, "401");
		assertEquals("[Coding, Console]", tabs());
		assertTrue(find(Button.class, "Check Answer").isEnabled());
	}

	@Test
	void compileErrorGivesDashesAndCompilerOutputInConsole() throws Exception {
		select(Course2.J, "401");
		// Code with a syntax error, which yields a space and two dashes.
		pane.setMultipleSourceFile(new String[] {write("broken/Sum.java", "public class Sum { int x = ; }\n")});
		assertEquals(" --", check());
		// Polled rather than read once, with the same 60 s limit.
		waitFor(() -> all(NTTextSWT.class).get(0).getText().contains("error")); // the Console tab
	}

	@Test
	void correctFileAfterRemovingWrongOneGivesPassCode() throws Exception {
		CourseItem item = select(Course2.J, "401");
		String right = write("right/Sum.java", String.format(SUM, "+"));
		pane.setMultipleSourceFile(new String[] {write("wrong2/Sum.java", String.format(SUM, "*")), right});
		// Pressing "X" leaves only the right file, as the stored path list checked below confirms.
		find(Button.class, "X").notifyListeners(SWT.Selection, new Event());
		assertEquals(" PP", check());
		// The store keeps only the files checked for course J, item 401.
		assertArrayEquals(new String[] {right}, GlobalData.xUserPathModel.getPathFromUserDatabase(Course2.J.getid(), 401));
		assertEquals(passCode("401"), item.passcode);
		assertEquals(passCode("401"), find(Text.class, passCode("401")).getText()); // in the top bar
	}

	@Test
	void javascriptCourseChecksWithNode() throws Exception {
		select(Course2.JAVASCRIPT, "901");
		pane.setMultipleSourceFile(new String[] {write("js/sum.js",
				"const n = require('fs').readFileSync(0, 'utf8').trim().split(/\\s+/).map(Number);\nconsole.log(n[0] + n[1]);\n")});
		assertEquals(" PP", check());
	}

	@Test
	void fillAnswerWrongThenRight() throws Exception {
		CourseItem item = select(Course2.J, "403");
		// The wrong answer gives " X"; "42" then gives " P", sets the item's pass code and is
		// stored as a one-element entry.
		answer("41");
		assertEquals(" X", result());
		answer("42");
		assertEquals(" P", result());
		assertEquals(passCode("403"), item.passcode);
		assertEquals("42", GlobalData.xUserPathModel.getPathFromUserDatabase(Course2.J.getid(), 403)[0]);
	}

	@Test
	void clearedConsoleLinesDoNotComeBack() {
		NTTextSWT console = new NTTextSWT(shell, SWT.NONE);
		// 150 lines are written and then cleared.
		for (int i = 0; i < 150; i++) {
			console.AddLine("cleared " + i);
		}
		console.clearAllTextInConsole();
		// With a limit of M, the 150 cleared lines plus M - 100 new ones would make M + 50, which
		// is 50 over the limit.
		for (int i = 0; i < NTTextSWT.MAX_LINE - 100; i++) { // with the cleared lines kept, the limit is reached
			console.AddLine("line " + i);
		}
		assertFalse(console.getText().contains("cleared"));
		console.dispose();
	}

	// the Swing answer pane checks with the course's checker: C# for PHP101-CS, none for JavaScript
	@Test
	void swingPaneChecksWithTheCoursesChecker() throws Exception {
		select(Course2.CS, "301");
		// Stores "mcs" as the C# compiler command before the Swing pane is built.
		new UserPathModel().insert_cscmd("mcs");
		// The current course is changed after CS item 301 has been selected.
		GlobalData.currentCourse = Course2.PHP101_CS;
		CodingAnswerPane swing = new CodingAnswerPane();
		swingCheck(swing, write("cs/Sum.cs", "using System; class Sum { static void Main() { var p = Console.ReadLine().Split(' ');"
				+ " Console.WriteLine(int.Parse(p[0]) + int.Parse(p[1])); } }"));
		JLabel result = (JLabel) field(swing, "Resultlabel");
		// Polled until the label holds result letters.
		waitFor(() -> result.getText().matches(" [PXETM-]+"));
		assertEquals(" PP", result.getText());

		GlobalData.currentCourse = Course2.JAVASCRIPT;
		swingCheck(swing, write("js/sum.js", "console.log(3);\n"));
		// Under JavaScript the Swing pane shows a message dialog instead of a result.
		waitFor(() -> message() != null);
		assertEquals("LAGUAGE NOT SUPPORT EXCEPTION [Code 1]", ((JOptionPane) message().getContentPane().getComponent(0)).getMessage());
		// Closed so later lookups do not find a dialog still showing.
		SwingUtilities.invokeAndWait(message()::dispose);
	}

	// give the Swing pane the file and press its OK
	static void swingCheck(CodingAnswerPane swing, String file) throws Exception {
		// Both setting the file and the click run on the Swing thread.
		SwingUtilities.invokeAndWait(() -> swing.setMultipleSourceFile(new String[] {file}));
		JButton ok = (JButton) field(swing, "okButton");
		SwingUtilities.invokeAndWait(ok::doClick);
	}

	static Object field(Object object, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not its superclasses.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	// the Swing message dialog showing, null when none
	static JDialog message() {
		return (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).findFirst().orElse(null);
	}

	// select the item as the course tree does (from the Swing thread)
	static CourseItem select(Course2 course, String id) throws Exception {
		LabFixture.login("alice", "alice123", course);
		CourseItem item = LabFixture.item(id);
		LabFixture.pump(() -> {
			// A TreePath holding a single node wraps the item that the form receives as the
			// selection.
			form.treeSelectedChange(new TreePath(new DefaultMutableTreeNode(item)));
			return null;
		});
		return item;
	}

	static String check() throws Exception {
		find(Button.class, "Check Answer").notifyListeners(SWT.Selection, new Event());
		// Waits for a result label and for the button to be enabled again, so the returned letters
		// come from the finished check.
		waitFor(() -> result() != null && find(Button.class, "Check Answer").isEnabled());
		return result();
	}

	static void answer(String answer) {
		for (Text text : all(Text.class)) {
			// Fills every editable text field outside LinePanelSWT rows.
			if (text.getEditable() && !(text.getParent() instanceof LinePanelSWT)) {
				text.setText(answer); // the fill tab's answer field
			}
		}
		find(Button.class, "Answer").notifyListeners(SWT.Selection, new Event());
	}

	// the result letters shown in the pane, null when none
	static String result() {
		for (Label label : all(Label.class)) {
			// A space followed by one or more of P, X, E, T, M or -, for example " PP" or " --".
			if (label.getText().matches(" [PXETM-]+")) {
				return label.getText();
			}
		}
		return null;
	}

	// the tabs shown; the selected one's page is laid out
	static String tabs() {
		TabFolder folder = all(TabFolder.class).get(0);
		// The selected tab's page must be more than 100 pixels wide and high, or the layout gave
		// it no room.
		Rectangle page = folder.getItem(folder.getSelectionIndex()).getControl().getBounds();
		assertTrue(page.width > 100 && page.height > 100, page.toString());
		List<String> names = new ArrayList<String>();
		for (TabItem item : folder.getItems()) {
			names.add(item.getText());
		}
		return names.toString();
	}

	// the student's pass code from the lab
	static String passCode(String id) throws Exception {
		return WebConnector.genPasscodeFromContentID(id);
	}

	static String write(String name, String code) throws Exception {
		Path file = dir.resolve(name);
		Files.createDirectories(file.getParent());
		// Files.writeString returns the path it wrote; it is resolved from the temporary directory
		// and passed to the panes as a string.
		return Files.writeString(file, code).toString();
	}

	static void waitFor(Supplier<Boolean> condition) {
		// Polls every 50 ms and fails the test after 60 s.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.get()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			LabFixture.settle(50);
		}
	}

	static <T extends Control> T find(Class<T> type, String text) {
		for (T control : all(type)) {
			// Reads a Button's or Label's text, and otherwise casts to Text. The first exact match
			// wins, and no match fails the test.
			String s = control instanceof Button ? ((Button) control).getText()
					: control instanceof Label ? ((Label) control).getText() : ((Text) control).getText();
			if (s.equals(text)) {
				return control;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + text);
	}

	static <T extends Control> List<T> all(Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(shell, type, found);
		return found;
	}

	/**
	 * Pre-order: a control is added before its children, so all() lists controls from the shell
	 * downward.
	 */
	static <T extends Control> void collect(Control control, Class<T> type, List<T> found) {
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, type, found);
			}
		}
	}
}
