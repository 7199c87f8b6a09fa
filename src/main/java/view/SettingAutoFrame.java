/*
 * Builds a four-step panel that finds an executable for one tool type under a chosen directory,
 * lets the user test it, and hands the chosen path back to the settings window. The constructor
 * lays out the widgets and sizes the parent shell, then initButton wires one listener per button.
 * The listeners copy widget text into the directory, filename and path fields, and the private
 * helpers read those fields rather than taking parameters, so each listener must set them before
 * calling a helper. Search runs an OS file-search command and fills the combo with its output, and
 * Select passes the combo text to GlobalData.xSettingFrame and closes the shell.
 */
package view;

import common.GlobalData;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import swing2swt.layout.BorderLayout;
import view.SettingFrame.ButtonType;

public class SettingAutoFrame extends Composite {
	private JPanel frame;
	
	private Text directoryTextField;
	private Text filenameTextField;
	private Combo pathCombo;
	private Button browseButton;
	private Button searchButton;
	private Button testButton;
	private Button selectButton;
	
	/**
	 * Tool kind chosen by the caller; it picks both the default filename in step 2 and the flag
	 * used when testing a found path.
	 */
	ButtonType type = null;
	/**
	 * Shared state written by the listeners and read by searchPathOfFileInDirectory and
	 * testCompilerVersion; directory is also written by the Browse chooser from the Swing thread.
	 */
	private String directory;
	private String filename;
	private String path;

	private Composite contentPane;
	private Composite XparentComposite;
	/**
	 * Parent shell, resized at the end of initialize and closed by Select; message boxes are shown
	 * only while it is non-null.
	 */
	private Shell XparentShell;
	  
	/**
	 * Builds every widget at once, so type must be non-null here because the default-filename
	 * chain calls type.equals.
	 */
	public SettingAutoFrame(Composite parentComposite, Shell parentShell, ButtonType type) {		
		super(parentComposite, SWT.NONE);
		setLayoutData(new BorderLayout(0, 0));
		XparentComposite = parentComposite;
		XparentShell = parentShell;
		this.type = type;
		initialize();
	}

