/*
 * Opens, edits and saves the code file of the current course item in a Swing window, with one
 * editor at a time kept in GlobalData.xCodeEditorFrame. open picks the file from the stored paths,
 * or asks for one and stores it, then builds the frame; the frame reads the file once, keeps its
 * line end, and works on text with "\n" line ends. diskText is shared by save and the file
 * watcher's callback so that the editor's own writes are not reloaded, while an outside change
 * replaces the text. run saves and hands the file to the course's answer checker on a new thread;
 * close stops the watcher and clears the global editor.
 */
package view;

import common.GlobalData;
import controller.Controller;
import controller.FileChangeWacherForCodeEditor;
import controller.JavaAnswerChecker;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.eclipse.swt.widgets.Display;
import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.DefaultCompletionProvider;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

// the code editor of the current coding item: syntax colours, word completion, save, run, reload on change
public class CodeEditorFrameDeluxeWithAuto extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * One provider is shared by all editors and built once; its word list belongs to the course
	 * current at that first build.
	 */
	private static DefaultCompletionProvider provider;

	private final String itemId;
	private final File file;
	private final RSyntaxTextArea codeTextArea = new RSyntaxTextArea(30, 90);
	private final FileChangeWacherForCodeEditor watcher = new FileChangeWacherForCodeEditor();
	/**
	 * Chosen from the file when it is opened and used by save to turn "\n" back into the file's
	 * own line end.
	 */
	private String lineEnd = "\n";
	private String diskText; // the file's text as the editor last read or wrote it

	// the words of the course's language
	public static void initDefaultCompletionProvider() {
		provider = new DefaultCompletionProvider();
		// Completion pops up after letters are typed; null adds no other trigger characters.
		provider.setAutoActivationRules(true, null);
		try {
			// The word list is named by the file extension, for example /resources/lang/py.txt for
			// PY; blank lines are skipped and words trimmed.
			for (String word : GlobalData.getLangResourceList(List.of("/resources/lang/" + language()[1] + ".txt"))) {
				if (!word.isBlank()) {
					provider.addCompletion(new BasicCompletion(provider, word.trim()));
				}
			}
		} catch (Exception e) {
			// A failed load leaves fewer or no words, but the editor still opens.
			e.printStackTrace();
		}
	}

	// open the current item's code file (asking for one when none is stored), or bring the open editor to front;
	// the editor of another item is closed only when the student says Yes (saved) to its question
	public static void open() {
		// The whole body runs on the Swing event thread, where the frames may be touched.
		SwingUtilities.invokeLater(() -> {
			String itemId = GlobalData.currentCourseItem.id;
			CodeEditorFrameDeluxeWithAuto editor = GlobalData.xCodeEditorFrame;
			if (editor != null && editor.itemId.equals(itemId)) {
				editor.setState(NORMAL);
				editor.toFront();
				return;
			} else if (editor != null) {
				// closeConfirm gives YES only after a successful save, so a cancel or a failed
				// save keeps the old editor open.
				if (editor.closeConfirm() != JOptionPane.YES_OPTION) {
					return;
				}
				editor.close();
			}
			int courseId = GlobalData.currentCourse.getid();
			// The item id must be a whole number here, or parseInt throws on the event thread.
			String[] paths = GlobalData.xUserPathModel.getPathFromUserDatabase(courseId, Integer.parseInt(itemId));
			if (paths.length == 0) {
				File chosen = chooseFile();
				if (chosen == null) {
					return;
				}
				String[] newPaths = { chosen.getAbsolutePath() };
				// The chosen file is stored so the next open of this item doesn't ask again.
				GlobalData.xUserPathModel.AddUserPathToUserDatabase(courseId, Integer.parseInt(itemId), newPaths);
				if (GlobalData.xMainFrame != null) {
					// The main window is SWT, so its file list is updated on the SWT thread
					// through asyncExec.
					Display.getDefault().asyncExec(() -> GlobalData.xMainFrame.getDownPane().setMultipleSourceFile(newPaths));
				}
				paths = newPaths;
			}
			if (provider == null) {
				initDefaultCompletionProvider();
			}
			// Only the first stored path is opened in the editor.
			GlobalData.xCodeEditorFrame = new CodeEditorFrameDeluxeWithAuto(itemId, new File(paths[0]));
		});
	}

	// pick a code file or name a new one (created empty); null when cancelled or not creatable
	private static File chooseFile() {
		String ext = language()[1];
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("Open or name the code file of " + GlobalData.currentCourseItem.name);
		fc.setFileFilter(new FileNameExtensionFilter("Input " + ext + " file", ext));
		if (fc.showDialog(null, "Open") != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File f = fc.getSelectedFile();
		// A name without a dot gets the course's extension, for example "sum" in PY becomes
		// "sum.py", while "sum.txt" is kept.
		if (!f.getName().contains(".")) {
			f = new File(f.getParentFile(), f.getName() + "." + ext);
		}
		try {
			// createNewFile leaves an existing file as it is, so picking an existing file opens
			// it; only an IOException refuses it.
			f.createNewFile();
			return f;
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Cannot create " + f + "\n" + e.getMessage(), "Code editor", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	// {syntax style, file extension (names the word list too)} of the course's language
	private static String[] language() {
		String course = GlobalData.currentCourse.toString();
		// The order matters: CS and CPP are tested before C, since both start with "C", so "CPP"
		// gives cpp and "C" gives c.
		if (course.startsWith("CS") || course.startsWith("PHP101-CS")) {
			return new String[] { SyntaxConstants.SYNTAX_STYLE_CSHARP, "cs" };
		} else if (course.startsWith("CPP") || course.startsWith("PHP101-CPP")) {
			return new String[] { SyntaxConstants.SYNTAX_STYLE_CPLUSPLUS, "cpp" };
		} else if (course.startsWith("C") || course.startsWith("PHP101-C")) {
			return new String[] { SyntaxConstants.SYNTAX_STYLE_CPLUSPLUS, "c" };
		} else if (course.startsWith("JAVASCRIPT")) {
			return new String[] { SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT, "js" };
		} else if (course.startsWith("PY") || course.startsWith("LV") || course.startsWith("PHP101-PY")) {
			return new String[] { SyntaxConstants.SYNTAX_STYLE_PYTHON, "py" };
		} else if (course.startsWith("VB") || course.startsWith("PHP101-VB")) {
			return new String[] { SyntaxConstants.SYNTAX_STYLE_VISUAL_BASIC, "vb" };
		} else if (course.startsWith("PHP") && !course.startsWith("PHP101-J")) {
			return new String[] { SyntaxConstants.SYNTAX_STYLE_PHP, "php" };
		}
		return new String[] { SyntaxConstants.SYNTAX_STYLE_JAVA, "java" }; // J, PHP101-J, UNDEFINE
	}

	private CodeEditorFrameDeluxeWithAuto(String itemId, File file) {
		this.itemId = itemId;
		this.file = file;
		setTitle("Code editor: " + GlobalData.currentCourseItem.name + " - " + file.getAbsolutePath());
		// The window listener decides, so closing happens only after a YES from closeConfirm.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (closeConfirm() == JOptionPane.YES_OPTION) {
					close();
				}
			}
		});

		codeTextArea.setSyntaxEditingStyle(language()[0]);
		codeTextArea.setCodeFoldingEnabled(true);
		try (InputStream in = GlobalData.getResourceStream("Consolas.ttf")) {
			// If the font can't be loaded, the area keeps its default font.
			codeTextArea.setFont(Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(16f));
		} catch (Exception e) {
			e.printStackTrace();
		}
		diskText = read();
		// One "\r\n" anywhere in the file makes every saved line end "\r\n".
		lineEnd = diskText != null && diskText.contains("\r\n") ? "\r\n" : "\n";
		// An unreadable file opens as empty text.
		diskText = diskText == null ? "" : diskText.replace("\r\n", "\n");
		codeTextArea.setText(diskText);
		codeTextArea.setCaretPosition(0);
		// Clearing the undo history keeps undo from going back to the empty area before the load.
		codeTextArea.discardAllEdits();
		AutoCompletion ac = new AutoCompletion(provider);
		ac.setAutoActivationEnabled(true);
		// A single matching word still shows the popup instead of being inserted at once.
		ac.setAutoCompleteSingleChoices(false);
		ac.install(codeTextArea);

		JButton saveButton = new JButton("Save (Ctrl+S)");
		saveButton.addActionListener(e -> save());
		JButton runButton = new JButton("Run in terminal");
		runButton.addActionListener(e -> run());
		JPanel topPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		topPane.add(saveButton);
		topPane.add(runButton);
		// WHEN_IN_FOCUSED_WINDOW makes Ctrl+S work wherever the focus is inside this frame.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK), "save");
		getRootPane().getActionMap().put("save", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		add(topPane, BorderLayout.PAGE_START);
		add(new RTextScrollPane(codeTextArea));
		pack();
		setLocationByPlatform(true);

		// the watcher thread reports changes of the file; reload those the editor didn't write
		watcher.addDirectoryToWatch(file.getAbsoluteFile().getParent());
		watcher.addFileToWatch(file.getName());
		watcher.addEventCallBack((fileName, kind, count) -> {
			// The file is read on the watcher's thread; only the editor update runs on the Swing
			// thread.
			String text = read();
			SwingUtilities.invokeLater(() -> {
				// After a save the text on disk equals diskText, so nothing reloads; any other
				// change replaces the editor's text, unsaved edits included.
				if (text != null && !text.replace("\r\n", "\n").equals(diskText)) {
					diskText = text.replace("\r\n", "\n");
					// The caret is clamped to the new length, for example 120 in an 80-character
					// text becomes 80.
					int caret = Math.min(codeTextArea.getCaretPosition(), diskText.length());
					codeTextArea.setText(diskText);
					codeTextArea.setCaretPosition(caret);
				}
			});
		});
		watcher.startWatch();
		setVisible(true);
		codeTextArea.requestFocusInWindow();
	}

	// the file's text, null when it can't be read
	private String read() {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	private boolean save() {
		// Events are off while the editor writes, and finally turns them back on even when the
		// write fails.
		watcher.setTurnOffEvent();
		try {
			String text = codeTextArea.getText();
			// diskText keeps the "\n" form so the watcher's normalized compare matches it.
			Files.write(file.toPath(), text.replace("\n", lineEnd).getBytes(StandardCharsets.UTF_8));
			diskText = text;
			return true;
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Cannot save " + file + "\n" + e.getMessage(), "Code editor", JOptionPane.ERROR_MESSAGE);
			return false;
		} finally {
			watcher.setTurnOnEvent();
		}
	}

	// save, then compile and run in a terminal with the checker of the course's language
	private void run() {
		if (!save()) {
			return;
		}
		// The checker is chosen by the course name and is null for a language without one.
		JavaAnswerChecker checker = Controller.getAnswerChecker(GlobalData.currentCourse.toString());
		if (checker == null) {
			JOptionPane.showMessageDialog(this, "The language of " + GlobalData.currentCourse + " is not supported.", "Code editor", JOptionPane.WARNING_MESSAGE);
			return;
		}
		checker.addInputFile(file.getAbsolutePath());
		// Running on a new thread keeps the editor responsive while the program compiles and runs.
		new Thread(checker::runFromCodeEditorFrame).start();
	}

	// 0 yes (saved), 1 no, 2 cancel
	public int closeConfirm() {
		// The frame comes to the front so the question shows over this editor.
		toFront();
		int n = JOptionPane.showConfirmDialog(this, "Save your code and close the code editor?", "Code editor",
				JOptionPane.YES_NO_CANCEL_OPTION);
		// A failed save turns YES into CANCEL, so callers close nothing that is unsaved.
		if (n == JOptionPane.YES_OPTION && !save()) {
			return JOptionPane.CANCEL_OPTION;
		}
		return n;
	}

	public void close() {
		watcher.stopWatch();
		// The global is cleared only when it is this editor, so a newer editor already stored
		// stays.
		if (GlobalData.xCodeEditorFrame == this) {
			GlobalData.xCodeEditorFrame = null;
		}
		// dispose runs on the Swing thread, directly or queued there.
		if (SwingUtilities.isEventDispatchThread()) {
			dispose();
		} else {
			SwingUtilities.invokeLater(this::dispose);
		}
	}
}
