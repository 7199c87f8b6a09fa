/*
 * Shows an SWT login window with a clickable logo banner above a form placed by absolute bounds.
 * The constructor fills in a remembered username and password from the user path model and ticks
 * the remember box if a pair is stored. OK checks the trimmed credentials with LoginModel and
 * saves or deletes the stored pair to match the checkbox. It then, asynchronously, opens the
 * course-selection dialog, closes this shell and builds the main SWT frame. main and
 * OpenNTloginShell both run the event loop until the shell is disposed; only OpenNTloginShell
 * disposes the Display afterwards.
 */
package view;

import common.ColorTheme;
import common.GlobalData;

import drasatra.MainSWTFrame;
import drasatra.SelectCourseDialog;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import model.LoginModel;
import model.UserPathModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class NTLogin extends Shell {
	private Text Username_text;
	private Text Password_text;
	boolean is_save_database;
	Button btnSavePassword;

	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			NTLogin shell = new NTLogin(display);
			shell.open();
			shell.layout();
			// Standard SWT event loop: dispatch pending events, otherwise sleep until one arrives.
			while (!shell.isDisposed()) {
				if (!Display.getDefault().readAndDispatch()) {
					Display.getDefault().sleep();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void OpenNTloginShell() {
		try {
			Display display = Display.getDefault();
			NTLogin shell = new NTLogin(display);
			shell.open();
			shell.layout();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			// Disposing the default Display ends all SWT use on this thread.
			display.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public NTLogin(final Display display) {
		super(display, SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.SYSTEM_MODAL);
		this.setBackground(SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION));
		final UserPathModel userPathModel = new UserPathModel(0);

		this.setText("EPT_LAB Version 1.03 | https://tutor-site.example");

		Image icon = null;
		try {
			// If the resource can't be read, icon stays null and the shell keeps no custom image.
			icon = new Image(Display.getDefault(), GlobalData.getResourceStream("logo-gi.gif"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		this.setImage(icon);

		// ******
		/* Logo sections */
		Composite labelCell = new Composite(this, SWT.NONE);
		labelCell.setBounds(0, 0, 500, 120);
		labelCell.setLayoutData("North");
		labelCell.setLayout(new GridLayout());
		labelCell.setBackground(ColorTheme.WHITE_SWT);
		Label label = new Label(labelCell, SWT.NONE);
		Image img = null;
		try {
			// Logo is scaled to 250 by 100 to fit the 120-pixel-high white banner.
			img = UIUtils.scaleImage(
					new Image(Display.getDefault(), GlobalData.getResourceStream("logo-text.jpg")), 250, 100);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		label.setImage(img);
		label.setBackground(ColorTheme.WHITE_SWT);
		label.setToolTipText("CLICK HERE !!! for more information");
		label.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent event) {
				super.mouseUp(event);
				if (event.getSource() instanceof Label) {
					UIUtils.openWebBrowserFromURL("http://tutor-site.example");
	
				}
			}
		});
		labelCell.layout();

		// ****
		Composite composite_main = new Composite(this, SWT.NONE);
		composite_main.setBackground(SWTResourceManager.getColor(123, 104, 238));
		composite_main.setBounds(0, 120, 500, 200);
		// No layout manager, so every child below is placed by its own setBounds.
		composite_main.setLayout(null);

		Label lblUsername = new Label(composite_main, SWT.NONE);
		lblUsername.setBounds(33, 26, 60, 14);
		lblUsername.setText("Username : ");

		Label lblPassword = new Label(composite_main, SWT.NONE);
		lblPassword.setBounds(33, 51, 60, 14);
		lblPassword.setText("Password");

		Username_text = new Text(composite_main, SWT.BORDER);
		Username_text.setBounds(99, 23, 231, 19);

		Password_text = new Text(composite_main, SWT.BORDER | SWT.PASSWORD);
		Password_text.setBounds(99, 48, 231, 19);

		Button btnOk = new Button(composite_main, SWT.NONE);
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both fields are trimmed, and the same trimmed values are what get saved.
				if (LoginModel.CheckLogin(Username_text.getText().trim(), Password_text.getText().trim())) {
					if (is_save_database) {
						userPathModel.insert_username(Username_text.getText().trim(),
								Password_text.getText().trim());

					} else {
						userPathModel.delete_username(Username_text.getText().trim());
					}
					
					// Deferred until this handler returns; the course dialog opens first, and the
					// shell is closed and the main frame built only once open returns.
					Display.getDefault().asyncExec(new Runnable() {

						@Override
						public void run() {
							SelectCourseDialog courseDialog = new SelectCourseDialog(getShell(), SWT.CENTER);
							courseDialog.open();
							System.out.println("send command close Login Shell");
							getShell().close();
							new MainSWTFrame();
						}
					});

				} else {
					MessageBox box = new MessageBox(getShell(), SWT.OK | SWT.CANCEL);
					box.setText("Passwor incorrect");
					box.setMessage("Please check username and password.");
					box.open();
				}
			}
		});
		btnOk.setBounds(33, 100, 95, 28);
		btnOk.setText("OK");

		Button btnCancle = new Button(composite_main, SWT.NONE);
		btnCancle.addSelectionListener(new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// Ends the whole JVM at once, without disposing the shell or Display.
			System.exit(0);
		}
		
				
	});

	btnCancle.setBounds(134, 100, 95, 28);
	btnCancle.setText("cancel");

	// ********************************************
	/* Help section */
	Button btnHelp = new Button(composite_main, SWT.NONE);
	btnHelp.addSelectionListener(new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			String url = GlobalData.URL_HELP;
			// The OS name is only consulted on the fallback path when Desktop browsing isn't
			// available.
			String myOS = System.getProperty("os.name").toLowerCase();

			try {
				if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
					Desktop desktop = Desktop.getDesktop();
					desktop.browse(new URI(url));
				} else {
					Runtime runtime = Runtime.getRuntime();
					if (myOS.contains("mac")) {
						// exec with a single string splits on whitespace, so the URL is passed as
						// one argument only while it has no spaces.
						runtime.exec("open " + url);
					} else if (myOS.contains("nix") || myOS.contains("nux")) {
						runtime.exec("xdg-open " + url);
					} else {
						System.out.println(">Cannot launch a browser in your OS: " + myOS);
					}
				}
			} catch (IOException | URISyntaxException eee) {
				System.out.println(">Open help page error: " + eee.getMessage());

			}
		}
	});

	btnHelp.setBounds(235, 100, 95, 28);
	btnHelp.setText("help");

	btnSavePassword = new Button(composite_main, SWT.CHECK);
	btnSavePassword.setBounds(97, 76, 308, 18);
	btnSavePassword.setText("let me remember your password");
	btnSavePassword.addSelectionListener(new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent event) {
			Button btn = (Button) event.getSource();

			System.out.println(btn.getSelection());
			// Read by the OK handler to decide whether to store or delete the saved credentials.
			is_save_database = btn.getSelection();
		}
	});

	// Starts unticked and is set only when a stored pair is found below.
	is_save_database = false;
	userPathModel.Init_UserPassModel();

	String[] user_pass = userPathModel.selectUserPass();
	// A stored pair needs at least two entries: index 0 is the username and index 1 the password.
	if (user_pass != null && user_pass.length > 1) {
		is_save_database = true;
		if (user_pass[0] != null) {
			Username_text.setText(user_pass[0]);
		}
		if (user_pass[1] != null) {
			Password_text.setText(user_pass[1]);
		}
	}
	btnSavePassword.setSelection(is_save_database);

	/* ****************END************************ */
	this.createContents();
}

/**
 * Create contents of the shell.
 */
protected void createContents() {
	this.setSize(500, 300);

	Rectangle screenSize = Display.getDefault().getPrimaryMonitor().getBounds();

	// Centres the shell on the primary monitor: on a 1920-wide screen, x = (1920-500)/2 = 710.
	this.setLocation((screenSize.width - this.getBounds().width) / 2, (screenSize.height - this.getBounds().height) / 2);
}

@Override
protected void checkSubclass() {
	// Disable the check that prevents subclassing of SWT components
}

}
