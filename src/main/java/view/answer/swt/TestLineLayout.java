/*
 * SWT composite holding one fixed code row set out like LinePanelSWT: a 10 by 10 spacer, a Code 1:
 * label, a single-line field and an X button.
 */
package view.answer.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TestLineLayout extends Composite {


	public TestLineLayout(Composite parent, int style) {
		super(parent, style);
		// Four columns, one for each child, so all four sit on one line.
		setLayout(new GridLayout(4, false));
		
		Composite emptyComposit = new Composite(this, SWT.NONE);
		GridData gd_emptyComposit = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_emptyComposit.heightHint = 10;
		gd_emptyComposit.widthHint = 10;
		emptyComposit.setLayoutData(gd_emptyComposit);
		emptyComposit.setBounds(0, 0, 10, 10);
		
		Label label = new Label(this, SWT.NO_FOCUS);
		label.setText("Code 1:");
		
		Text textCode = new Text(this, SWT.SINGLE);
		// FILL_BOTH lets the field take the width left over after the spacer, the label and the
		// button.
		textCode.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Button cancleBtn = new Button(this, SWT.NONE);
		cancleBtn.setText("X");
		
		this.layout();

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

}
