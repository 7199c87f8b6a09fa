/*
 * Builds a modal SWT list of the logged-in user's courses and runs its own event loop until the
 * shell is disposed, then returns what chooseCourse stored. The OK button, a double-click or Enter
 * on an entry, and the window's close box all end in the SWT.Close listener, so the choice is
 * recorded before the shell goes away. List positions are the indexes of
 * GlobalData.xUserData.courses, and chooseCourse relies on that.
 */
package drasatra;

import common.GlobalData;

import model.Course2;
import model.connector.WebConnector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/*
 * Lets the student choose one of the courses: it becomes GlobalData.currentCourse
 * and is sent to the server with the user's token.
 */
public class SelectCourseDialog extends Dialog {

	/**
	 * Stays null until chooseCourse runs with a selection, so closing an empty list returns null.
	 */
	protected Object result;
	protected Shell shell;
	private List courseList;

	public SelectCourseDialog(Shell parent, int style) {
		super(parent, style);
		setText("Select Course");
	}

	/**
	 * Open the dialog.
	 * @return the chosen course
	 */
	public Object open() {
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	private void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setSize(320, 300);
		Rectangle screenSize = Display.getDefault().getPrimaryMonitor().getBounds();
		// Centres on the primary monitor, e.g. 1920x1080 gives (1600/2, 780/2) = (800, 390).
		shell.setLocation((screenSize.width - 320) / 2, (screenSize.height - 300) / 2);
		shell.setText(getText());
		shell.setLayout(new GridLayout(1, false));

		Label label = new Label(shell, SWT.NONE);
		label.setText("Please select your course:");

		courseList = new List(shell, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		courseList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		for (Course2 course : GlobalData.xUserData.courses) {
			courseList.add(course.toString());
		}
		// Preselecting the first entry lets a plain OK pick a course without the user clicking the
		// list.
		if (courseList.getItemCount() > 0) {
			courseList.select(0);
		}

		Button okButton = new Button(shell, SWT.NONE);
		okButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		okButton.setText("OK");
		okButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});
		courseList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				shell.close();
			}
		});
		// closing the dialog takes the selected course
		shell.addListener(SWT.Close, event -> chooseCourse());
	}

	private void chooseCourse() {
		int index = courseList.getSelectionIndex();
		if (index < 0) {
			return;
		}
		// Entries were added in the order of the courses list, so the list index is the course
		// index.
		Course2 course = GlobalData.xUserData.courses.get(index);
		GlobalData.currentCourse = course;
		result = course;
		// A failed server update is only printed; the local current course and the result are
		// already set.
		try {
			WebConnector.updateUserTokenCourse(GlobalData.xUserToken, String.valueOf(course.getid()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
