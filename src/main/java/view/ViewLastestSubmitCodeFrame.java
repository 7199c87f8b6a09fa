/*
 * Builds an SWT panel showing a student's latest submitted code of the given codetype, fetched
 * from the server through WebConnector, with a button that places the whole text on the system
 * clipboard. The constructor must store the parent composite and shell before calling initialize,
 * because initialize sizes the panel from the parent and resizes the shell. Widgets are stacked in
 * one column: an instruction label, the copy button, and a bordered multi-line text area in a
 * monospaced font.
 */
package view;

import common.GlobalData;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;

import javax.swing.JPanel;

import model.connector.WebConnector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import swing2swt.layout.BorderLayout;

public class ViewLastestSubmitCodeFrame extends Composite {

	private JPanel frame;
	private Text codeTextField;// field for show student lastest submit code
	String codetype;// use for choose code type (correct code/wrong code)
	private Button copyButton;// button for copy all text in viewer to clipboard
	private Composite contentPane;
	private Composite XparentComposite;// composite of parent
	private Shell XparentShell;// shell of parent

	/**
	 * Create the composite. use for show student code with SWT Design
	 * @param parent
	 *            composite of parent component
	 * @param shell
	 *            shell of parent component
	 * @param codetype
	 *            type of code to show
	 */
	public ViewLastestSubmitCodeFrame(Composite parent, Shell shell,
			String codetype) {
		super(parent, SWT.NONE);
		setLayoutData(new BorderLayout(0, 0));
		XparentComposite = parent;
		XparentShell = shell;
		this.codetype = codetype;
		initialize();
	}

