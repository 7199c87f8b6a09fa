package common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.tree.DefaultMutableTreeNode;

import org.eclipse.swt.widgets.Display;

import model.Course2;
import model.CourseItem;
import model.LoginModel;
import model.connector.WebConnector;
import server.LabServer;
import view.UIUtils;

/**
 * Test support: the lab server stand-in in-process, a logged-in student, items of the course tree,
 * and work run off the SWT thread while this thread dispatches the SWT events.
 */
public class LabFixture {
	private static LabServer server;

	// the stand-in on a free port, and a fresh local store (user.home) for this test run
	public static void start() {
		// Only the first call starts the server and moves user.home. Later calls keep both, so all
		// tests in the JVM share one server and one local store.
		if (server == null) {
			try {
				// Set before the local store is first opened, so the store is created under this
				// temp directory and not in the real home.
				System.setProperty("user.home", Files.createTempDirectory("eptlab-home").toString());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			// Port 0 lets the system pick a free port. The URL is built from the port actually
			// bound.
			server = LabServer.start(0);
			GlobalData.URL_BASE = "https://localhost:" + server.getPort() + "/online_test/";
		}
	}

	public static LabServer server() {
		return server;
	}

	// log in as the program does, and choose the course
	public static void login(String user, String password, Course2 course) {
		start();
		if (!LoginModel.CheckLogin(user, password)) {
			throw new IllegalStateException("login refused: " + user);
		}
		GlobalData.currentCourse = course;
	}

	// an item of the current course's tree, as the main window builds it
	public static CourseItem item(String id) throws Exception {
		DefaultMutableTreeNode root = UIUtils.parseXMLToTreeNode(WebConnector.getList());
		Enumeration<?> nodes = root.breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			// Every node's user object must be a CourseItem, or this cast throws.
			CourseItem item = (CourseItem) ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
			if (item.id.equals(id)) {
				return item;
			}
		}
		throw new IllegalArgumentException("no item " + id);
	}

	// run the work on another thread while this (SWT) thread dispatches events; its result
	public static <T> T pump(Callable<T> work) throws Exception {
		Display display = Display.getDefault();
		FutureTask<T> task = new FutureTask<T>(work);
		// The wake after run() pulls this thread out of display.sleep() once the work ends, even
		// when no SWT event is pending.
		new Thread(() -> {
			task.run();
			display.wake();
		}).start();
		while (!task.isDone()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		try {
			return task.get();
		} catch (ExecutionException e) {
			// Rethrows the work's own exception instead of the ExecutionException wrapper.
			throw (Exception) e.getCause();
		}
	}

	// dispatch the SWT events for a while
	public static void settle(long millis) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Sleeps only when no event was waiting, so queued events are handled back to back.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// An interrupt ends the settling early.
					return;
				}
			}
		}
	}
}
