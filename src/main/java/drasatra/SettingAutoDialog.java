package drasatra;

import org.eclipse.swt.widgets.Shell;

import view.SettingAutoFrame;
import view.SettingFrame.ButtonType;

/*
 * Hosts the search for a program (SettingAutoFrame) of one setting of SettingFrame.
 */
public class SettingAutoDialog extends SettingDialog {

	private final ButtonType type;

	public SettingAutoDialog(Shell parent, int style, ButtonType type) {
		super(parent, style);
		this.type = type;
		setText("Search the path of " + type);
	}

	@Override
	protected void createContents() {
		new SettingAutoFrame(shell, shell, type);
	}
}
