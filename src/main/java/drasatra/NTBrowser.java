package drasatra;

import common.ColorTheme;
import common.GlobalData;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.connector.WebConnector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;

import view.show.SetUrlableI;

/**
 * Browser panel with an address line, status text and progress bar. Pages are downloaded by the
 * app and shown with setText, not navigated to.
 */
public final class NTBrowser extends Composite implements SetUrlableI {

	/**
	 * This field is static, so each new NTBrowser replaces the widget that setOpenURL uses for
	 * every instance.
	 */
	static Browser browser;

	// fetches the pages off the UI thread, one after another, so the last one asked for is shown last
	private static final ExecutorService fetcher = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r);
		// Daemon, so a pending fetch does not keep the JVM alive after the UI ends.
		t.setDaemon(true);
		return t;
	});
	private boolean menuBlocked; // the menu listener of setOpenURL is added once

	/**
	 * Create the composite.
	 *
	 * @param parent
	 * @param style
	 */
	public NTBrowser(Composite parent, int style) {
		super(parent, style);
		setBackground(ColorTheme.DEFAULT_DARK_GRAY_SWT);
		launch("");
	}
	/**
	 *
	 * BUILD WEB PLAYER
	 * 
	 * @param openUrl
	 */
	public void launch(String openUrl) {

		Text location;

		if (openUrl == null || openUrl.equals("")) openUrl = "";

		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		setLayout(gridLayout);

		Label labelAddress = new Label(this, SWT.NONE);
		labelAddress.setText("Address");
		labelAddress.setBackground(ColorTheme.DEFAULT_DARK_GRAY_SWT);

		location = new Text(this, SWT.BORDER);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.horizontalSpan = 2;
		data.grabExcessHorizontalSpace = true;
		location.setLayoutData(data);

		browser = new Browser(this, SWT.NONE);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.horizontalSpan = 3;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		browser.setLayoutData(data);

		Label status = new Label(this, SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		status.setLayoutData(data);
		status.setBackground(ColorTheme.DEFAULT_DARK_GRAY_SWT);


		final ProgressBar progressBar = new ProgressBar(this, SWT.NONE);
		data = new GridData();
		data.horizontalAlignment = GridData.END;
		progressBar.setLayoutData(data);

		browser.addProgressListener(new ProgressListener() {
			@Override
			public void changed(ProgressEvent event) {
				// A total of zero would divide by zero. For example, 30 of 120 gives 25.
				if (event.total == 0) return;
				int ratio = event.current * 100 / event.total;
				progressBar.setSelection(ratio);
			}

			@Override
			public void completed(ProgressEvent event) {
				progressBar.setSelection(0);
			}
		});

		// Updates the status text as the Browser processes requests
		// from the web server. Note that some of these requests
		// may be to load only part of the web page (eg. view source)

		browser.addStatusTextListener(new StatusTextListener() {
			@Override
			public void changed(StatusTextEvent event) {
				status.setText(event.text);
			}
		});

		// Updates the location bar as the URL changes

		browser.addLocationListener(new LocationListener() {
			@Override
			public void changed(LocationEvent event) {
				if (event.top) location.setText(event.location);
			}
			@Override
			public void changing(LocationEvent event) {}
		});

		// Disable the context menu

		browser.addListener(SWT.MenuDetect, new Listener() {
			@Override
			public void handleEvent(Event event) {
				event.doit = false;
			}
		});


		//Return key press for Address
		location.addListener(SWT.DefaultSelection, new Listener() {
			@Override
			public void handleEvent(Event e) {}
		});

		// Block Ctrl key combinations and replace clipboard contents on every key press
		browser.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent event) {}

			@Override
			public void keyPressed(KeyEvent event) {
				// Only an exact Ctrl state is blocked, so Ctrl+Shift passes. The clipboard is
				// overwritten on every key press, not only Ctrl ones.
				if (event.stateMask == SWT.CTRL) event.doit = false;
				StringSelection selection = new StringSelection("more info. please visit https://www.codelab.example");
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(selection, selection);
			}
		});

	}
	
	@Override
	public void setOpenURL(final String openUrl) {
		System.out.println("openUrl = " + openUrl);
		// Posted to the UI thread, so this may be called from any thread.
		Display.getDefault().asyncExec(() -> {

			System.out.println("set open url..." + openUrl);

			// set open url			
			Browser.setCookie("PHPSESSID="+GlobalData.PHPSESSION_ID, openUrl);
	        
			browser.setJavascriptEnabled(true);

			// Without the flag, every call would add another menu listener.
			if (!menuBlocked) {
			menuBlocked = true;
			browser.addMenuDetectListener(new MenuDetectListener() {
				@Override
				public void menuDetected(MenuDetectEvent e) {
					e.doit = false;
				}
			});
			}
			
			// The download runs on the fetch thread and the result returns through asyncExec. The
			// single thread keeps pages in request order.
			fetcher.execute(() -> {
			String webContent = WebConnector.getStringFromWeb(openUrl);
			
			String page = resolvImagePathOfWebContent(webContent,openUrl); //set relative image path to full image path

			Display.getDefault().asyncExec(() -> {
			browser.setText(page);

			browser.setVisible(true);
			});
			});

		});
	}//end sub -set URL to web content

	/**
	 * Turns protocol-relative and root-relative src attributes into absolute ones. Paths without a
	 * leading slash are left unchanged, and a malformed sURL returns the content as is.
	 */
	private String resolvImagePathOfWebContent(String WebContent, final String sURL) {

	//get path and host

		try {
			URL url = new URL(sURL);
			File file = new File(url.getPath());
			String path = file.getParent();
			URL url2 = new URL (url.getProtocol(), url.getHost(), url.getPort(), path == null ? "/" : path); // a site root has no parent
	  	    URL hostURL = new URL (url.getProtocol(), url.getHost(), url.getPort(),"/"); //hostname in url.

			// The "//" forms must be rewritten before the "/" forms, which would also match them.
			WebContent = 	WebContent.replaceAll("src\\s*=\\s*\"//", "src=\""+url.getProtocol()+"://"); // protocol-relative: the page's protocol
			WebContent = 	WebContent.replaceAll("src\\s*=\\s*'//", "src='"+url.getProtocol()+"://");
			WebContent = 	WebContent.replaceAll("src\\s*=\\s*\"/", "src=\""+hostURL.toString());
			WebContent = 	WebContent.replaceAll("src\\s*=\\s*'/", "src='"+hostURL.toString());
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		return WebContent;
	}

}
