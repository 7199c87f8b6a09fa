/*
 * Builds the answer pane as a tab folder: a Coding page of removable code-file rows with Add and
 * Check buttons and result labels, a Console page holding the shared console text, and a Fill
 * Answer page with a text field and an Answer button. Check saves the rows' paths, then runs the
 * course's checker on a new thread and reports back through printLabel and warn, which reach the
 * UI thread with syncExec. The row list, the rows' delete listener and layoutCode keep the list,
 * the widgets and the scroll size in step. hideSomeTab rebuilds the tabs for the item's question
 * type.
 */
package view.answer.swt;

import common.GlobalData;

import controller.Controller;
import controller.FillingAnswerChecker;
import controller.JavaAnswerChecker;

import java.util.ArrayList;

import model.connector.LoadAndSplitAnswer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

import swing2swt.layout.BorderLayout;

// the answer pane: code files and Check (Coding), compiler/program output (Console), Answer (Fill Answer)
public class CodingAnswerPaneSWT extends Composite {
	private NTTextSWT ConsoleText;
	private Text answerText;
	private TabFolder tabAnsMain;
	private Composite codingComposite, consoleComposite, fillComposite;
	private ScrolledComposite codeScroll;
	private Composite codePanel; // the code file rows
	private Button AddFileBtn, CheckBtn, btnAnswer;
	private Label resultLabel, consultLabel, fillResultLabel, fillConsultLabel;
	/**
	 * Rows in the order they were added; Check passes their paths to the checker in this order,
	 * and deleteListener drops a row from here after the row has disposed itself.
	 */
	private ArrayList<LinePanelSWT> linePanels = new ArrayList<LinePanelSWT>();

	public CodingAnswerPaneSWT(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout(SWT.HORIZONTAL));
		
		tabAnsMain = new TabFolder(this, SWT.NONE);
		
		TabItem tabCoding = new TabItem(tabAnsMain, SWT.NONE);
		tabCoding.setText("Coding");
		
		codingComposite = new Composite(tabAnsMain, SWT.NONE);
		tabCoding.setControl(codingComposite);
		codingComposite.setLayout(new BorderLayout(0, 0));
		
		Composite CodingMainComposite = new Composite(codingComposite, SWT.HORIZONTAL);
		CodingMainComposite.setLayoutData(BorderLayout.CENTER);
		CodingMainComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		// Scrolls vertically only; with both expand flags set the rows fill the view, and a
		// scrollbar appears only when the view is smaller than the minimum size that layoutCode
		// sets.
		codeScroll = new ScrolledComposite(CodingMainComposite, SWT.V_SCROLL);
		codeScroll.setExpandHorizontal(true);
		codeScroll.setExpandVertical(true);
		codePanel = new Composite(codeScroll, SWT.NONE);
		codePanel.setLayout(new GridLayout(1, false));
		codeScroll.setContent(codePanel);
		
		Composite CodingMainAnswerComposite = new Composite(codingComposite, SWT.NONE);
		CodingMainAnswerComposite.setLayoutData(BorderLayout.SOUTH);
		CodingMainAnswerComposite.setBackground(SWTResourceManager.getColor(70, 130, 180));
		
		GridLayout gl_CodingMainAnswerComposite = new GridLayout(2, false);
		gl_CodingMainAnswerComposite.marginWidth = 1;
		gl_CodingMainAnswerComposite.marginHeight = 1;
		gl_CodingMainAnswerComposite.verticalSpacing = 2;
		gl_CodingMainAnswerComposite.horizontalSpacing = 0;
		CodingMainAnswerComposite.setLayout(gl_CodingMainAnswerComposite);
		
		Composite emptyCodingComposite = new Composite(CodingMainAnswerComposite, SWT.FILL);
		emptyCodingComposite.setBackground(SWTResourceManager.getColor(70, 130, 180));
		GridData gd_emptyCodingComposite = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_emptyCodingComposite.heightHint = 24;
		emptyCodingComposite.setLayoutData(gd_emptyCodingComposite);
		emptyCodingComposite.setLayout(new GridLayout(2, false));
		// INHERIT_FORCE makes the result and consult labels take this composite's background.
		emptyCodingComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		resultLabel = new Label(emptyCodingComposite, SWT.NONE);
		resultLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		resultLabel.setToolTipText("Result\n- compile fail\nP Compile Pass and correct answer\nX Compile Pass but answer fail"
				+ "\nT Compile Pass but take too long time to run (See Time Limit)"
				+ "\nM Compile Pass but take too large memory to run (See Memory Limit)"
				+ "\nE Compile Pass but throws Exception on runtime");
		consultLabel = new Label(emptyCodingComposite, SWT.NONE);
		
