package drasatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import view.SettingFrame;

/*
 * Hosts the settings (SettingFrame), which saves them and closes the dialog on OK.
 */
public class SettingDialog extends Dialog {

	protected Shell shell;

	public SettingDialog(Shell parent, int style) {
		super(parent, style);
		setText("Setting");
	}

	/**
	 * Open the dialog.
	 */
	public void open() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(getText());
		shell.setLayout(new FillLayout());
		createContents();
		shell.pack(); // the size the frames set is too small for the taller widgets of GTK
		shell.open();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	protected void createContents() {
		new SettingFrame(shell, shell);
	}
}
