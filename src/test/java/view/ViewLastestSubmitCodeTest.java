/*
 * Uploads a code file to the lab as the correct answer for an item. It then opens both viewers:
 * the correct one must show that code, and the wrong one the not-found text with line wrap on. A
 * second test points the lab URL at a port with no server and checks that the line-numbered viewer
 * still opens. codeArea finds a visible frame by part of its title and returns the first syntax
 * text area in it.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.GlobalData;
import common.LabFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;

import model.Course2;
import model.connector.WebConnector;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// the top bar's viewers of the last correct / wrong code kept on the server
class ViewLastestSubmitCodeTest {

	/**
	 * The first visible frame whose title contains the part wins; no match fails the test.
	 */
	static RSyntaxTextArea codeArea(String titlePart) {
		for (Frame frame : Frame.getFrames()) {
			if (frame.isVisible() && frame.getTitle().contains(titlePart)) {
				return find(frame);
			}
		}
		throw new AssertionError("no viewer: " + titlePart);
	}

	/**
	 * Depth-first search that returns the first RSyntaxTextArea found, or null when the container
	 * holds none.
	 */
	static RSyntaxTextArea find(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof RSyntaxTextArea) {
				return (RSyntaxTextArea) c;
			}
			if (c instanceof Container && find((Container) c) != null) {
				return find((Container) c);
			}
		}
		return null;
	}

	@Test
	void showsTheLastUploadedCodeOrFileNotFound(@TempDir Path dir) throws Exception {
		LabFixture.login("alice", "alice123", Course2.PY);
		GlobalData.currentCourseItem = LabFixture.item("501");
		Path code = dir.resolve("sum.py");
		Files.writeString(code, "a, b = map(int, input().split())\nprint(a + b)\n");
		WebConnector.uploadStudentCode("correct", code.toString());

		new ViewLastestSubmitCodeFrameWithRSyntaxTextArea("correct");
		// The uploaded file's trailing newline is not expected in the viewer.
		assertEquals("a, b = map(int, input().split())\nprint(a + b)", codeArea("was correct").getText());

		new ViewLastestSubmitCodeFrameWithRSyntaxTextArea("wrong");
		RSyntaxTextArea notFound = codeArea("was not correct");
		assertEquals("File Not Found.", notFound.getText());
		assertTrue(notFound.getLineWrap());
	}

	@Test
	void lineViewerOpensWhenTheCodeCannotBeFetched() throws Exception {
		LabFixture.login("alice", "alice123", Course2.PY);
		GlobalData.currentCourseItem = LabFixture.item("501");
		String lab = GlobalData.URL_BASE;
		GlobalData.URL_BASE = "https://localhost:1/online_test/"; // no lab server there
		// The finally block restores the URL even if construction or the assertion fails.
		try {
			ViewLastestSubmitCodeFrameWithLine viewer = new ViewLastestSubmitCodeFrameWithLine("correct");
			assertTrue(viewer.frame.isVisible());
			viewer.frame.dispose();
		} finally {
			GlobalData.URL_BASE = lab;
		}
	}
}