		Composite btnComposite = new Composite(CodingMainAnswerComposite, SWT.FILL);
		GridLayout gl_btnComposite = new GridLayout(2, false);
		gl_btnComposite.marginHeight = 1;
		gl_btnComposite.marginWidth = 2;
		btnComposite.setLayout(gl_btnComposite);
		btnComposite.setBackground(SWTResourceManager.getColor(70, 130, 180));
		
		AddFileBtn = new Button(btnComposite, SWT.NONE);
		
		CheckBtn = new Button(btnComposite, SWT.NONE);
		
		
		AddFileBtn.setText("Add More Code File ...");
		AddFileBtn.addListener(SWT.Selection, e -> {
			FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
			// The filter depends on the course name; when fileFilter returns null no filter is
			// set, so the dialog offers every file.
			String[] filter = fileFilter(GlobalData.currentCourse.toString());
			if (filter != null) {
				fd.setFilterExtensions(new String[] {filter[0]});
				fd.setFilterNames(new String[] {filter[1]});
			}
			// open returns null when the dialog is cancelled, so no row is added then.
			String path = fd.open();
			if (path != null) {
				addMoreFile(path);
			}
		});
		
		CheckBtn.setText("Check Answer");
		CheckBtn.addListener(SWT.Selection, e -> {
			// Without a selected item there are no test cases to load, so Check stops before
			// anything is saved.
			if (GlobalData.currentCourseItem == null) {
				warn("Please select at least one Question from the left tree.");
				return;
			}
			String[] paths = new String[linePanels.size()];
			for (int i = 0; i < paths.length; i++) {
				paths[i] = linePanels.get(i).getCodePath();
			}
			// The paths are saved for the course and item before the empty check, so an empty list
			// is stored too; the item id is held as a string and must parse as an int.
			GlobalData.xUserPathModel.AddUserPathToUserDatabase(GlobalData.currentCourse.getid(),
					Integer.parseInt(GlobalData.currentCourseItem.id), paths);
			if (paths.length == 0) {
				warn("Please select at least one code file.");
				return;
			}
			// The check runs off the UI thread so the window keeps painting; the main frame is
			// disabled for the run and enabled again when runCode returns, including after it has
			// shown an error.
			new Thread(() -> {
				if (GlobalData.xMainFrame != null) {
					GlobalData.xMainFrame.setEnableAll(false);
				}
				runCode(paths);
				if (GlobalData.xMainFrame != null) {
					GlobalData.xMainFrame.setEnableAll(true);
				}
			}).start();
		});
		
		TabItem tabConsole = new TabItem(tabAnsMain, SWT.NONE);
		tabConsole.setText("Console");
		
		consoleComposite = new Composite(tabAnsMain, SWT.NONE);
		tabConsole.setControl(consoleComposite);
		consoleComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		ConsoleText = new NTTextSWT(consoleComposite, SWT.BORDER);
		// GlobalData holds this console, which makes it reachable from outside this pane.
		GlobalData.xConsoleSWT = ConsoleText;
		
		TabItem tabFillAnswer = new TabItem(tabAnsMain, SWT.NONE);
		tabFillAnswer.setText("Fill Answer");
		
		fillComposite = new Composite(tabAnsMain, SWT.NONE);
		tabFillAnswer.setControl(fillComposite);
		fillComposite.setLayout(new BorderLayout(0, 0));
		
		Composite compositeAnswerFill = new Composite(fillComposite, SWT.NONE);
		compositeAnswerFill.setBackground(SWTResourceManager.getColor(255, 127, 80));
		compositeAnswerFill.setLayoutData(BorderLayout.SOUTH);
		GridLayout gl_compositeAnswerFill = new GridLayout(2, false);
		gl_compositeAnswerFill.verticalSpacing = 0;
		compositeAnswerFill.setLayout(gl_compositeAnswerFill);
		
		Composite composite = new Composite(compositeAnswerFill, SWT.NONE);
		composite.setBackground(SWTResourceManager.getColor(255, 127, 80));
		GridData gd_composite = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
		gd_composite.heightHint = 23;
		composite.setLayoutData(gd_composite);
		composite.setBackgroundMode(SWT.INHERIT_FORCE);
		composite.setLayout(new GridLayout(2, false));
		fillResultLabel = new Label(composite, SWT.NONE);
		fillResultLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		fillConsultLabel = new Label(composite, SWT.NONE);
		
