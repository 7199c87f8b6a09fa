/*
 * Builds a toolbar panel with a progress bar along the top and, below it, a logo, a wrapping
 * message label, a read-only pass-code field and seven icon buttons placed with form attachments.
 * The buttons copy the pass code to the clipboard, open the code editor or submitted-code viewers
 * for the course item held in GlobalData, open the settings dialog, or launch a browser on URLs
 * from GlobalData. Button actions are deferred with asyncExec, while other threads reach the
 * pass-code field through syncExec. A resize listener recomputes percentage positions so each
 * button stays roughly 44 pixels wide against the right edge.
 */
package view;

import common.GlobalData;

import drasatra.SettingDialog;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

import swing2swt.layout.BorderLayout;

/**
 * Overrides checkSubclass so this Composite subclass can be built, and keeps the three widgets
 * that outside callers update after construction as fields.
 */
public class TopPlaneSWT extends Composite {

	/**
	 * Range is fixed to 0..100 in the constructor, so callers pass a percentage.
	 */
	private ProgressBar progressBar;
	private Label lbmsg;
	/**
	 * Read-only display of the current pass code; the copy button reads its text and the blink
	 * routine recolours its background.
	 */
	private Text passCodeText;

	/**
	 * Create the composite.
	 */
	public TopPlaneSWT(Composite parent, int style) {
		// Everything is created in one pass. Form attachments set first are only a starting layout
		// that the Resize listener replaces.
		super(parent, style);
		setLayout(new BorderLayout(0, 0));

		progressBar = new ProgressBar(this, SWT.SMOOTH);
		progressBar.setLayoutData(BorderLayout.NORTH);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);

		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayout(new FormLayout());
		composite.setLayoutData(BorderLayout.CENTER);

		Label lblLogo = new Label(composite, SWT.NONE);

