/*
 * Exercises the Swing code editor opened for a coding item whose stored path points at a temporary
 * file. Before each test the item and store are set in GlobalData and the editor is opened. Setup
 * then waits until the editor shows and its file watcher thread is blocked waiting for events.
 * After each test the editor is closed, the watcher is waited out and the stored paths for items
 * 401 and 402 are emptied. Helpers run reads on the Swing thread, search components depth first
 * and poll a condition for up to 10 s.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.GlobalData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import model.Course2;
import model.CourseItem;
import model.UserPathModel;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// the code editor on a code file stored for a coding item (no lab server, no file dialogs)
class CodeEditorFrameDeluxeWithAutoTest {
	/**
	 * JUnit creates a fresh directory for each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;
	Path code;
	CodeEditorFrameDeluxeWithAuto editor;

	@BeforeEach
	void openEditor() throws Exception {
		code = dir.resolve("Hello.java");
		Files.writeString(code, "public class Hello {\n}\n");
		GlobalData.currentCourse = Course2.J;
		CourseItem item = new CourseItem();
		item.id = "401";
		item.name = "Hello";
		item.contentType = "html";
		item.questionType = "coding";
		GlobalData.currentCourseItem = item;
		GlobalData.xUserPathModel = new UserPathModel();
		GlobalData.xUserPathModel.Init_UserPathModel();
		// The editor opens the files stored for the current course and item, so the path is stored
		// before open().
		GlobalData.xUserPathModel.AddUserPathToUserDatabase(Course2.J.getid(), 401, new String[] { code.toString() });

		CodeEditorFrameDeluxeWithAuto.open();
		// Visibility is polled on the Swing thread, since the frame may appear only after open()
		// returns.
		waitFor(() -> onEdt(() -> GlobalData.xCodeEditorFrame != null && GlobalData.xCodeEditorFrame.isVisible()));
		editor = GlobalData.xCodeEditorFrame;
		// Waiting for the watcher lets the reload and close tests find it already running.
		waitFor(() -> watcherThread() != null);
	}

	@AfterEach
	void closeEditor() throws Exception {
		if (GlobalData.xCodeEditorFrame != null) {
			GlobalData.xCodeEditorFrame.close();
		}
		// The next setup looks for a watcher thread, so the old one must be gone first.
		waitFor(() -> watcherThread() == null);
		GlobalData.xUserPathModel.AddUserPathToUserDatabase(Course2.J.getid(), 401, new String[0]); // leave the store as found
		GlobalData.xUserPathModel.AddUserPathToUserDatabase(Course2.J.getid(), 402, new String[0]);
	}

	@Test
	void showsTheStoredFile() throws Exception {
		assertEquals("public class Hello {\n}\n", onEdt(() -> textArea().getText()));
	}

	@Test
	void saveWritesTheFile() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			textArea().setText("class Hello { int x; }\n");
			// Runs in the same Swing-thread task as setText, so the save sees exactly the new
			// text.
			find(editor, AbstractButton.class, "Save (Ctrl+S)").doClick();
		});
		assertEquals("class Hello { int x; }\n", Files.readString(code));
	}

	@Test
	void reloadsAChangeOnDisk() throws Exception {
		// Written outside the editor; the test passes only if the text area picks up the change
		// within 10 s.
		Files.writeString(code, "class Hello { /* changed outside */ }\n", StandardCharsets.UTF_8);
		waitFor(() -> onEdt(() -> textArea().getText().contains("changed outside")));
	}

	@Test
	void closeStopsTheWatcher() throws Exception {
		Thread watcher = watcherThread();
		editor.close();
		// A bounded join, so a watcher that does not stop fails the test instead of hanging it.
		watcher.join(5000);
		assertFalse(watcher.isAlive());
		assertNull(GlobalData.xCodeEditorFrame);
		assertFalse(onEdt(() -> editor.isVisible()));
	}

	@Test
	void openingAnotherItemAsksBeforeClosingTheEditor() throws Exception {
		SwingUtilities.invokeAndWait(() -> textArea().setText("class Hello { /* not saved */ }\n"));
		CourseItem other = new CourseItem();
		other.id = "402";
		other.name = "Other";
		GlobalData.currentCourseItem = other;
		// Pointing item 402 at the same file makes open() meet an editor that holds unsaved text.
		GlobalData.xUserPathModel.AddUserPathToUserDatabase(Course2.J.getid(), 402, new String[] { code.toString() });
		CodeEditorFrameDeluxeWithAuto.open();
		waitFor(() -> question() != null); // Yes / No / Cancel
		// Cancel must leave the current editor and its unsaved text as they were.
		SwingUtilities.invokeAndWait(() -> find(question(), AbstractButton.class, "Cancel").doClick());
		assertSame(editor, GlobalData.xCodeEditorFrame);
		assertEquals("class Hello { /* not saved */ }\n", onEdt(() -> textArea().getText()));
	}

	// the editor's question dialog, null when none shows
	private static JDialog question() {
		// Takes the first showing JDialog among all windows in the JVM.
		return (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).findFirst().orElse(null);
	}

	private RSyntaxTextArea textArea() {
		return find(editor, RSyntaxTextArea.class, null);
	}

	// the first component of the type (with the text, if given) below the container
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		// Checks each child, then that child's subtree, before moving to the next sibling; the
		// first match is returned.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// the file watcher's thread, once it waits for events
	private static Thread watcherThread() {
		// A thread counts as the watcher when its stack has a frame from a class whose name starts
		// with controller.FileChangeWacherForCodeEditor and a frame in a method named take.
		return Thread.getAllStackTraces().entrySet().stream()
				.filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("controller.FileChangeWacherForCodeEditor"))
						&& Arrays.stream(e.getValue()).anyMatch(f -> f.getMethodName().equals("take")))
				.map(e -> e.getKey()).findFirst().orElse(null);
	}

	private static <T> T onEdt(Callable<T> work) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		// Exceptions from work are wrapped unchecked because a Runnable cannot throw them;
		// invokeAndWait passes them back inside an InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(work.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms and fails the test after 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}
}
