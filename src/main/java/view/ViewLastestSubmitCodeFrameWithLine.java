/*
 * Opens a separate Swing window showing a student's latest submitted code of the given codetype,
 * fetched through WebConnector, with a line-number gutter beside it and a label and copy button
 * above. Construction does all the work: with no course item selected the constructor returns at
 * once and no window appears; otherwise initialize fetches the code, loads and registers the
 * bundled fonts, builds the window and shows it. The gutter is kept in step by a document listener
 * that rebuilds its text on every change.
 */
package view;

import common.GlobalData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Element;

import model.connector.WebConnector;

public class ViewLastestSubmitCodeFrameWithLine extends JFrame{
	
	private static final long serialVersionUID = 1L;
	JFrame frame;
	private JTextArea codeTextField;
	private JTextArea lines;
	String codetype;
	Font defaultFont;
	
	/**
	 * Create the frame.
	 */
	public ViewLastestSubmitCodeFrameWithLine(String codetype) {
		// Nothing is built or shown while no course item is selected.
		if(GlobalData.currentCourseItem == null)
			return;
		this.codetype = codetype;
		initialize();
	}

	/**
	 * Initialize the contents of the frame. 
	 */
	public void initialize() {
		// The content becomes a prompt when no item is selected, the fetched lines otherwise, or
		// an error message with the exception text if the fetch throws.
		ArrayList<String> studentCode = new ArrayList<>();
		if(GlobalData.currentCourseItem == null){
			studentCode.add("Please select item.");
		}else{
			try {
				studentCode = WebConnector.getStudentCode(codetype);
			} catch (Exception e) {
				e.printStackTrace();
				studentCode.add("Cannot get your code from the server: " + e.getMessage());
			}
		}
		//load thai font
		Font thaiFont;
		Font codeFont;
		// Both bundled font files are read from resources and registered with the local graphics
		// environment, so fonts requested by family name below can resolve to them. Both streams
		// are closed afterwards. If loading fails, the trace is printed and a name that cannot be
		// found maps to the default logical font.
		try (InputStream thaiIn = GlobalData.getResourceStream("AngsanaUPC.ttf"); InputStream codeIn = GlobalData.getResourceStream("Consolas.ttf")) {
			thaiFont = Font.createFont(Font.TRUETYPE_FONT, thaiIn);
			codeFont = Font.createFont(Font.TRUETYPE_FONT, codeIn);
			
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			ge.registerFont(thaiFont); 
			ge.registerFont(codeFont); 
		} catch (FontFormatException | IOException e) {
			e.printStackTrace();
		}
		frame = new JFrame();
		// Closing disposes only this window instead of ending the application.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Only the codetype correct gets the correct title; any other value is labelled as not
		// correct.
		if(codetype.equals("correct"))
			frame.setTitle("Your lastest submit code that was correct: "+GlobalData.currentCourseItem.name);
		else
			frame.setTitle("Your lastest submit code that was not correct: "+GlobalData.currentCourseItem.name);
		JLabel label = new JLabel();
		label.setText("You can copy all code to clipboard by click \"Copy your code\" button or close this window by click \"X\" button at the top-right corner");
		JButton copyButton = new JButton("Copy your code");
		codeTextField = new JTextArea();
		lines = new JTextArea("1");
		lines.setBackground(Color.LIGHT_GRAY);
		lines.setEditable(false);
		
		// A first line reading File Not Found. is shown in the Thai font and anything else in the
		// code font, both at 14 points; the gutter uses the same font so its rows line up with the
		// code.
		if(!studentCode.isEmpty() && studentCode.get(0).equals("File Not Found.")){
			defaultFont = new Font("Angsana UPC",Font.PLAIN, 14);
		}else{
			defaultFont = new Font("Consolas", Font.PLAIN, 14);
		}
		codeTextField.setFont(defaultFont);
		
		lines.setFont(defaultFont);
		
		//dynamic line number
		codeTextField.getDocument().addDocumentListener(new DocumentListener() {

            // Counts lines from the document's root element: getElementIndex at the document
            // length is the index of the last line, and the numbers 1 through that index plus one
            // are written one per line. For example, text with two newlines has its end in line
            // index 2, so the gutter reads 1, 2, 3; an empty document still shows 1.
            public String getText() {
                int caretPosition = codeTextField.getDocument().getLength();
                Element root = codeTextField.getDocument().getDefaultRootElement();
                String text = "1" + System.getProperty("line.separator");
                for (int i = 2; i < root.getElementIndex(caretPosition) + 2; i++) {
                    text += i + System.getProperty("line.separator");
                }
                return text;
            }

            // Every kind of change rebuilds the whole gutter text from scratch.
            @Override
            public void changedUpdate(DocumentEvent de) {
                lines.setText(getText());
            }

            @Override
            public void insertUpdate(DocumentEvent de) {
                lines.setText(getText());
            }

            @Override
            public void removeUpdate(DocumentEvent de) {
                lines.setText(getText());
            }
        });
		
		// The text is set after the listener is attached, so the resulting insert event fills the
		// gutter for the initial code.
		codeTextField.setText(String.join("\n", studentCode));
		
		copyButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Copies the full current text, including any edits, to the system clipboard with
				// no owner.
				StringSelection stringSelection = new StringSelection(codeTextField.getText());
				Clipboard clpbrd = Toolkit.getDefaultToolkit ().getSystemClipboard ();
				clpbrd.setContents (stringSelection, null);
			}});
		
		JPanel topPane = new JPanel();   	
        topPane.setLayout(new BoxLayout(topPane,BoxLayout.Y_AXIS)); 
        topPane.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
        topPane.add(Box.createRigidArea(new Dimension(0,0)));
        topPane.add(label);
        topPane.add(Box.createRigidArea(new Dimension(0,5)));
        topPane.add(copyButton);
        
        JScrollPane codePane = new JScrollPane();
        codePane.getViewport().add(codeTextField);
        // As the row header, the gutter scrolls vertically with the code but stays fixed when the
        // code scrolls sideways.
        codePane.setRowHeaderView(lines);
        codePane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        
		frame.add(topPane,BorderLayout.PAGE_START);
		frame.add(codePane);
		
		frame.pack();
		
		// pack lays the window out first, then the size is fixed at 750 by 700 before it is shown.
		frame.setSize(750, 700);
		frame.setVisible(true);
	}
}
