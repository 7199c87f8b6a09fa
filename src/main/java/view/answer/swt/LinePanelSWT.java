/*
 * SWT row for one code path, set out in a four-column grid: a small spacer, a Code n: label, a
 * path field that takes the spare width, and an X button. Pressing X disposes the row first and
 * then hands it to the DeleteLineListenerSWTI, so the owner only has to remove it from its own
 * records. The row's random color is freed when the row is disposed.
 */
package view.answer.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class LinePanelSWT extends Composite{
	private Text pathTextField;
	private Button btnCancle;
	private int number;
	private Composite parent;

	
	
	public LinePanelSWT(Composite parent, int Style){
		// Builds row 0 with a fixed sample path and a listener that does nothing, so the row can
		// be made with only a parent and a style.
		this(0,"fasf/asdfa",parent,Style,new DeleteLineListenerSWTI() {
			
			@Override
			public void deleteLine(LinePanelSWT linePanelToDelete) {	}
		});
	}
	
	/**
	 * Create the LinePanel.
	 * @param number
	 * @param p
	 * @param parent
	 * @param Style
	 * @param deleteListener
	 */
	public LinePanelSWT(int number,String p,Composite parent,int Style,final DeleteLineListenerSWTI deleteListener) {
		super(parent, Style);
		this.number = number;
		this.parent = parent;
		
		
		//random background color
		Color randomColor = new Color(Display.getDefault(),(int)(Math.random()*156+100),(int)(Math.random()*156+100),(int)(Math.random()*156+100));
		setBackground(randomColor);
		addDisposeListener(e -> randomColor.dispose());
		
		setLayout(new GridLayout(4, false));
		
		Composite emptyComposit = new Composite(this, SWT.NO_FOCUS);
		GridData gd_emptyComposit = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_emptyComposit.heightHint = 10;
		gd_emptyComposit.widthHint = 10;
		emptyComposit.setLayoutData(gd_emptyComposit);
		// Once the layout runs, the GridData hints decide the spacer's size, not these bounds.
		emptyComposit.setBounds(0, 0, 10, 10);
		emptyComposit.setBackground(randomColor);
		
		
		
		//add Label of number
		Label label = new Label(this, SWT.NO_FOCUS);
		label.setText("Code "+this.number+":");
		label.setBackground(randomColor);
		
		//add code location
		pathTextField = new Text(this, SWT.NONE);
		pathTextField.setText(p);
		GridData gd_pathTextField = new GridData(GridData.FILL_BOTH);
		gd_pathTextField.verticalAlignment = SWT.CENTER;
		gd_pathTextField.grabExcessVerticalSpace = false;
		pathTextField.setLayoutData(gd_pathTextField);
		
		
		btnCancle = new Button(this, SWT.NONE);
		btnCancle.setText("X");
		btnCancle.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				// The listener receives a row that is already disposed and must not call its
				// widget methods.
				LinePanelSWT.this.dispose();
				deleteListener.deleteLine(LinePanelSWT.this);
			}
		});
		
		
		this.layout();
		
	}
	
	
	
	@Override
	protected void checkSubclass() {	}

	public String getCodePath(){
		return this.pathTextField.getText().trim();
	}
	
	public int getNumber() {
		return number;
	}
	/**
	 * The same composite that was passed to super, kept in a field.
	 */
	public Composite getParent() {
		return parent;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		this.btnCancle.setEnabled(enabled);
		this.pathTextField.setEnabled(enabled);
	}
	
	
}
