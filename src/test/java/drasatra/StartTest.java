/*
 * Checks the start-up windows: the login dialog filled in from the stored user, the course
 * selection dialog, the SWT shell that embeds the Swing login frame, and the Swing login panel
 * pressed twice. widgets flattens an SWT control tree and is also used by MainWindowTest. Each
 * test first starts the lab fixture or logs in. Dialogs and shells that block in the SWT event
 * loop are pressed or closed by code queued on the display beforehand.
 */
package drasatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.GlobalData;
import common.LabFixture;

import java.awt.Component;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import model.Course2;
import model.UserPathModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import view.LogInFrame;
import view.NTLogin;

// the login window and the course dialog, as MainEntryPoint opens them
class StartTest {

	/**
	 * Returns every descendant in pre-order, each child before its own children. For example, a
	 * shell holding composite A, which holds label B, gives [A, B]. The fixed indexes used in the
	 * course dialog test rely on this order.
	 */
	static List<Control> widgets(Composite parent) {
		List<Control> all = new ArrayList<Control>();
		for (Control child : parent.getChildren()) {
			all.add(child);
			if (child instanceof Composite) {
				all.addAll(widgets((Composite) child));
			}
		}
		return all;
	}

	@Test
	void loginWindowFillsInTheRememberedUser() {
		LabFixture.start();
		// Seeds the user store with the remembered name and password before the dialog reads them.
		UserPathModel store = new UserPathModel(0);
		store.Init_UserPassModel();
		store.insert_username("alice", "alice123");
		NTLogin login = new NTLogin(Display.getDefault());
		login.open();
		List<String> texts = new ArrayList<String>();
		boolean remembered = false;
		Control logo = null;
		// Picks out the logo by its tooltip, the text fields in widget order, and the check box's
		// selection.
		for (Control c : widgets(login)) {
			if (c instanceof Label && "CLICK HERE !!! for more information".equals(c.getToolTipText())) {
				logo = c;
			} else if (c instanceof Text) {
				texts.add(((Text) c).getText());
			} else if (c instanceof Button && (c.getStyle() & SWT.CHECK) != 0) {
				remembered = ((Button) c).getSelection();
			}
		}
		assertEquals(List.of("alice", "alice123"), texts);
		assertTrue(remembered);
		// the logo is laid out, so it shows and takes the click
		assertNotEquals(0, logo.getSize().x * logo.getSize().y);
		login.dispose();
	}

	@Test
	void courseDialogMakesTheChoiceTheCurrentCourse() {
		LabFixture.login("alice", "alice123", Course2.UNDEFINE);
		Display display = Display.getDefault();
		// Queued before open() so that it runs inside the dialog's event loop. It finds the shell
		// titled "Select Course", selects "PY" in the list at descendant index 1 and fires the
		// button at index 2 as a click.
		display.asyncExec(() -> {
			Shell dialog = null;
			for (Shell shell : display.getShells()) {
				if ("Select Course".equals(shell.getText())) {
					dialog = shell;
				}
			}
			org.eclipse.swt.widgets.List courses = (org.eclipse.swt.widgets.List) widgets(dialog).get(1);
			courses.select(courses.indexOf("PY"));
			Button ok = (Button) widgets(dialog).get(2);
			ok.notifyListeners(SWT.Selection, new Event());
		});
		// open() returns the chosen course once the queued click has closed the dialog.
		Object chosen = new SelectCourseDialog(new Shell(display), SWT.CENTER).open();
		assertEquals(Course2.PY, chosen);
		assertEquals(Course2.PY, GlobalData.currentCourse);
	}

	@Test
	void loginShellHoldsTheLoginFrame() {
		LabFixture.start();
		Display display = Display.getDefault();
		Thread closer = new Thread(() -> {
			// Polls every 100 ms until the login frame exists and has been given a parent.
			while (GlobalData.xLoginFrame == null || GlobalData.xLoginFrame.getJFrame().getParent() == null) {
				LockSupport.parkNanos(100_000_000);
			}
			// Disposing every LoginShell ends the event loop that the LoginShell constructor runs.
			display.asyncExec(() -> Arrays.stream(display.getShells()).filter(s -> s instanceof LoginShell).forEach(Shell::dispose));
		});
		// A daemon thread, so a wait that never ends cannot keep the JVM alive after the test.
		closer.setDaemon(true);
		closer.start();
		new LoginShell();
		assertNotNull(GlobalData.xLoginFrame.getJFrame().getParent());
	}

	@Test
	void loginPanelChecksOnceForEnterPressedTwice() throws Exception {
		LabFixture.start();
		LogInFrame login = new LogInFrame(null);
		// Both presses run in one Swing-thread task, so no other event runs between them.
		SwingUtilities.invokeAndWait(() -> {
			// JPasswordField is a subclass of JTextField, so it must be tested first or it would
			// get the user name.
			for (Component c : login.getJFrame().getComponents()) {
				if (c instanceof JPasswordField) {
					((JPasswordField) c).setText("wrong");
				} else if (c instanceof JTextField) {
					((JTextField) c).setText("alice");
				}
			}
			login.onOKbuttonClick();
			login.onOKbuttonClick();
		});
		// Gives the check time to finish before the error counter is read.
		Thread.sleep(3000);
		// count_error is private, so it is read by reflection; a value of 1 means the second press
		// did not check again.
		Field failures = LogInFrame.class.getDeclaredField("count_error");
		failures.setAccessible(true);
		assertEquals(1, failures.getInt(login));
	}
}