	private void initialize() {
		// Fills the parent composite's current size; the shell itself is packed and resized later
		// in this method.
		setBounds(0, 0, XparentComposite.getSize().x, XparentComposite.getSize().y);		
		contentPane = this;
		redraw();
		// Vertical, non-wrapping rows: each numbered step is a label followed by a horizontal row
		// composite holding its controls.
		RowLayout layout = new RowLayout();
		layout.wrap = false;
		layout.type = SWT.VERTICAL;
		contentPane.setLayout(layout);
		// One RowData instance is shared by both text fields, so changing it resizes both; the
		// combo gets its own narrower width so it fits in a row with the Test button.
		RowData textFieldRowData = new RowData();
		textFieldRowData.height = 18;
		textFieldRowData.width = 400;		
		RowData comboRowData = new RowData();
		comboRowData.height = 18;
		comboRowData.width = 361;
		
		Label directoryLabel = new Label(contentPane, SWT.NONE);
		directoryLabel.setText("1. Please enter the directory that you want to search or click Browse button:");
		Composite dComposite = new Composite(contentPane, SWT.NONE);		
		dComposite.setLayoutData(new RowData());
		RowLayout dRowLayout = new RowLayout(SWT.HORIZONTAL);
		dComposite.setLayout(dRowLayout);		
		directoryTextField = new Text(dComposite, SWT.BORDER);		
		directoryTextField.setLayoutData(textFieldRowData);
		directoryTextField.setText("C:\\");
		browseButton = new Button(dComposite, SWT.PUSH);
		browseButton.setText("Browse");
		
		Label filenameLabel = new Label(contentPane, SWT.NONE);
		filenameLabel.setText("2. Enter filename or use default name, then click Search button and wait until search finish:");
		Composite sComposite = new Composite(contentPane, SWT.NONE);		
		sComposite.setLayoutData(new RowData());
		RowLayout sRowLayout = new RowLayout(SWT.HORIZONTAL);
		sComposite.setLayout(sRowLayout);
		filenameTextField = new Text(sComposite, SWT.BORDER);		
		filenameTextField.setLayoutData(textFieldRowData);	
		// A type matching none of these branches leaves the field empty, and Search then refuses
		// to run until a name is typed.
		if(type.equals(ButtonType.python)) {
			filenameTextField.setText("python.exe");
		} else if(type.equals(ButtonType.javac)){
			filenameTextField.setText("javac.exe");
		}  else if(type.equals(ButtonType.java)){
			filenameTextField.setText("java.exe");
		}
		else if(type.equals(ButtonType.cpre)){
			filenameTextField.setText("vcvars64.bat");
		}
		else if(type.equals(ButtonType.c)){
			filenameTextField.setText("gcc.exe g++.exe");
		}
		else if(type.equals(ButtonType.csc)){
			filenameTextField.setText("csc.exe");
		}
		else if(type.equals(ButtonType.vbc)){
			filenameTextField.setText("vbc.exe");
		}
		else if(type.equals(ButtonType.php)){
			filenameTextField.setText("php.exe");
		}
		else if(type.equals(ButtonType.js)){
			filenameTextField.setText("node.exe");
		}
		searchButton = new Button(sComposite, SWT.PUSH);
		searchButton.setText("Search");
		
		Label pathLabel = new Label(contentPane, SWT.NONE);
		pathLabel.setText("3. Select the path that you want to use:");
		Composite pComposite = new Composite(contentPane, SWT.NONE);
		pComposite.setLayoutData(new RowData());
		RowLayout pRowLayout = new RowLayout(SWT.HORIZONTAL);
		pComposite.setLayout(pRowLayout);
		// Read-only, so the path can only come from search results.
		pathCombo = new Combo(pComposite, SWT.READ_ONLY);
		pathCombo.setLayoutData(comboRowData);
		testButton = new Button(pComposite, SWT.PUSH);
		testButton.setText("Test version");
		
		Label selectLabel = new Label(contentPane, SWT.NONE);
		selectLabel.setText("4. Click Select button:");
		Composite seComposite = new Composite(contentPane, SWT.NONE);
		seComposite.setLayoutData(new RowData());
		RowLayout seRowLayout = new RowLayout(SWT.HORIZONTAL);
		seComposite.setLayout(seRowLayout);
		selectButton = new Button(seComposite, SWT.PUSH);
		selectButton.setText("Select");
		
		// Pack first, then override the size: height scales with screen DPI relative to 96, so at
		// 144 DPI the scale is 1.5 and the shell becomes 550 by 375, while width stays 550.
		XparentShell.pack();
		
		int screenDPI = Toolkit.getDefaultToolkit().getScreenResolution();
		double screenScaling = 100*screenDPI/96.0;
		double scale = screenScaling/100.0;
		XparentShell.setSize(550, (int) (250*scale));
		
		// Listeners are added only after every button exists, since initButton dereferences all
		// four.
		initButton();
		setVisible(true);
	}
	