		btnAnswer = new Button(compositeAnswerFill, SWT.CENTER);
		btnAnswer.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
		btnAnswer.setText("Answer");
		btnAnswer.addListener(SWT.Selection, e -> {
			// Unlike Check, this runs on the UI thread, so the printLabel calls inside runFill
			// take effect at once; the answer text is saved for the item before it is checked.
			String ans = answerText.getText();
			GlobalData.xUserPathModel.AddUserPathToUserDatabase(GlobalData.currentCourse.getid(),
					Integer.parseInt(GlobalData.currentCourseItem.id), ans);
			runFill(ans);
		});
		
		answerText = new Text(fillComposite, SWT.BORDER);
		answerText.setLayoutData(BorderLayout.CENTER);
		this.layout();
	}

	// extensions and name of the Add dialog's filter, as CodingAnswerPane chooses them (in Controller.getAnswerChecker's order)
	private static String[] fileFilter(String course) {
		// Matching is by prefix, so order matters: a name starting with CS also starts with C, and
		// one starting with JAVASCRIPT also starts with J, so the longer prefixes are tried first.
		// For example, CS101 gets the cs filter and C101 the C filter.
		if (course.indexOf("CS") == 0 || course.indexOf("PHP101-CS") == 0) {
			return new String[] {"*.cs;*.CS", "Input cs file"};
		} else if (course.indexOf("C") == 0 || course.indexOf("PHP101-C") == 0) {
			return new String[] {"*.c;*.cpp;*.C;*.CPP;*.Cpp", "Input C or C++ file"};
		} else if (course.indexOf("JAVASCRIPT") == 0) {
			return new String[] {"*.js;*.JS", "Input javascript file"};
		} else if (course.indexOf("J") == 0) {
			return new String[] {"*.java", "Input java file"};
		} else if (course.indexOf("PY") == 0 || course.indexOf("LV") == 0) {
			return new String[] {"*.py;*.python", "Input py file"};
		} else if (course.indexOf("VB") == 0) {
			return new String[] {"*.vb;*.VB", "Input vb file"};
		} else if (course.indexOf("PHP") == 0) {
			return new String[] {"*.php;*.PHP", "Input php file"};
		}
		return null;
	}

	// off the UI thread: check the files with the course's checker against the item's test cases
	private void runCode(String[] paths) {
		// A null checker means the course has none, and the warning ends the run before any file
		// is added.
		JavaAnswerChecker checker = Controller.getAnswerChecker(GlobalData.currentCourse.toString());
		if (checker == null) {
			warn("LAGUAGE NOT SUPPORT EXCEPTION [Code 1]");
			return;
		}
		// Each row path goes to the checker in row order before the test cases are set.
		for (String path : paths) {
			checker.addInputFile(path);
		}
		printLabel(resultLabel, "Checking...");
		try {
			checker.setTestCase(LoadAndSplitAnswer.LoadContentAnswer(GlobalData.currentCourseItem));
			// The label shows whatever check returns, after a leading space; an exception while
			// loading the test cases or checking is printed and shown in the same label instead.
			printLabel(resultLabel, " " + checker.check());
		} catch (Exception e) {
			e.printStackTrace();
			printLabel(resultLabel, "Check failed: " + e);
		}
	}

	private void runFill(String ans) {
		// A new checker is made for each answer; the field's text is its only input and the item's
		// answer content its test case.
		FillingAnswerChecker fillchecker = new FillingAnswerChecker();
		fillchecker.setInputFiles(ans);
		try {
			fillchecker.setTestCase(LoadAndSplitAnswer.LoadContentAnswerOnly(GlobalData.currentCourseItem));
			printLabel(fillResultLabel, " " + fillchecker.check());
		} catch (Exception e) {
			e.printStackTrace();
			printLabel(fillResultLabel, "Check failed: " + e);
		}
	}

	private void printLabel(Label label, String s) {
		// syncExec blocks the caller until the UI thread has run the update, and runs it directly
		// when the caller is the UI thread. The disposed check covers a pane closed while a check
		// was still running, and laying out the parent resizes the label to its new text.
		Display.getDefault().syncExec(() -> {
			if (!label.isDisposed()) {
				label.setText(s);
				label.getParent().layout();
			}
		});
	}

	private void warn(String message) {
		Display.getDefault().syncExec(() -> {
			// The dialog is modal and syncExec waits for it, so a worker thread that calls warn
			// pauses until the user closes the dialog.
			MessageBox dialog = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
			dialog.setText("Error");
			dialog.setMessage(message);
			dialog.open();
		});
	}

	private void addMoreFile(String path) {
		// A row's number is the count of rows at the moment it is made, starting at 0; rows keep
		// their number after a delete, while the checker goes only by list order.
		LinePanelSWT line = new LinePanelSWT(linePanels.size(), path, codePanel, SWT.NONE, deleteListener);
		line.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		linePanels.add(line);
		// The scroll minimum has to grow with each row, or the view would not scroll to reach new
		// rows.
		layoutCode();
	}

	/**
	 * Set with the pane's other fields, before the constructor body runs, so every row gets this
	 * one listener. When it is called the row is already disposed, and it is used only to find and
	 * drop the row from the list.
	 */
	private DeleteLineListenerSWTI deleteListener = new DeleteLineListenerSWTI() {

		@Override
		public void deleteLine(LinePanelSWT linePanelToDelete) {
			linePanels.remove(linePanelToDelete);
			layoutCode();
		}
	};

	private void layoutCode() {
		// The preferred size of all rows becomes the scroll minimum; for example, when the rows
		// need 300 pixels and the view is 200 high, a vertical bar appears. layout(true) discards
		// cached sizes so that added or removed rows are measured again.
		codeScroll.setMinSize(codePanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		codePanel.layout(true);
	}

	public void setMultipleSourceFile(String[] files) {
		// Disposing here does not go through the delete listener, so the list is cleared by hand
		// just after.
		for (LinePanelSWT line : linePanels) {
			line.dispose();
		}
		linePanels.clear();
		for (String path : files) {
			addMoreFile(path);
		}
		// Needed when files is empty, since addMoreFile then never runs to resize the scroll area.
		layoutCode();
	}

	public void setOldFilledAnswer(String ans) {
		// Unlike clearAnswer this uses no syncExec, so it must be called on the UI thread.
		answerText.setText(ans);
	}

	// called from the Swing thread too: clears the files, the fill answer and the results
	public void clearAnswer() {
		// syncExec lets any thread call this, and it returns only once the pane is cleared.
		Display.getDefault().syncExec(() -> {
			setMultipleSourceFile(new String[0]);
			answerText.setText("");
			resultLabel.setText("");
			fillResultLabel.setText("");
		});
	}

	// the reference of the selected item, for the student to quote on the consult page
	public void setConsultID() {
		// Needs a selected item, and must run on the UI thread. For example, a course that prints
		// as J101 with item id 7 gives Consult ID: J101-7.
		String id = "Consult ID: " + GlobalData.currentCourse + "-" + GlobalData.currentCourseItem.id;
		for (Label label : new Label[] {consultLabel, fillConsultLabel}) {
			label.setText(id);
			label.getParent().layout();
		}
	}

	public void clearConsultID() {
		consultLabel.setText("");
		fillConsultLabel.setText("");
	}

	// coding items show Coding and Console, filling items Fill Answer
	public void hideSomeTab(String qtype) {
		// Any type starting with coding counts as coding; a type that is neither leaves the tabs
		// as they are.
		if (qtype.startsWith("coding")) {
			showTabs(new String[] {"Coding", "Console"}, new Control[] {codingComposite, consoleComposite});
		} else if (qtype.equals("filling")) {
			showTabs(new String[] {"Fill Answer"}, new Control[] {fillComposite});
		}
	}

	private void showTabs(String[] names, Control[] controls) {
		// The bounds of the page shown now are read before the items go, so a tab must be
		// selected. Disposing a TabItem leaves its page control, which is a child of the folder,
		// so the same pages are reused.
		Rectangle area = tabAnsMain.getItem(tabAnsMain.getSelectionIndex()).getControl().getBounds();
		for (TabItem item : tabAnsMain.getItems()) {
			item.dispose();
		}
		for (int i = 0; i < names.length; i++) {
			TabItem item = new TabItem(tabAnsMain, SWT.NONE);
			item.setText(names[i]);
			item.setControl(controls[i]);
			controls[i].setBounds(area); // (GTK) a new page is 1x1 until the folder is resized
		}
		// The first listed page is shown, which is Coding for coding items.
		tabAnsMain.setSelection(0);
	}

	// called from the Swing thread too: only the buttons, the answer field and the code rows, the tabs stay usable
	@Override
	public void setEnabled(boolean enable) {
		// super.setEnabled is not called, so the pane and its folder keep their state; the
		// disposed check covers calls that arrive after the window has closed.
		Display.getDefault().syncExec(() -> {
			if (isDisposed()) {
				return;
			}
			AddFileBtn.setEnabled(enable);
			CheckBtn.setEnabled(enable);
			btnAnswer.setEnabled(enable);
			answerText.setEnabled(enable);
			for (LinePanelSWT line : linePanels) {
				line.setEnabled(enable);
			}
		});
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

}
