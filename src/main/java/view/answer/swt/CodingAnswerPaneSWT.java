package view.answer.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

import swing2swt.layout.BorderLayout;

public class testAnswerPane extends Composite {
	private Text ConsoleText;
	private Text text;
	public testAnswerPane(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout(SWT.HORIZONTAL));
		
		TabFolder tabAnsMain = new TabFolder(this, SWT.NONE);
		
		TabItem tabCoding = new TabItem(tabAnsMain, SWT.NONE);
		tabCoding.setText("Coding");
		
		Composite codingComposite = new Composite(tabAnsMain, SWT.NONE);
		tabCoding.setControl(codingComposite);
		codingComposite.setLayout(new BorderLayout(0, 0));
		
		Composite CodingMainComposite = new Composite(codingComposite, SWT.HORIZONTAL);
		CodingMainComposite.setLayoutData(BorderLayout.CENTER);
		CodingMainComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite CodingMainAnswerComposite = new Composite(codingComposite, SWT.NONE);
		CodingMainAnswerComposite.setLayoutData(BorderLayout.SOUTH);
		CodingMainAnswerComposite.setBackground(new Color(Display.getDefault(), 70, 130, 180));
		
		GridLayout gl_CodingMainAnswerComposite = new GridLayout(2, false);
		gl_CodingMainAnswerComposite.marginWidth = 1;
		gl_CodingMainAnswerComposite.marginHeight = 1;
		gl_CodingMainAnswerComposite.verticalSpacing = 2;
		gl_CodingMainAnswerComposite.horizontalSpacing = 0;
		CodingMainAnswerComposite.setLayout(gl_CodingMainAnswerComposite);
		
		Composite emptyCodingComposite = new Composite(CodingMainAnswerComposite, SWT.FILL);
		emptyCodingComposite.setBackground(new Color(Display.getDefault(), 70, 130, 180));
		GridData gd_emptyCodingComposite = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_emptyCodingComposite.heightHint = 24;
		emptyCodingComposite.setLayoutData(gd_emptyCodingComposite);
		
		Composite btnComposite = new Composite(CodingMainAnswerComposite, SWT.FILL);
		GridLayout gl_btnComposite = new GridLayout(2, false);
		gl_btnComposite.marginHeight = 1;
		gl_btnComposite.marginWidth = 2;
		btnComposite.setLayout(gl_btnComposite);
		btnComposite.setBackground(new Color(Display.getDefault(), 70, 130, 180));
		
		Button AddFileBtn = new Button(btnComposite, SWT.NONE);
		
		Button CheckBtn = new Button(btnComposite, SWT.NONE);
		
		
		AddFileBtn.setText("Add More Code File ...");
		
		CheckBtn.setText("Check Answer");
		
		TabItem tabConsole = new TabItem(tabAnsMain, SWT.NONE);
		tabConsole.setText("Console");
		
		Composite consoleComposite = new Composite(tabAnsMain, SWT.NONE);
		tabConsole.setControl(consoleComposite);
		consoleComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		ConsoleText = new Text(consoleComposite, SWT.BORDER);
		
		TabItem tabFillAnswer = new TabItem(tabAnsMain, SWT.NONE);
		tabFillAnswer.setText("Fill Answer");
		
		Composite fillComposite = new Composite(tabAnsMain, SWT.NONE);
		tabFillAnswer.setControl(fillComposite);
		fillComposite.setLayout(new BorderLayout(0, 0));
		
		Composite compositeAnswerFill = new Composite(fillComposite, SWT.NONE);
		compositeAnswerFill.setBackground(SWTResourceManager.getColor(255, 127, 80));
		compositeAnswerFill.setLayoutData(BorderLayout.SOUTH);
		GridLayout gl_compositeAnswerFill = new GridLayout(2, false);
		gl_compositeAnswerFill.verticalSpacing = 0;
		compositeAnswerFill.setLayout(gl_compositeAnswerFill);
		
		Composite composite = new Composite(compositeAnswerFill, SWT.NONE);
		composite.setBackground(SWTResourceManager.getColor(255, 127, 80));
		GridData gd_composite = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
		gd_composite.heightHint = 23;
		composite.setLayoutData(gd_composite);
		composite.setBackgroundMode(SWT.INHERIT_FORCE);
		
		Button btnAnswer = new Button(compositeAnswerFill, SWT.CENTER);
		btnAnswer.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
		btnAnswer.setText("Answer");
		
		text = new Text(fillComposite, SWT.BORDER);
		text.setLayoutData(BorderLayout.CENTER);
		this.layout();
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

}