	/** Initialize the components. */
	private void initialize() {
		// The text area gets some content in every case: a prompt when no course item is selected,
		// the fetched lines otherwise, or, if the fetch throws, a message carrying the exception
		// text.
		ArrayList<String> studentCode = new ArrayList<>();
		if (GlobalData.currentCourseItem == null) {
			studentCode.add("Please select item.");
		} else {
			try {
				studentCode = WebConnector.getStudentCode(codetype);
			} catch (Exception e) {
				e.printStackTrace();
				studentCode.add("Cannot get your code from the server: " + e.getMessage());
			}
		}
		{

			// The panel takes the parent's current full size, so the parent must already be sized
			// when this is built.
			this.setBounds(0, 0, XparentComposite.getSize().x,
					XparentComposite.getSize().y);
			{
				contentPane = this;
				this.redraw();
				// A vertical RowLayout with wrap off keeps the label, button and text in one
				// column in creation order, whatever the width.
				RowLayout layout = new RowLayout();
				layout.wrap = false;
				layout.type = SWT.VERTICAL;
				contentPane.setLayout(layout);
				{
					Label label = new Label(contentPane, SWT.NONE);
					label.setText("\u00e0\u00b8\u0153\u00e0\u00b8\u00b9\u00e0\u00b9\u2030\u00e0\u00b9\u20ac\u00e0\u00b8\u00a3\u00e0\u00b8\u00b5\u00e0\u00b8\u00a2\u00e0\u00b8\u2122\u00e0\u00b8\u00aa\u00e0\u00b8\u00b2\u00e0\u00b8\u00a1\u00e0\u00b8\u00b2\u00e0\u00b8\u00a3\u00e0\u00b8\u2013\u00e0\u00b8\u201e\u00e0\u00b8\u00b1\u00e0\u00b8\u201d\u00e0\u00b8\u00a5\u00e0\u00b8\u00ad\u00e0\u00b8\ufffd\u00e0\u00b9\u201a\u00e0\u00b8\u201e\u00e0\u00b9\u2030\u00e0\u00b8\u201d\u00e0\u00b8\u2014\u00e0\u00b8\u00b1\u00e0\u00b9\u2030\u00e0\u00b8\u2021\u00e0\u00b8\u00ab\u00e0\u00b8\u00a1\u00e0\u00b8\u201d\u00e0\u00b9\u201e\u00e0\u00b8\u201d\u00e0\u00b9\u2030\u00e0\u00b9\u201a\u00e0\u00b8\u201d\u00e0\u00b8\u00a2\u00e0\u00b8\ufffd\u00e0\u00b8\u201d\u00e0\u00b8\u203a\u00e0\u00b8\u00b8\u00e0\u00b9\u02c6\u00e0\u00b8\u00a1 Copy your code \u00e0\u00b8\u201d\u00e0\u00b9\u2030\u00e0\u00b8\u00b2\u00e0\u00b8\u2122\u00e0\u00b8\u00a5\u00e0\u00b9\u02c6\u00e0\u00b8\u00b2\u00e0\u00b8\u2021\u00e0\u00b8\u2122\u00e0\u00b8\u00b5\u00e0\u00b9\u2030 \u00e0\u00b8\u00ab\u00e0\u00b8\u00a3\u00e0\u00b8\u00b7\u00e0\u00b8\u00ad\u00e0\u00b8\u203a\u00e0\u00b8\u00b4\u00e0\u00b8\u201d\u00e0\u00b8\u00ab\u00e0\u00b8\u2122\u00e0\u00b9\u2030\u00e0\u00b8\u00b2\u00e0\u00b8\u2022\u00e0\u00b9\u02c6\u00e0\u00b8\u00b2\u00e0\u00b8\u2021\u00e0\u00b8\u2122\u00e0\u00b8\u00b5\u00e0\u00b9\u2030\u00e0\u00b9\u201e\u00e0\u00b8\u201d\u00e0\u00b9\u2030\u00e0\u00b9\u201a\u00e0\u00b8\u201d\u00e0\u00b8\u00a2\u00e0\u00b8\ufffd\u00e0\u00b8\u201d\u00e0\u00b8\u203a\u00e0\u00b8\u00b8\u00e0\u00b9\u02c6\u00e0\u00b8\u00a1 X \u00e0\u00b8\u2014\u00e0\u00b8\u00b5\u00e0\u00b9\u02c6\u00e0\u00b8\u00a1\u00e0\u00b8\u00b8\u00e0\u00b8\u00a1\u00e0\u00b8\u201a\u00e0\u00b8\u00a7\u00e0\u00b8\u00b2\u00e0\u00b8\u0161\u00e0\u00b8\u2122");
					
				}
				{
					copyButton = new Button(contentPane, SWT.NONE);
					copyButton.setText("Copy your code");
					GridData gridData = new GridData();
					gridData.horizontalAlignment = SWT.FILL;
					gridData.grabExcessHorizontalSpace = true;
				}
				{
					codeTextField = new Text(contentPane, SWT.BORDER
							| SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
					// Lines are joined with newline characters, so an empty list gives an empty
					// text area.
					codeTextField.setText(String.join("\n", studentCode));

					

					// An SWT font is an operating-system resource that is not freed by garbage
					// collection, so it is disposed together with the text area.
					Font defaultFont = new Font(codeTextField.getDisplay(),
							new FontData("Courier New", 12,
									SWT.NORMAL));
					codeTextField.setFont(defaultFont);
					codeTextField.addDisposeListener(e -> defaultFont.dispose());
					// pack first sizes the shell to its contents, then fixed sizes replace that:
					// 620 by 690 for the shell and 600 by 600 for the text area.
					XparentShell.pack();
					XparentShell.setSize(620, 690);
					codeTextField.setSize(600, 600);
				}

				// The copy goes through the AWT system clipboard and takes the current text,
				// including any edits typed into the area, with no clipboard owner registered.
				copyButton.addSelectionListener(new SelectionListener() {

					@Override
					public void widgetSelected(SelectionEvent arg0) {
						StringSelection stringSelection = new StringSelection(
								codeTextField.getText());
						Clipboard clpbrd = Toolkit.getDefaultToolkit()
								.getSystemClipboard();
						clpbrd.setContents(stringSelection, null);

					}

					// Default selection on the button is ignored.
					@Override
					public void widgetDefaultSelected(SelectionEvent arg0) {

					}
				});
				this.setVisible(true);
			}
		}
	}

	public JPanel getJFrame() {
		return this.frame;
	}
}
