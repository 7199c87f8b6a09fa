/*
 * Opens a separate window that shows the student's latest submitted code for the selected course
 * item, fetched from the server as either the correct or the not-correct submission. The
 * constructor does nothing unless a non-folder item is selected. Otherwise initialize fetches the
 * code lines, loads two bundled TrueType fonts, picks a syntax style from the course name prefix,
 * and shows the text in an RSyntaxTextArea inside a scroll pane. A button copies the whole text to
 * the system clipboard. The window that appears is the separately created frame field, not this
 * JFrame instance.
 */
package view;

import common.GlobalData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import model.connector.WebConnector;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

public class ViewLastestSubmitCodeFrameWithRSyntaxTextArea extends JFrame {
	private static final long serialVersionUID = 1L;
	private JFrame frame;
	private RSyntaxTextArea codeTextField;
	/**
	 * "correct" selects the correct-submission title; any other value gets the not-correct title,
	 * and the value goes unchanged to WebConnector.getStudentCode.
	 */
	private String codetype;
	/**
	 * Set in initialize: the Thai font for the "File Not Found." message, the code font for
	 * everything else.
	 */
	private Font defaultFont;
	
	public ViewLastestSubmitCodeFrameWithRSyntaxTextArea(String codetype){
		// When nothing is selected or the item is a folder, no window is built and this frame
		// stays empty and hidden.
		if(GlobalData.currentCourseItem == null){
			return;
		}
		if(GlobalData.currentCourseItem.contentType.equals("folder")){
			return;
		}
		this.codetype = codetype;
		initialize();
	}

