/*
 * Builds the main window shown after login and blocks in its SWT event loop until the window
 * closes. A top strip and a horizontal sash sit in the shell. The sash places an embedded AWT
 * frame holding MainForm's left pane beside a vertical sash, which stacks an NTBrowser over a
 * lower pane filled by MainForm. The instance registers itself in GlobalData.xMainSWT, which
 * exposes browser and getShell to other code. Closing the window clears global resources and
 * threads, then exits the process.
 */
package drasatra;

import common.ColorTheme;
import common.GlobalData;

import java.awt.Frame;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

import swing2swt.layout.BorderLayout;

import view.MainForm;
import view.UIUtils;

public class MainSWTFrame {

	public NTBrowser browser;

	private MainForm panelMain;
	
	private Shell shell; 
	
	 /**
	 * Create the application window. 
	 */
	public MainSWTFrame() {

		// The instance is registered before the user check, so GlobalData.xMainSWT is set even on
		// the exit path.
		GlobalData.xMainSWT = this;

		Display display = Display.getDefault();   
		  
		System.out.println("Main Frame ...");

		// With no user data the process exits before any shell is built; the title below reads the
		// username from this object.
		if(GlobalData.xUserData == null) {	
			System.exit(0);
			return;
		}
		shell = new Shell(display, SWT.SHELL_TRIM | SWT.SYSTEM_MODAL);
		shell.setLayout(new GridLayout(1, false));

		shell.setText("EPT LAB 01 ["+GlobalData.xUserData.Username+"|"+GlobalData.currentCourse+"| v. "+GlobalData.PROGRAME_VERSION+"]");

		shell.setLayout(new BorderLayout(0, 0));

		Image icon = null;
		try {
			icon = new Image(display, GlobalData.getResourceStream("logo-gi.gif"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
		shell.setImage(icon);
		shell.setMinimumSize(400, 400);


		final Composite XtopComposite = new Composite(shell, SWT.NONE);
		XtopComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN)); 
		XtopComposite.setLayoutData(BorderLayout.NORTH);
		XtopComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		 
 
		final Composite mainComposite = new Composite(shell, SWT.NONE);
		mainComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_RED));   
		mainComposite.setLayoutData(BorderLayout.CENTER);
		mainComposite.setLayout(new FillLayout(SWT.HORIZONTAL)); 
		
		SashForm sashFormMain = new SashForm(mainComposite, SWT.NONE);
		
		// SPLIT LEFT PANEL - FOR FILE TREE, FILE TREE SCROLL AND CLIENT LOGs 
		final Composite XleftComposite = new Composite(sashFormMain, SWT.EMBEDDED);
		// The left composite uses SWT.EMBEDDED because SWT_AWT.new_Frame later hosts the Swing
		// left pane in it.
		XleftComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION));
			      
		//
		// SPLIT MAIN PANEL CONTENT - FOR ASS, EXPLANATION AND CASES  
		//
		 final Composite rightComposite = new Composite(sashFormMain, SWT.NONE);
		 rightComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_YELLOW)); 
		 rightComposite.setLayout(new FillLayout(SWT.HORIZONTAL)); 
				 
				// SplitForm             
			  final SashForm sashFormRight= new SashForm(rightComposite, SWT.VERTICAL);  
			  FormData formData= new FormData();  
			    formData.top= new FormAttachment(30, 0);  
			    formData.left= new FormAttachment(0, 0);  
			    formData.right= new FormAttachment(100, 0);  
			    formData.height= 100;  
			    sashFormRight.setLayoutData(formData);  
			    sashFormRight.setBackground(ColorTheme.DEFAULT_DARK2_SWT);
			 
		//
		// SPLIT CONTENT PANEL AND DOWN PANEL 
		//
		final Composite XcontentComposite = new Composite(sashFormRight, SWT.NONE);
		XcontentComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_CYAN));
		XcontentComposite.setLayout(new FillLayout(SWT.HORIZONTAL)); 
		browser = new NTBrowser(XcontentComposite, SWT.NONE);
		      
		final Composite XdownComposite = new Composite(sashFormRight, SWT.SINGLE);
		XdownComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_MAGENTA));
		XdownComposite.setLayout(new FillLayout(SWT.HORIZONTAL));

		 // Equal weights split the right side in half between the browser and the lower pane.
		 sashFormRight.setWeights(new int[] {400, 400});	 
		 // The left pane gets 133 of 447 parts, about 30 percent, or roughly 300 pixels of the
		 // 1000-pixel shell width.
		 sashFormMain.setWeights(new int[] {133,314});	 
		// END SPLIT MAIN PANEL CONTENT - FOR ASS, EXPLANATION AND CASES
		 
		
		Frame left = SWT_AWT.new_Frame(XleftComposite);
		
		// MainForm is a shared instance; its top and lower panes are built here on the SWT thread.
		panelMain = MainForm.getInstance();
		panelMain.initTopPane(XtopComposite); 
		 
		// AWT components are changed on the Swing event thread, so the left pane is added
		// asynchronously and may appear after the shell opens.
		SwingUtilities.invokeLater( () -> {
          	left.setLayout(new java.awt.BorderLayout());
       		left.setBackground(ColorTheme.DEFAULT_DARK);
               
            left.add(panelMain.getLeftPane(), "Center"); 
		 });

		
		panelMain.initDownPane(XdownComposite);
		
		shell.setSize(1000,700);
		shell.open();
		shell.addListener(SWT.Close, new Listener() {

			@Override
			public void handleEvent(Event event) {
				
				System.out.println("On close main form");
				
				GlobalData.clearResourceAndThread();
				
				// The one-second pause gives the cleanup time before System.exit ends the JVM.
				UIUtils.sleep(1000); //wait a second to clear resourse 
                
			    System.exit(0); 
			    
			}

		});


		// The constructor does not return until SWTMainLoop ends.
		SWTMainLoop(shell);

	}

			
	public void SWTMainLoop(Shell m_shell) {

		try {

			while (!m_shell.isDisposed()) {
				if (!Display.getDefault().readAndDispatch()) {
					Display.getDefault().sleep();
				}
			}

			// The browser is disposed before the Display it belongs to.
			if (browser != null && !browser.isDisposed()) browser.dispose();

			Display.getDefault().dispose();

		} catch (Exception err) {
			// Errors in the loop are printed, and the method then returns normally.
			System.err.println("ERROR ON MAIN UI LOOP " + err.getMessage());
			err.printStackTrace();

		}

	}

	public Shell getShell() {
		return this.shell;
	}

}
