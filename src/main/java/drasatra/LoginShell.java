/*
 * Builds and runs the login window: an SWT shell that embeds the Swing LogInFrame through an
 * SWT_AWT frame under a logo, sizes itself from the screen DPI, centers itself and then runs the
 * SWT event loop. All of this happens in the constructor, so creating a LoginShell blocks until
 * the window is closed, and the default Display is disposed after that. createContents must run
 * before the layout and repaint steps because it creates logoTOP, labelCell, mainContent, center
 * and loginFrame.
 */
package drasatra;

import common.ColorTheme;
import common.GlobalData;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import swing2swt.layout.BorderLayout;

import view.LogInFrame;
import view.UIUtils;

public class LoginShell extends Shell {

	LogInFrame   loginFrame;
	
	Composite logoTOP;
	Composite labelCell;
	Composite mainContent;
	Frame  center;
	
	/**
	 * Create the shell.
	 */
	public LoginShell() {
		super(Display.getDefault(), SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.MAX);
		
		this.setSize(600, 620);
		
		Image icon = null;
		try (InputStream in = GlobalData.getResourceStream("logo-gi.gif")) {
			icon = new Image(Display.getDefault(), in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		setImage(icon);
		
		Rectangle screenSize = Display.getDefault().getPrimaryMonitor().getBounds();    
		// Centers the shell; for a 1920x1080 screen and a 600x620 shell the location is (660,
		// 230).
		this.setLocation((screenSize.width - this.getBounds().width) / 2, (screenSize.height - this.getBounds().height) / 2);
		
		this.setLayout(new BorderLayout(0, 0));
		
		createContents();
		   
	    if(GlobalData.DEBUG_MODE) {
		//on development mode
	    loginFrame.getOKbuttonLocation();
		System.out.println(">screenSize: "+screenSize.x+" "+screenSize.y+" "+screenSize.width+" "+screenSize.height);
		System.out.println(">getBounds: "+this.getBounds().x+" "+this.getBounds().y+" "+this.getBounds().width+" "+this.getBounds().height);
		System.out.println(">getLocation: "+this.getLocation().x+","+this.getLocation().y);
		System.out.println(">getSize: "+this.getSize().x + "," + this.getSize().y);
		System.out.println(">getScreenResolution: "+ Toolkit.getDefaultToolkit().getScreenResolution());
	    }
		int screenDPI = Toolkit.getDefaultToolkit().getScreenResolution();
		// Scaling is the DPI over a 96 DPI baseline: 144 DPI gives 1.5, so the shell becomes
		// 900x690.
		double screenScaling =(100 * screenDPI / 96.0) / 100.0;
		
		if(GlobalData.DEBUG_MODE) System.out.println(">screenScaling: "+screenScaling);
		// At 1.75 or above, for example at 168 DPI, the shell instead fills the whole monitor from
		// the origin.
		if (screenScaling < 1.75) {
			// not retina display
			this.setSize((int) (600 * screenScaling), (int) (460 * screenScaling));
		} else {
			// for HiDPI / Retina Display
			this.setLocation(0,0);
			this.setSize(screenSize.width, screenSize.height);  // end HighDPI Screen  
			
		}//end if

		
		// The composites and the embedded AWT frame are laid out again because the size changed
		// after createContents built them.
		logoTOP.layout(true);
		labelCell.layout(true);
		mainContent.layout(true);

		center.validate();
		center.revalidate();
		center.repaint(); 
		 
		center.setVisible(true);	

        open();
		layout();
		
		this.setMaximized(true);
		
		//Maximize , waits and cancel maximize to get location position x and y for center at screen
		 Thread t = new Thread(new Runnable() { public void run(){
						try {
			                Thread.sleep(200);
			            } catch (Exception err) {
			                err.printStackTrace();
			            }
						
						// The background thread may not touch SWT widgets, so the restore and
						// re-centering are queued with asyncExec and run when the loop below
						// dispatches them.
						Display.getDefault().asyncExec(new Runnable() {
				            @Override
				            public void run() {
				            	LoginShell.this.setMaximized(false);
				            	LoginShell.this.setLocation((screenSize.width - LoginShell.this.getBounds().width) / 2, (screenSize.height - LoginShell.this.getBounds().height) / 2);
				            }
						});
	}
	});
		 
		 // The thread is started before the event loop, so the queued restore runs roughly 200 ms
		 // after the shell is maximized.
		 t.start();	
        
		// readAndDispatch returns false when no event is waiting, and sleep then blocks until one
		// arrives, so the loop does not spin.
		while (!isDisposed()) {
			
			if (!Display.getDefault().readAndDispatch()) {
				Display.getDefault().sleep();
			}
		} 
		
		Display.getDefault().dispose();
		
	}

	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {

		// The window title shows the program version from GlobalData.
		setText("EPT LAB Login [V "+GlobalData.PROGRAME_VERSION+"]");

		logoTOP = new Composite(this, SWT.NONE);
		logoTOP.setLayoutData(BorderLayout.CENTER);
		logoTOP.setLayout(new BorderLayout(5, 5));
		logoTOP.setBackground(ColorTheme.WHITE_SWT);


		labelCell = new Composite(logoTOP, SWT.NONE);
		labelCell.setLayoutData(BorderLayout.NORTH);
		labelCell.setLayout(new GridLayout());
		labelCell.setBackground(ColorTheme.WHITE_SWT);

		Label label = new Label(labelCell, SWT.NONE);

		Image img = null;
		try (InputStream in = GlobalData.getResourceStream("logo-text.jpg")) {
			img = UIUtils.scaleImage(new Image(Display.getDefault(), in), 250,100);
		} catch (IOException e) {
			e.printStackTrace();
		}

		label.setImage(img);
		label.setBackground(ColorTheme.WHITE_SWT);
		label.setToolTipText("CLICK HERE !!! for more information");
		label.setCursor(new Cursor(Display.getDefault(), SWT.CURSOR_HAND));    
		label.addMouseListener(new MouseAdapter() {
		    @Override
		    public void mouseUp(MouseEvent event) {
		        super.mouseUp(event);
		   
		        // Only clicks whose source is a Label open the web page.
		        if (event.getSource() instanceof Label)
				UIUtils.openWebBrowserFromURL("http://www.codelab.example");
		    }
		});
		
		 
		// The cell centers the logo with a 250x150 hint, which leaves room around the image scaled
		// to 250x100 above.
		GridData gridData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		gridData.heightHint = 150;
		gridData.widthHint = 250;

		label.setLayoutData(gridData);
		
		// the frame is made on the AWT thread, and is there before it is added below
		try {
		EventQueue.invokeAndWait(new Runnable() {

			@Override
			public void run() {
         
				loginFrame = new LogInFrame(LoginShell.this);
			}

		});
		} catch (InterruptedException | InvocationTargetException e) {
			e.printStackTrace();
		}

		// SWT.EMBEDDED is required for SWT_AWT.new_Frame to host an AWT frame in this composite.
		mainContent = new Composite(logoTOP, SWT.EMBEDDED);
		mainContent.setLayoutData(BorderLayout.CENTER);
		mainContent.setLayout(new BorderLayout(5, 5));

		center = SWT_AWT.new_Frame(mainContent);
		center.setLayout(new java.awt.BorderLayout());
		center.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSER);
		
		// The login panel goes in the North slot, so it keeps its preferred height at the top of
		// the embedded frame.
		center.add(loginFrame.getJFrame(), "North");

		layout();
	
	}

}
