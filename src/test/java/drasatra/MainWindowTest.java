/*
 * Drives the main window end to end. In the first test a helper thread waits for the Swing course
 * tree to have at least two rows and selects row 1 on the Swing thread. It then reads the shell
 * title, browser page, top-bar pass code and down-pane tab names on the SWT thread into fields.
 * Meanwhile the test thread runs the window's event loop inside the MainSWTFrame constructor,
 * which returns once the helper disposes the shell, and then checks the captured values. The
 * second test holds the lab's lock from another thread to show that opening a page does not block
 * the caller.
 */
package drasatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.GlobalData;
import common.LabFixture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import model.Course2;
import model.connector.WebConnector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

// the main window as the login opens it: select an item of the tree
class MainWindowTest {
	/**
	 * Written by the helper thread inside syncExec and read by the test thread only after the
	 * window has closed.
	 */
	String shellTitle, page, passcode;
	List<String> tabs = new ArrayList<String>();
	/**
	 * An exception raised on the helper thread, kept here and rethrown on the test thread, since
	 * JUnit only sees failures thrown by the test thread.
	 */
	Throwable failure;

	@Test
	void selectingAnItemShowsItsPagePassCodeAndAnswerTabs() throws Throwable {
		LabFixture.login("alice", "alice123", Course2.J);
		String expectedPasscode = WebConnector.genPasscodeFromContentID("401");
		Display display = Display.getDefault();
		new Thread(() -> {
			try {
				JTree tree = null;
				// Polls every 200 ms, because the frame, its left pane or the tree may not exist
				// yet, and selecting row 1 needs at least two rows.
				while (tree == null || tree.getRowCount() < 2) {
					Thread.sleep(200);
					tree = GlobalData.xMainFrame == null || GlobalData.xMainFrame.getLeftPane() == null ? null
							: (JTree) GlobalData.xMainFrame.getLeftPane().getViewport().getView();
				}
				// Copied into an effectively final local so the lambda below can capture it.
				JTree selected = tree;
				SwingUtilities.invokeAndWait(() -> selected.setSelectionRow(1));
				Thread.sleep(3000);
				display.syncExec(() -> {
					shellTitle = GlobalData.xMainSWT.getShell().getText();
					for (Control c : StartTest.widgets(GlobalData.xMainSWT.getShell())) {
						if (c instanceof Browser) {
							page = ((Browser) c).getText();
						} else if (c instanceof Text && c.getParent().getParent() instanceof view.TopPlaneSWT) {
							passcode = ((Text) c).getText();
						}
					}
					for (Control c : StartTest.widgets(GlobalData.xMainFrame.getDownPane())) {
						if (c instanceof TabFolder) {
							for (TabItem item : ((TabFolder) c).getItems()) {
								tabs.add(item.getText());
							}
						}
					}
				});
			} catch (Throwable e) {
				failure = e;
			}
			// Runs after both success and failure, so the event loop started below can end either
			// way.
			display.asyncExec(() -> GlobalData.xMainSWT.getShell().dispose());
		}).start();

		// Blocks the test thread in the SWT event loop until the helper disposes the shell.
		new MainSWTFrame();

		if (failure != null) {
			throw failure;
		}
		assertTrue(shellTitle.contains("alice|J|"), shellTitle);
		assertEquals("401", GlobalData.currentCourseItem.id);
		assertTrue(page.contains("Sum of two numbers"), page);
		assertEquals(expectedPasscode, passcode);
		assertEquals(List.of("Coding", "Console"), tabs);
	}

	@Test
	void pageIsFetchedWhileTheWindowGoesOnAndASiteRootOpens() throws Exception {
		LabFixture.login("alice", "alice123", Course2.J);
		NTBrowser view = new NTBrowser(new Shell(), SWT.NONE);
		String page = LabFixture.item("401").contentURL;
		// the lab answers one call at a time: while another one holds it, it is slow
		CountDownLatch slow = new CountDownLatch(1);
		new Thread(() -> {
			// countDown runs while the monitor is held, so once await returns the other thread
			// holds it for 2 s.
			synchronized (LabFixture.server()) {
				slow.countDown();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
			}
		}).start();
		slow.await();
		view.setOpenURL(page);
		// setOpenURL plus 500 ms of settling must take under 1.5 s, although the server stays held
		// for 2 s.
		long start = System.currentTimeMillis();
		LabFixture.settle(500);
		assertTrue(System.currentTimeMillis() - start < 1500, "the window waited for the page");
		// After another 2.5 s the lock has been released and the page text has arrived.
		LabFixture.settle(2500);
		assertTrue(NTBrowser.browser.getText().contains("Sum of two numbers"), NTBrowser.browser.getText());

		// Removing "online_test/" from the base URL gives the site root, and its page must no
		// longer show the item's text.
		view.setOpenURL(GlobalData.URL_BASE.replace("online_test/", ""));
		LabFixture.settle(1000);
		assertFalse(NTBrowser.browser.getText().contains("Sum of two numbers"), NTBrowser.browser.getText());
	}
}