	private void initButton(){
		browseButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				// JFileChooser is a Swing component, so it is built and shown on the Swing event
				// thread rather than the SWT thread that delivered the click.
				SwingUtilities.invokeLater(new Runnable()
			    {
			        public void run()
			        {
			        	if(XparentShell != null) {
			        		JFileChooser fc = new JFileChooser();
		        	        fc.setDialogTitle("Select folder");
		        	        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		        	        fc.setAcceptAllFileFilterUsed(false);
		        	
		        	        int returnVal = fc.showOpenDialog(null);
		        	        if (returnVal == JFileChooser.APPROVE_OPTION){
		        	            directory = fc.getSelectedFile().getAbsolutePath();
		        	            
		        	            // SWT widgets may only be touched on the SWT UI thread, so the
		        	            // chosen directory is written back through the display's queue;
		        	            // cancelling the dialog leaves the field as it was.
		        	            Display.getDefault().asyncExec(new Runnable() {
		                            public void run() {
		                            	directoryTextField.setText(directory);
		                            	System.out.println(">Choose directory: "+directory);		
		                            }
		                        });
		        	        }
			        	}
			        }
			    });
			}
		});
		searchButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				// Values are trimmed before the empty checks, so a field holding only spaces
				// counts as empty.
				directory = directoryTextField.getText().trim();
				filename = filenameTextField.getText().trim();
				if(directory==null || directory.isEmpty()) {
					if(XparentShell != null) {
						MessageBox m = new MessageBox(getShell(), SWT.OK|SWT.ICON_INFORMATION);
			            m.setText("Warning");
			            m.setMessage("Please enter the directory that you want to search or click Browse button to choose.");
			            m.open();
			        }
					return;
				} 
				if(filename==null || filename.isEmpty()) {
					if(XparentShell != null) {
						MessageBox m = new MessageBox(getShell(), SWT.OK|SWT.ICON_INFORMATION);
			            m.setText("Warning");
			            m.setMessage("Please enter filename that you want to search.");
			            m.open();	
					}
					return;
				}
				
				System.out.println(">Search path in directory: "+directory);
				// The search runs synchronously on the UI thread, so the window does not respond
				// until the external command ends; any failure, including a command that cannot
				// start, is printed and reported in an error box.
				try {
					searchPathOfFileInDirectory();
	            } catch (Exception e2) {
	            	e2.printStackTrace();
	            	if(XparentShell != null) {
	            		MessageBox m = new MessageBox(getShell(), SWT.OK|SWT.ICON_ERROR);
	            		m.setText("Error");
	            		m.setMessage("The search failed: " + e2.getMessage());
	            		m.open();
	            	}
	            }
			}
		});
		testButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				// Test and Select both read the combo text, so they work only after a search has
				// filled it and an entry is chosen.
				path = pathCombo.getText();
				if(path==null || path.isEmpty()) {
					if(XparentShell != null) {
						MessageBox m = new MessageBox(getShell(), SWT.OK|SWT.ICON_INFORMATION);
			            m.setText("Warning");
			            m.setMessage("Please select the path that you want to test.");
			            m.open();	
					}
					return;
				}
				System.out.println(">Test path: "+path);
				try {
					// Failures here reach only the console; no message box is shown.
					testCompilerVersion();
	            } catch (Exception e1) {
	            	e1.printStackTrace();
	            }
			}
		});
		selectButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				path = pathCombo.getText();
				if(path==null || path.isEmpty()) {
					if(XparentShell != null) {
						MessageBox m = new MessageBox(getShell(), SWT.OK|SWT.ICON_INFORMATION);
			            m.setText("Warning");
			            m.setMessage("Please select the path that you want to use.");
			            m.open();
					}
					return;
				}
				System.out.println(">Select path: "+path);
				// Hands the path to the settings window before closing this shell, which disposes
				// this panel with it.
				GlobalData.xSettingFrame.setCommandFromAutoSearchPath(path);
				XparentShell.close();
			}
		});
	}

	/**
	 * Picks the command by os.name: Windows uses where /R to search the directory tree
	 * recursively, macOS uses find -name, and other systems use find -iname, which matches
	 * case-insensitively. Each output line becomes one combo item; for example, two matching files
	 * give two items and the message 2 founds.
	 */
	private void searchPathOfFileInDirectory() throws Exception {
		String[] command;
		String os = System.getProperty("os.name");
		if(isWindows(os)) {
			command = new String[] {"where", "/R", directory, filename};
		} else if(isMac(os)){
			command = new String[] {"find", directory, "-name", filename};
		} else {
			command = new String[] {"find", directory, "-iname", filename};
		}
		System.out.println(">"+String.join(" ", command));
		// errors go straight to the console, so a full error pipe cannot stop the search
		Process pro = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		List<String> items = new ArrayList<String>();
		String line = null;
		// Standard output is read to end of stream before anything is shown, so the combo is
		// filled only once the command has finished writing.
		BufferedReader in = new BufferedReader(new InputStreamReader(pro.getInputStream()));
		while ((line = in.readLine()) != null) {
			items.add(line);
		}
		if(items!=null && items.size()>0) {
			if(XparentShell != null) {
				MessageBox m = new MessageBox(getShell(), SWT.OK|SWT.ICON_INFORMATION);
	            m.setText("Info");
	            m.setMessage(items.size()+" founds. Please select which path that you want to use.");
	            m.open();
			}
			// Replaces any items from an earlier search, and pack lets the panel resize to the new
			// contents; when nothing is found the old items stay.
			pathCombo.setItems(items.toArray(new String[0]));
	        pack();
		} else {
			if(XparentShell != null) {
				MessageBox m = new MessageBox(getShell(), SWT.OK|SWT.ICON_INFORMATION);
	            m.setText("Info");
	            m.setMessage("File not found.");
	            m.open();
			}
		}
		// Because standard error was redirected to the console, this stream is already at its end
		// and prints nothing; waitFor then collects the exit without checking its value.
		printLines(">stderr:", pro.getErrorStream());
		pro.waitFor();
	}
	
	private void printLines(String name, InputStream ins) throws Exception {
		String line = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(ins));
		while ((line = in.readLine()) != null) {
			System.out.println(name + " " + line);
		}
	}
	
	/**
	 * Builds the quoted executable path plus a version flag per type; types whose command is only
	 * the quoted path run the program bare. The program is launched in a new window so its output
	 * can be read there, and this method does not wait for it.
	 */
	private void testCompilerVersion() throws Exception {
		String command = "";
		if(type.equals(ButtonType.python)) {
			command = "\""+path+"\" --version";
		} else if(type.equals(ButtonType.javac)){
			command = "\""+path+"\" -version";
		}  else if(type.equals(ButtonType.java)){
			command = "\""+path+"\" -version";
		}
		else if(type.equals(ButtonType.cpre)){
			command = "\""+path+"\"";
		}
		else if(type.equals(ButtonType.c)){
			command = "\""+path+"\" --version";
		}
		else if(type.equals(ButtonType.csc)){
			command = "\""+path+"\"";
		}
		else if(type.equals(ButtonType.vbc)){
			command = "\""+path+"\"";
		}
		else if(type.equals(ButtonType.php)){
			command = "\""+path+"\" --version";
		}
		else if(type.equals(ButtonType.js)){
			command = "\""+path+"\" --version";
		}
		String os = System.getProperty("os.name");
		if(isWindows(os)) {
			// cmd /c start opens a separate console, and /K keeps that console open after the
			// command runs.
			Runtime.getRuntime().exec("cmd /c start cmd.exe /K "+command);
		} else if(isMac(os)){
			// Strips the quoted path from the front: for path /usr/bin/php of 12 characters, the
			// command begins with 14 characters of quoted path and then --version, so
			// substring(14) trims to --version. An empty remainder means open is called without
			// --args.
			String flag = command.substring(path.length() + 2).trim(); // what follows the quoted path
			Runtime.getRuntime().exec(flag.isEmpty() ? new String[] {"/usr/bin/open", "-a", path}
					: new String[] {"/usr/bin/open", "-a", path, "--args", flag});
		} else {
			// Quotes are removed because exec splits this string on whitespace into arguments;
			// -hold keeps the terminal window open after the program exits.
			Runtime.getRuntime().exec("/usr/bin/x-terminal-emulator -hold -e "+command.replace("\"", ""));
		}	
	}

	public JPanel getJFrame() {
		return this.frame;
	}

	/**
	 * Matches win anywhere in the trimmed, lowercased os.name, so Windows 10 matches.
	 */
	private boolean isWindows(String os) {
		if(os.trim().toLowerCase().indexOf("win") >= 0)
		  return true;
		else {
		  return false;
		}
	}

	/**
	 * Same test for mac; both callers check isWindows first.
	 */
	private boolean isMac(String os) {
		if(os.trim().toLowerCase().indexOf("mac") >= 0)
		  return true;
		else {
		  return false;
		}
	}

	/**
	 * Matches nix, nux or aix in the trimmed, lowercased name, so Linux matches.
	 */
	private boolean isUnix(String os) {
		if(os.trim().toLowerCase().indexOf("nix") >= 0 
			|| os.trim().toLowerCase().indexOf("nux") >= 0
			|| os.trim().toLowerCase().indexOf("aix") >= 0 )
		  return true;
		else {
		  return false;
		}
	}

	/**
	 * Looks for sunos in os as given, with no trimming or case change.
	 */
	private boolean isSolaris(String os) {
		if(os.indexOf("sunos") >= 0)
		  return true;
		else {
		  return false;
		}
	}	
}