		try {
			// Logo is scaled to 100x44. On IOException the trace is printed and the label stays
			// without an image, and the constructor carries on.
			lblLogo.setImage(UIUtils.scaleImage(new Image(Display.getDefault(), GlobalData.getResourceStream("logo-text.jpg")), 100, 44));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		lblLogo.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND));
		lblLogo.setToolTipText("CLICK HERE !!! for more information");
		lblLogo.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent event) {
				super.mouseUp(event);
				// The listener is only attached to the logo label, so any mouseUp it receives
				// opens the page; releasing the button anywhere over the logo counts as a click.
				if (event.getSource() instanceof Label) {
					UIUtils.openWebBrowserFromURL("http://homework-portal.example");
				}
			}
		});

		lbmsg = new Label(composite, SWT.LEFT | SWT.WRAP);
		lbmsg.setText("QLAB ONLINE HOMEWORK SYSTEM");

		passCodeText = new Text(composite, SWT.BORDER | SWT.H_SCROLL);
		passCodeText.setSize(150, 45);
		passCodeText.setText("");
		// Starts cyan. After a blink it ends white, because blinkPassCodeText always restores
		// COLOR_WHITE rather than this colour.
		passCodeText.setBackground(SWTResourceManager.getColor(0, 220, 220));
		passCodeText.setEditable(false);

		Button passCodeCopyBtn = new Button(composite, SWT.BORDER);
		passCodeCopyBtn.setSize(44, 44);
		try {
			passCodeCopyBtn.setImage(UIUtils.scaleImage(new Image(Display.getDefault(), GlobalData.getResourceStream("copy.png")), 39, 39));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		passCodeCopyBtn.setToolTipText("Copy Pass Code to Clipboard");
		passCodeCopyBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Copies through the AWT system clipboard, not SWT's Clipboard. The null owner
				// means no callback runs when another program replaces the contents.
				StringSelection stringSelection = new StringSelection(passCodeText.getText());
				Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
				clpbrd.setContents(stringSelection, null);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});

		Button codeEditBtn = new Button(composite, SWT.BORDER);
		codeEditBtn.setLayoutData(new FormData());
		codeEditBtn.setSize(44, 44);
		try {
			codeEditBtn.setImage(UIUtils.scaleImage(new Image(Display.getDefault(), GlobalData.getResourceStream("code_edit.png")), 39, 39));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		codeEditBtn.setToolTipText("Open code editor");
		codeEditBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Rejects the click when nothing is selected, when the item is a folder, or when
				// its questionType is neither coding nor coding_function. For example, an item
				// with contentType file and questionType quiz gets the warning and the editor
				// never opens.
				if (GlobalData.currentCourseItem == null || GlobalData.currentCourseItem.contentType.equals("folder") || !(GlobalData.currentCourseItem.questionType.equals("coding") || GlobalData.currentCourseItem.questionType.equals("coding_function"))) {
					MessageBox dialog = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.OK);
					dialog.setText("Warning");
					dialog.setMessage("Please select the coding question.\nThis menu must use with coding question");
					dialog.open();
					return;
				}
				// Opening is deferred to a later turn of the event loop, so the selection handler
				// returns before the editor is built.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						CodeEditorFrameDeluxeWithAuto.open();
					}
				});
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		Button codeCorrectBtn = new Button(composite, SWT.BORDER);
		codeCorrectBtn.setSize(44, 44);
		try {
			codeCorrectBtn.setImage(UIUtils.scaleImage(new Image(Display.getDefault(), GlobalData.getResourceStream("code_correct.png")), 39, 39));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		codeCorrectBtn.setToolTipText("View your lastest submit code that was correct");
		codeCorrectBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {
						// The selection check runs inside the deferred runnable, so it sees the
						// course item as it stands when the runnable executes, not at click time.
						if (GlobalData.currentCourseItem == null) {
							MessageBox messageBox = new MessageBox(GlobalData.xMainSWT.getShell(), SWT.ICON_WARNING | SWT.OK);
							messageBox.setText("Warning");
							messageBox.setMessage("Please select the question or course Item.");
							messageBox.open();
							return;
						}
						new ViewLastestSubmitCodeFrameWithRSyntaxTextArea("correct");

					}
				});
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});

		Button codeWrongBtn = new Button(composite, SWT.BORDER);
		codeWrongBtn.setSize(44, 44);
		try {
			codeWrongBtn.setImage(UIUtils.scaleImage(new Image(Display.getDefault(), GlobalData.getResourceStream("code_wrong.png")), 39, 39));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		codeWrongBtn.setToolTipText("View your lastest submit code that was not correct");
		codeWrongBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {
						// Opens the viewer for the latest wrong submission with no check of the
						// selected course item here.
						new ViewLastestSubmitCodeFrameWithRSyntaxTextArea("wrong");
					}
				});
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});

		Button settingBtn = new Button(composite, SWT.BORDER);
		settingBtn.setSize(44, 44);
		try {
			settingBtn.setImage(UIUtils.scaleImage(new Image(Display.getDefault(), GlobalData.getResourceStream("setting.png")), 39, 39));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		settingBtn.setToolTipText("Setting");
		settingBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						// A fresh parentless Shell is made for each click and disposed after
						// open() returns, so repeated clicks do not pile up shells.
						SettingDialog settingDialog = new SettingDialog(new Shell(), SWT.CENTER);
						settingDialog.open();
						settingDialog.getParent().dispose(); // the hidden shell that held the closed dialog
					}
				});

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});

		Button consultBtn = new Button(composite, SWT.BORDER);
		consultBtn.setSize(44, 44);
		try {
			consultBtn.setImage(UIUtils.scaleImage(new Image(Display.getDefault(), GlobalData.getResourceStream("consult.png")), 39, 39));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		consultBtn.setToolTipText("Go to Question and Answer Page");
		consultBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				boolean isOfflineStudent = false;
				String url = GlobalData.URL_CONSULT_ONLINE;
				if (isOfflineStudent) {
					url = GlobalData.URL_CONSULT_OFFLINE;
				}
				// os.name is lower-cased so the substring tests below match regardless of case.
				String myOS = System.getProperty("os.name").toLowerCase();
				try {
					// Prefers the AWT Desktop browser. Otherwise it falls back to the open command
					// when os.name contains mac, or xdg-open when it contains nix or nux; any
					// other OS only gets a console message.
					if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
						Desktop desktop = Desktop.getDesktop();
						desktop.browse(new URI(url));
					} else {
						Runtime runtime = Runtime.getRuntime();
						if (myOS.contains("mac")) {
							runtime.exec("open " + url);
						} else if (myOS.contains("nix") || myOS.contains("nux")) {
							runtime.exec("xdg-open " + url);
						} else {
							System.out.println(">Cannot launch a browser in your OS: " + myOS);
						}
					}
				} catch (IOException | URISyntaxException e) {
					System.out.println(">Open help page error: " + e.getMessage());
				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});

		Button helpBtn = new Button(composite, SWT.BORDER);
		helpBtn.setSize(44, 44);
		try {
			helpBtn.setImage(UIUtils.scaleImage(new Image(Display.getDefault(), GlobalData.getResourceStream("help.png")), 39, 39));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		helpBtn.setToolTipText("Go to help page");
		helpBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				String url = GlobalData.URL_HELP;
				String myOS = System.getProperty("os.name").toLowerCase();
				try {
					// Same browser-launch order as the consult button: Desktop.browse first, then
					// open or xdg-open chosen by os.name.
					if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
						Desktop desktop = Desktop.getDesktop();
						desktop.browse(new URI(url));
					} else {
						Runtime runtime = Runtime.getRuntime();
						if (myOS.contains("mac")) {
							runtime.exec("open " + url);
						} else if (myOS.contains("nix") || myOS.contains("nux")) {
							runtime.exec("xdg-open " + url);
						} else {
							System.out.println(">Cannot launch a browser in your OS: " + myOS);
						}
					}
				} catch (IOException | URISyntaxException e) {
					System.out.println(">Open help page error: " + e.getMessage());
				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});

		// Logo takes the left 18 percent of the width.
		FormData dataLogo = new FormData();
		dataLogo.left = new FormAttachment(0, 1);
		dataLogo.right = new FormAttachment(18, 0);
		lblLogo.setLayoutData(dataLogo);

		FormData dataHelp = new FormData();
		// Every button starts with its left edge at 92 percent and its right edge on the next
		// button to its right, chaining from help on the far right. This holds only until the
		// first Resize event.
		dataHelp.left = new FormAttachment(92, 1);
		dataHelp.right = new FormAttachment(100, -1);
		helpBtn.setLayoutData(dataHelp);

		FormData dataSettingBtn = new FormData();
		dataSettingBtn.left = new FormAttachment(92, 1);
		dataSettingBtn.right = new FormAttachment(helpBtn, 0);
		settingBtn.setLayoutData(dataSettingBtn);

		FormData dataConsultBtn = new FormData();
		dataConsultBtn.left = new FormAttachment(92, 1);
		dataConsultBtn.right = new FormAttachment(settingBtn, 0);
		consultBtn.setLayoutData(dataConsultBtn);

		FormData dataCodeWrongBtn = new FormData();
		dataCodeWrongBtn.left = new FormAttachment(92, 1);
		dataCodeWrongBtn.right = new FormAttachment(consultBtn, 0);
		codeWrongBtn.setLayoutData(dataCodeWrongBtn);

		FormData dataCodeCorrectBtn = new FormData();
		dataCodeCorrectBtn.left = new FormAttachment(92, 1);
		dataCodeCorrectBtn.right = new FormAttachment(codeWrongBtn, 0);
		codeCorrectBtn.setLayoutData(dataCodeCorrectBtn);

		FormData dataCodeEditBtn = new FormData();
		dataCodeEditBtn.left = new FormAttachment(92, 1);
		dataCodeEditBtn.right = new FormAttachment(codeCorrectBtn, 0);
		codeEditBtn.setLayoutData(dataCodeEditBtn);

		FormData dataPassCodeCopyBtn = new FormData();
		dataPassCodeCopyBtn.left = new FormAttachment(92, 1);
		dataPassCodeCopyBtn.right = new FormAttachment(codeEditBtn, 0);
		passCodeCopyBtn.setLayoutData(dataPassCodeCopyBtn);

		FormData dataPassCodeText = new FormData();
		// The pass-code field runs from 30 percent to the copy button, and the message label fills
		// the gap between the logo and the field.
		dataPassCodeText.left = new FormAttachment(30, 1);
		dataPassCodeText.right = new FormAttachment(passCodeCopyBtn, 0);
		passCodeText.setLayoutData(dataPassCodeText);

		FormData dataMsg = new FormData();
		dataMsg.left = new FormAttachment(lblLogo, 1);
		dataMsg.right = new FormAttachment(passCodeText, 0);
		lbmsg.setLayoutData(dataMsg);
		// Lays out once with the starting attachments; later layouts come from the Resize
		// listener.
		layout();

		/*
		 * Resize layout when window resize
		 */
		this.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				// Offsets are whole percentages of the client width, so every pixel size becomes a
				// percent and is truncated by the int cast.
				Rectangle rect = getClientArea();

				// Converts a 44-pixel button to a percent of the width. For an 800-pixel panel,
				// 44.0 / 800 * 100 = 5.5, which becomes 5.
				int btnWidth = (int) (44.0 / rect.width * 100);
				FormData dataHelp = new FormData();
				// Each button is btnWidth percent wide plus a 2-percent gap, counted from the
				// right. At 800 pixels, help spans 93..100, settings 86..93 and consult 79..86,
				// down to the copy button at 44..51.
				dataHelp.left = new FormAttachment(100 - btnWidth - 2, 1);
				dataHelp.right = new FormAttachment(100, -1);
				helpBtn.setLayoutData(dataHelp);

				FormData dataSettingBtn = new FormData();
				dataSettingBtn.left = new FormAttachment(100 - (btnWidth * 2) - 4, 1);
				dataSettingBtn.right = new FormAttachment(100 - btnWidth - 2, 0);
				settingBtn.setLayoutData(dataSettingBtn);

				FormData dataConsultBtn = new FormData();
				dataConsultBtn.left = new FormAttachment(100 - (btnWidth * 3) - 6, 1);
				dataConsultBtn.right = new FormAttachment(100 - (btnWidth * 2) - 4, 0);
				consultBtn.setLayoutData(dataConsultBtn);

				FormData dataCodeWrongBtn = new FormData();
				dataCodeWrongBtn.left = new FormAttachment(100 - (btnWidth * 4) - 8, 1);
				dataCodeWrongBtn.right = new FormAttachment(100 - (btnWidth * 3) - 6, 0);
				codeWrongBtn.setLayoutData(dataCodeWrongBtn);

				FormData dataCodeCorrectBtn = new FormData();
				dataCodeCorrectBtn.left = new FormAttachment(100 - (btnWidth * 5) - 10, 1);
				dataCodeCorrectBtn.right = new FormAttachment(100 - (btnWidth * 4) - 8, 0);
				codeCorrectBtn.setLayoutData(dataCodeCorrectBtn);

				FormData dataCodeEditBtn = new FormData();
				dataCodeEditBtn.left = new FormAttachment(100 - (btnWidth * 6) - 12, 1);
				dataCodeEditBtn.right = new FormAttachment(100 - (btnWidth * 5) - 10, 0);
				codeEditBtn.setLayoutData(dataCodeEditBtn);

				FormData dataPassCodeCopyBtn = new FormData();
				dataPassCodeCopyBtn.left = new FormAttachment(100 - (btnWidth * 7) - 14, 1);
				dataPassCodeCopyBtn.right = new FormAttachment(100 - (btnWidth * 6) - 12, 0);
				passCodeCopyBtn.setLayoutData(dataPassCodeCopyBtn);

				// Same conversion for a 125-pixel logo. At 800 pixels, 15.625 becomes 15, so the
				// logo ends at 13 percent.
				int logoWidth = (int) (125.0 / rect.width * 100);
				FormData dataLogo = new FormData();
				dataLogo.left = new FormAttachment(0, 1);
				dataLogo.right = new FormAttachment(logoWidth - 2, 0);
				lblLogo.setLayoutData(dataLogo);

				// The new FormData objects take effect only when layout() runs again.
				layout();
			}
		});
	}

	/*
	 * Methode 'setProgressBarValue' is for changing progress bar value
	 */
	public void setProgressBarValue(int percent) {
		// SWT widgets must be touched on the UI thread, so callers off that thread need to wrap
		// this call in syncExec or asyncExec.
		progressBar.setSelection(percent);
		progressBar.redraw();
	}

	/**
	 * Shared white created once when the class loads, on the default display, and reused by every
	 * blink cycle.
	 */
	private static final Color COLOR_WHITE = new Color(Display.getDefault(), 255, 255, 255);

	public void blinkPassCodeText() {
		// Runs on its own thread so the sleeps do not freeze the UI. Twenty cycles of two 50 ms
		// sleeps take about two seconds, plus the time the sound call itself takes.
		Thread t = new Thread(() -> {
			UIUtils.playSound("correct");
			for (int i = 0; i < 20; i++) {
				int r = (int) (Math.random() * 256);
				int g = (int) (Math.random() * 256);
				int b = (int) (Math.random() * 256);
				// A one-element array lets both lambdas share the colour while the captured
				// variable stays effectively final.
				Color[] blinkColor = new Color[1]; // disposed once the white is back
				// syncExec blocks this thread until the UI thread has applied the colour, so the
				// sleep times the visible flash.
				Display.getDefault().syncExec(() -> {
					blinkColor[0] = new Color(Display.getDefault(), r, g, b);
					passCodeText.setBackground(blinkColor[0]);
					passCodeText.redraw();
				});

				try {
					Thread.sleep(50);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Display.getDefault().syncExec(() -> {
					passCodeText.setBackground(COLOR_WHITE);
					passCodeText.redraw();
					// The random colour is disposed only after white has replaced it, so the field
					// never holds a disposed colour. Each cycle allocates and frees exactly one
					// Color.
					blinkColor[0].dispose();
				}

				);
				try {
					Thread.sleep(50);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();

	}

	public void showPasscode(String code, boolean isBlink) {
		// The field is cleared first, so a null code leaves it empty and skips the blink. Unlike
		// clearPasscode, this touches the widget directly and so must run on the UI thread.
		passCodeText.setText("");
		if (code == null) {
			return;
		}
		passCodeText.setText(code);
		if (isBlink) {
			// Text is set before blinking starts, so the new code is visible during the whole
			// flash.
			blinkPassCodeText();
		}

	}

	public void clearPasscode() {
		// syncExec lets any thread call this method; the caller waits until the field is emptied.
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				passCodeText.setText("");

			}
		});
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

}