	public void initialize(){
		ArrayList<String> studentCode = new ArrayList<>();
		if(GlobalData.currentCourseItem == null){
			studentCode.add("Please select item.");
		}else{
			try {
				// The list is replaced only on success; on an exception the original empty list
				// gets a single error line, so the text area still shows something.
				studentCode = WebConnector.getStudentCode(codetype);
			} catch (Exception e) {
				e.printStackTrace();
				studentCode.add("Cannot get your code from the server: " + e.getMessage());
			}
		}
		
		Font thaiFont,codeFont;
		// Try-with-resources closes both streams. On a font-format or read error, both fonts fall
		// back to this frame's own font, so later setFont calls still get a value.
		try (InputStream thaiIn = GlobalData.getResourceStream("AngsanaUPC.ttf"); InputStream codeIn = GlobalData.getResourceStream("Consolas.ttf")) {
			 thaiFont = Font.createFont(Font.TRUETYPE_FONT, thaiIn);
			 codeFont = Font.createFont(Font.TRUETYPE_FONT, codeIn);
			 // createFont returns a 1-point font, so deriveFont sets the displayed sizes: 20 pt
			 // for Thai text and 16 pt for code.
			 thaiFont = thaiFont.deriveFont(20f);
			 codeFont = codeFont.deriveFont(16f);
			 GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			 // Registering makes both fonts available by family name to other components in this
			 // JVM.
			 ge.registerFont(thaiFont);
			 ge.registerFont(codeFont);
		} catch (FontFormatException e1) {
			e1.printStackTrace();
			System.out.println("FONT ERROR : "+e1.getMessage());
			thaiFont = this.getFont();
			codeFont = this.getFont();
		} catch (IOException e1) {
			e1.printStackTrace();
			System.out.println("FONT ERROR : "+e1.getMessage());
			thaiFont = this.getFont();
			codeFont = this.getFont();
		} 
		frame = new JFrame();
		// DISPOSE_ON_CLOSE closes only this window and leaves the rest of the application running.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		if(codetype.equals("correct")){
			frame.setTitle("Your lastest submit code that was correct: "
				+ GlobalData.currentCourseItem.name);
		}else{
			frame.setTitle("Your lastest submit code that was not correct: "
					+ GlobalData.currentCourseItem.name);
		}
		JLabel label = new JLabel();
		label.setText("You can copy all code to clipboard by click \"Copy your code\" button or"+
						" close this window by click \"X\" button at the top-right corner");
		JButton copyButton = new JButton("Copy your code");
		
		
		// 20 rows by 80 columns is only the preferred size before pack; setSize replaces it later.
		codeTextField = new RSyntaxTextArea(20, 80);
		// set the syntax style
		String currentCourse = GlobalData.currentCourse.toString();
		// Prefixes are tested in order, so a longer prefix must come before a shorter one it
		// begins with: "CS" before "C", "CPP" before "C", "JAVASCRIPT" before "J". For example,
		// "PHP101-CPP" matches the second test and gets C++, while "PHP101-J" reaches the PHP
		// branch and gets Java. A name that matches nothing keeps the text area's default style.
		if (currentCourse.indexOf("CS") == 0) {
			codeTextField.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_CSHARP);
		} else if (currentCourse.indexOf("PHP101-CS") != 0 && (currentCourse.indexOf("CPP") == 0
			|| currentCourse.indexOf("PHP101-CPP") == 0)) {
			codeTextField.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_CPLUSPLUS);
		}  else if (currentCourse.indexOf("CPP") == 0) {
			codeTextField.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_CPLUSPLUS);
		} else if (currentCourse.indexOf("C") == 0) {
			codeTextField.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_C);
		} else if (currentCourse.indexOf("JAVASCRIPT") == 0) {
			codeTextField.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT);
		} else if (currentCourse.indexOf("J") == 0) {
			codeTextField.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_JAVA);
		} else if (currentCourse.indexOf("PY") == 0||currentCourse.indexOf("LV") == 0) {
			codeTextField.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_PYTHON);
		} else if (currentCourse.indexOf("VB") == 0) {
			codeTextField.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_VISUAL_BASIC);
		} else if (currentCourse.indexOf("PHP") == 0) {
			// Within the PHP branch, "PHP101-CPP" is tested before "PHP101-C" for the same prefix
			// reason.
			if (currentCourse.indexOf("PHP101-J") == 0) {
				codeTextField.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_JAVA);
			} else if (currentCourse.indexOf("PHP101-CS") == 0) {
				codeTextField.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_CSHARP);
			} else if (currentCourse.indexOf("PHP101-CPP") == 0) {
				codeTextField.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_CPLUSPLUS);
			} else if (currentCourse.indexOf("PHP101-C") == 0) {
				codeTextField.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_C);
			} else if (currentCourse.indexOf("PHP101-VB") == 0) {
				codeTextField.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_VISUAL_BASIC);
			} else if (currentCourse.indexOf("PHP101-PY") == 0) {
				codeTextField.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_PYTHON);
			} else {
				codeTextField.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_PHP);
			}
		} else if (currentCourse.indexOf("UNDEFINE") == 0) {
			codeTextField.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_JAVA);
		}
		codeTextField.setCodeFoldingEnabled(true);
		// the "File Not Found." message is shown in the Thai-capable font with word wrap
		if(!studentCode.isEmpty() && studentCode.get(0).equals("File Not Found.")){
			defaultFont = thaiFont;
			codeTextField.setWrapStyleWord(true); 
			codeTextField.setLineWrap(true);
		}else{
			defaultFont = codeFont;
		}
		codeTextField.setFont(defaultFont);
		// Lines are joined with newlines, so ["int a;", "a = 1;"] becomes two lines of text.
		codeTextField.setText(String.join("\n", studentCode));
		System.out.println( codeTextField.getFont());
		
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The text is read at click time, so the clipboard gets whatever the area holds
				// then.
				StringSelection stringSelection = new StringSelection(codeTextField.getText());
				Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
				// A null owner means no callback when another program later replaces the clipboard
				// contents.
				clpbrd.setContents(stringSelection, null);
			}
		});
		
		JPanel topPane = new JPanel();
		topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));
		topPane.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		topPane.add(Box.createRigidArea(new Dimension(0,0)));
		topPane.add(label);
		topPane.add(Box.createRigidArea(new Dimension(0,5)));
		topPane.add(copyButton);
		
		JPanel codePane = new JPanel(new BorderLayout());
		RTextScrollPane sp = new RTextScrollPane(codeTextField);
		codePane.add(sp);
		
		frame.add(topPane,BorderLayout.PAGE_START);
		frame.add(codePane);
		frame.pack();
		// Calling setSize after pack overrides the packed size, giving a fixed 750 by 700 window.
		frame.setSize(750, 700);
		frame.setVisible(true);
	}

	/**
	 * Reads a UTF-8 classpath resource into the text area, moves the caret to the start, and
	 * discards the undo history so the load itself cannot be undone.
	 */
	private void setText(String resource) {
		ClassLoader cl = getClass().getClassLoader();
		BufferedReader r = null;
		try {
			r = new BufferedReader(new InputStreamReader(
					cl.getResourceAsStream(resource), "UTF-8"));
			codeTextField.read(r, null);
			r.close();
			codeTextField.setCaretPosition(0);
			codeTextField.discardAllEdits();
		} catch (RuntimeException re) { // Catch runtime exceptions first
			throw re; // Always re-throw
		} catch (Exception e) { // Then catch "real" exceptions
			// Checked failures such as I/O errors replace the content with a placeholder line
			// instead of propagating.
			codeTextField.setText("Type here to see syntax highlighting");
		}
	}
}
