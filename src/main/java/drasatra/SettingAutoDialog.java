package drasatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import view.SettingAutoFrame;
import view.SettingFrame.ButtonType;

/*
 * Hosts the search for a program (SettingAutoFrame) of one setting of SettingFrame.
 */
public class SettingAutoDialog extends Dialog {

	protected Shell shell;
	private final ButtonType type;

	public SettingAutoDialog(Shell parent, int style, ButtonType type) {
		super(parent, style);
		this.type = type;
		setText("Search the path of " + type);
	}

	/**
	 * Open the dialog.
	 */
	public void open() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(getText());
		shell.setLayout(new FillLayout());
		new SettingAutoFrame(shell, shell, type);
		shell.pack(); // the size SettingAutoFrame sets is too small for the taller widgets of GTK
		shell.open();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
