/*
 * Builds the settings panel in which the user sets the command or path for each supported
 * language, plus compile arguments, run arguments and a mute option, and stores them through
 * UserPathModel. The constructor records its parents and registers itself in
 * GlobalData.xSettingFrame, then initialize reads every stored value and builds one labelled row
 * per setting. Each Auto button records its ButtonType in lastClickAutoButtonType and opens a
 * SettingAutoDialog; setCommandFromAutoSearchPath later writes a path into the field chosen by
 * that recorded type. OK saves every field, updates GlobalData.isMuteSound, and on Windows also
 * writes RText tool files and batch scripts before it closes the parent shell.
 */
package view;

import common.GlobalData;

import drasatra.SettingAutoDialog;

import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JPanel;

import model.UserPathModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import swing2swt.layout.BorderLayout;

/**
 * SWT composite that fills its parent and stacks one row per setting; its state lives in the
 * widgets and in UserPathModel, not in separate fields.
 */
public class SettingFrame extends Composite {

	private JPanel frame;
	private Text pycmd_textField;
	private Text javacmd_textField;
	private Text javaccmd_textField;
	private Text cprecmd_textField;
	private Text ccmd_textField;
	private Text cscmd_textField;
	private Text vbcmd_textField;
	private Text phpcmd_textField;
	private Text jscmd_textField;
	private Text compilearg_textField;
	private Text runarg_textField;
	private Button mutesound_checkBox;

	private Button pycmdButton;
	private Button jcmdButton;
	private Button jccmdButton;
	private Button cprecmdButton;
	private Button ccmdButton;
	private Button cscmdButton;
	private Button vbcmdButton;
	private Button phpcmdButton;
	private Button jscmdButton;
	/**
	 * Written by onAutoButtonClick and read by setCommandFromAutoSearchPath, so a path that
	 * arrives later goes to the row whose Auto button was clicked last. It stays null until the
	 * first Auto click.
	 */
	ButtonType lastClickAutoButtonType;

	private UserPathModel userPathModel;
	private Composite contentPane;
	/**
	 * Used only in initialize, to size this panel to the parent's current size.
	 */
	private Composite XparentComposite;
	/**
	 * Packed and resized in initialize, used as the owner of each SettingAutoDialog, and closed
	 * after OK saves the values.
	 */
	private Shell XparentShell;

	/**
	 * One constant per Auto button. The constant is passed to SettingAutoDialog and picks the text
	 * field in setCommandFromAutoSearchPath.
	 */
	public enum ButtonType {
		python, javac, java, c, cpre, csc, vbc, php, js
	}

	/**
	 * The parents must be stored before initialize runs, because initialize reads
	 * XparentComposite's size and packs and resizes XparentShell.
	 */
	public SettingFrame(Composite parentComposite, Shell parentShell) {
		super(parentComposite, SWT.NONE);
		setLayoutData(new BorderLayout(0, 0));
		XparentComposite = parentComposite;
		XparentShell = parentShell;
		GlobalData.xSettingFrame = this;
		initialize();
	}

	private void initialize() {
		// Every stored value is read before any widget exists. A null result means nothing is
		// stored, and that field is simply left empty.
		userPathModel = new UserPathModel(0);
		String pycmd_db = userPathModel.select_pycmd();
		String javacmd_db = userPathModel.select_javacmd();
		String javaccmd_db = userPathModel.select_javaccmd();
		String cprecmd_db = userPathModel.select_cprecmd();
		String ccmd_db = userPathModel.select_ccmd();
		String cscmd_db = userPathModel.select_cscmd();
		String vbcmd_db = userPathModel.select_vbcmd();
		String phpcmd_db = userPathModel.select_phpcmd();
		String jscmd_db = userPathModel.select_jscmd();
		String compilearg_db = userPathModel.select_compilearg();
		String runarg_db = userPathModel.select_runarg();
		String mutesound_db = userPathModel.select_mutesound();

		// Takes the parent's size at construction time. A later resize of the parent does not
		// update these bounds.
		setBounds(0, 0, XparentComposite.getSize().x, XparentComposite.getSize().y);
		contentPane = this;
		redraw();

		// A vertical RowLayout with wrap off keeps every label and row in a single column, top to
		// bottom, in the order the widgets are created below.
		RowLayout layout = new RowLayout();
		layout.wrap = false;
		layout.type = SWT.VERTICAL;
		contentPane.setLayout(layout);

		Label pyLabel = new Label(contentPane, SWT.NONE);
		pyLabel.setText("Python Run Command (ex. python3):");

		// A single RowData instance is shared by all nine command fields. The 690 width leaves
		// room for the Auto button on the same row.
		RowData textFieldRowData = new RowData();
		textFieldRowData.height = 18;
		textFieldRowData.width = 690;

		// The argument fields have no Auto button, so they get the wider 730 width.
		RowData argTextFieldRowData = new RowData();
		argTextFieldRowData.height = 18;
		argTextFieldRowData.width = 730;

		// Each command row is its own horizontal composite, so the text field and its Auto button
		// sit side by side inside the vertical column.
		Composite pyComposite = new Composite(contentPane, SWT.NONE);
		pyComposite.setLayoutData(new RowData());
		pyComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		pycmd_textField = new Text(pyComposite, SWT.BORDER);
		pycmd_textField.setLayoutData(textFieldRowData);
		if (pycmd_db != null) {
			pycmd_textField.setText(pycmd_db);
		}

		pycmdButton = new Button(pyComposite, SWT.PUSH);
		pycmdButton.setText("Auto");

		Label javacLabel = new Label(contentPane, SWT.NONE);
		javacLabel.setText("Java Compiler Command (ex. C:\\Program Files\\OpenJDK\\jdk-12.0.1\\bin\\javac.exe):");

		Composite jcComposite = new Composite(contentPane, SWT.NONE);
		jcComposite.setLayoutData(new RowData());
		jcComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		// Here the javac row comes before the java row, and the fields are named so that
		// ButtonType.javac maps to javaccmd_textField and ButtonType.java maps to
		// javacmd_textField.
		javaccmd_textField = new Text(jcComposite, SWT.BORDER);
		javaccmd_textField.setLayoutData(textFieldRowData);
		if (javaccmd_db != null) {
			javaccmd_textField.setText(javaccmd_db);
		}

		jccmdButton = new Button(jcComposite, SWT.PUSH);
		jccmdButton.setText("Auto");

		Label javaLabel = new Label(contentPane, SWT.NONE);
		javaLabel.setText("Java Run Command (ex. C:\\Program Files\\OpenJDK\\jdk-12.0.1\\bin\\java.exe):");

		Composite jComposite = new Composite(contentPane, SWT.NONE);
		jComposite.setLayoutData(new RowData());
		jComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		javacmd_textField = new Text(jComposite, SWT.BORDER);
		javacmd_textField.setLayoutData(textFieldRowData);
		if (javacmd_db != null) {
			javacmd_textField.setText(javacmd_db);
		}

		jcmdButton = new Button(jComposite, SWT.PUSH);
		jcmdButton.setText("Auto");

		Label cpreLabel = new Label(contentPane, SWT.NONE);
		cpreLabel.setText(
				"C/C++ Precompile Command (ex. C:\\Program Files (x86)\\Microsoft Visual Studio\\...\\VC\\Auxiliary\\Build\\vcvars64.bat):");

		Composite cpreComposite = new Composite(contentPane, SWT.NONE);
		cpreComposite.setLayoutData(new RowData());
		cpreComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		// The precompile command only takes effect together with the C/C++ compiler command;
		// saveRTextConfig writes the precompile script only when both fields are non-empty.
		cprecmd_textField = new Text(cpreComposite, SWT.BORDER);
		cprecmd_textField.setLayoutData(textFieldRowData);
		if (cprecmd_db != null) {
			cprecmd_textField.setText(cprecmd_db);
		}

		cprecmdButton = new Button(cpreComposite, SWT.PUSH);
		cprecmdButton.setText("Auto");

		Label cLabel = new Label(contentPane, SWT.NONE);
		cLabel.setText("C/C++ Compiler Command (ex. C:\\Program Files\\CodeBlocks\\MinGW\\bin\\gcc.exe):");

		Composite cComposite = new Composite(contentPane, SWT.NONE);
		cComposite.setLayoutData(new RowData());
		cComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		ccmd_textField = new Text(cComposite, SWT.BORDER);
		ccmd_textField.setLayoutData(textFieldRowData);
		if (ccmd_db != null) {
			ccmd_textField.setText(ccmd_db);
		}

		ccmdButton = new Button(cComposite, SWT.PUSH);
		ccmdButton.setText("Auto");

		Label csLabel = new Label(contentPane, SWT.NONE);
		csLabel.setText("C# Compiler Command (ex. C:\\WINDOWS\\Microsoft.NET\\Framework\\v4.0.3\\csc.exe):");

		Composite csComposite = new Composite(contentPane, SWT.NONE);
		csComposite.setLayoutData(new RowData());
		csComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		cscmd_textField = new Text(csComposite, SWT.BORDER);
		cscmd_textField.setLayoutData(textFieldRowData);
		if (cscmd_db != null) {
			cscmd_textField.setText(cscmd_db);
		}

		cscmdButton = new Button(csComposite, SWT.PUSH);
		cscmdButton.setText("Auto");

		Label vbLabel = new Label(contentPane, SWT.NONE);
		vbLabel.setText("VB.NET Compiler Command (ex. C:\\WINDOWS\\Microsoft.NET\\Framework\\v4.0.3\\vbc.exe):");

		Composite vbComposite = new Composite(contentPane, SWT.NONE);
		vbComposite.setLayoutData(new RowData());
		vbComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		vbcmd_textField = new Text(vbComposite, SWT.BORDER);
		vbcmd_textField.setLayoutData(textFieldRowData);
		if (vbcmd_db != null) {
			vbcmd_textField.setText(vbcmd_db);
		}

		vbcmdButton = new Button(vbComposite, SWT.PUSH);
		vbcmdButton.setText("Auto");

		Label phpLabel = new Label(contentPane, SWT.NONE);
		phpLabel.setText("PHP Compiler Command (ex. C:\\php-8.0.7\\php.exe):");

		Composite phpComposite = new Composite(contentPane, SWT.NONE);
		phpComposite.setLayoutData(new RowData());
		phpComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		phpcmd_textField = new Text(phpComposite, SWT.BORDER);
		phpcmd_textField.setLayoutData(textFieldRowData);
		if (phpcmd_db != null) {
			phpcmd_textField.setText(phpcmd_db);
		}

		phpcmdButton = new Button(phpComposite, SWT.PUSH);
		phpcmdButton.setText("Auto");

		Label jsLabel = new Label(contentPane, SWT.NONE);
		jsLabel.setText("JavaScript Compiler Command (ex. C:\\Program Files\\nodejs\\node.exe):");

		Composite jsComposite = new Composite(contentPane, SWT.NONE);
		jsComposite.setLayoutData(new RowData());
		jsComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		jscmd_textField = new Text(jsComposite, SWT.BORDER);
		jscmd_textField.setLayoutData(textFieldRowData);
		if (jscmd_db != null) {
			jscmd_textField.setText(jscmd_db);
		}

		jscmdButton = new Button(jsComposite, SWT.PUSH);
		jscmdButton.setText("Auto");

		Label compileargLabel = new Label(contentPane, SWT.NONE);
		compileargLabel.setText("Compile Arguments (ex. -a 123):");

		Composite cargComposite = new Composite(contentPane, SWT.NONE);
		cargComposite.setLayoutData(new RowData());
		cargComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		compilearg_textField = new Text(cargComposite, SWT.BORDER);
		compilearg_textField.setLayoutData(argTextFieldRowData);
		// The argument rows have no Auto button and no ButtonType, so setCommandFromAutoSearchPath
		// never writes into them.
		if (compilearg_db != null)
			compilearg_textField.setText(compilearg_db);

		Label runargLabel = new Label(contentPane, SWT.NONE);
		runargLabel.setText("Run Arguments (ex. -a 123):");

		Composite argComposite = new Composite(contentPane, SWT.NONE);
		argComposite.setLayoutData(new RowData());
		argComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		runarg_textField = new Text(argComposite, SWT.BORDER);
		runarg_textField.setLayoutData(argTextFieldRowData);
		if (runarg_db != null)
			runarg_textField.setText(runarg_db);

		Label mutesoundLabel = new Label(contentPane, SWT.NONE);
		mutesoundLabel.setText("Check Answer Sound Setting (Mute / Unmute):");

		Composite sComposite = new Composite(contentPane, SWT.NONE);
		sComposite.setLayoutData(new RowData());
		sComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		mutesound_checkBox = new Button(sComposite, SWT.CHECK);
		mutesound_checkBox.setText("Mute");
		// Mute is stored as the string "1" or "0". Any other stored value leaves the box
		// unchecked, and so does null, because an SWT check box starts unselected.
		if (mutesound_db != null) {
			if (mutesound_db.equals("1"))
				mutesound_checkBox.setSelection(true);
			else
				mutesound_checkBox.setSelection(false);
		}

		Button okButton = new Button(contentPane, SWT.BORDER);
		okButton.setText("OK");

		// pack sizes the shell to its content, but setSize right after overrides it with a fixed
		// width of 790 and a DPI-scaled height.
		XparentShell.pack();

		int screenDPI = Toolkit.getDefaultToolkit().getScreenResolution();
		// The scale is the DPI relative to 96. At 144 DPI it is (100*144/96)/100 = 1.5, so the
		// height becomes (int)(655*1.5) = 982. At 96 DPI it stays at 655.
		double screenScaling = ((100 * screenDPI) / 96.0) / 100.0;
		XparentShell.setSize(790, (int) (655 * screenScaling));

		// Only widgetSelected acts. widgetDefaultSelected is left empty, as in every listener in
		// this class.
		okButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				onOKbuttonClick();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		// Auto listeners are attached only after every button has been created, because
		// initAutoButton uses the button fields directly.
		initAutoButton();
		setVisible(true);
	}

	/**
	 * Saves every field trimmed, empty strings included, so clearing a field stores an empty value
	 * rather than keeping the old one. syncExec runs the work on the UI thread; when OK calls this
	 * from its listener it is already on that thread, and the block runs at once.
	 */
	public void onOKbuttonClick() {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				userPathModel.insert_pycmd(pycmd_textField.getText().trim());
				userPathModel.insert_javacmd(javacmd_textField.getText().trim());
				userPathModel.insert_javaccmd(javaccmd_textField.getText().trim());
				userPathModel.insert_cprecmd(cprecmd_textField.getText().trim());
				userPathModel.insert_ccmd(ccmd_textField.getText().trim());
				userPathModel.insert_cscmd(cscmd_textField.getText().trim());
				userPathModel.insert_vbcmd(vbcmd_textField.getText().trim());
				userPathModel.insert_phpcmd(phpcmd_textField.getText().trim());
				userPathModel.insert_jscmd(jscmd_textField.getText().trim());
				userPathModel.insert_compilearg(compilearg_textField.getText().trim());
				userPathModel.insert_runarg(runarg_textField.getText().trim());

				// The OS counts as Windows when os.name contains "win" in any case. Only then are
				// the RText files written, because they use backslash paths and .bat scripts.
				boolean isWindow = false;
				String os = System.getProperty("os.name");
				if (os.trim().toLowerCase().indexOf("win") >= 0) {
					isWindow = true;
				}
				if (isWindow) {
					saveRTextConfig();
				}

				// The checkbox is stored as "1" or "0", the same encoding initialize reads back.
				// GlobalData.isMuteSound is set at the same time, so the running program sees the
				// new value without reading the store again.
				if (mutesound_checkBox.getSelection()) {
					userPathModel.insert_mutesound("1");
					GlobalData.isMuteSound = true;
				} else {
					userPathModel.insert_mutesound("0");
					GlobalData.isMuteSound = false;
				}

				// When there is no parent shell, the values are still saved, but no message is
				// shown and nothing is closed. MessageBox.open blocks until the user dismisses it,
				// so the shell closes only after the confirmation.
				if (XparentShell != null) {
					MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.OK);
					messageBox.setText("Command was saved.");
					messageBox.setMessage("Success");
					messageBox.open();

					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							XparentShell.close();
						}
					});
				}
			}
		});
	}

	/**
	 * Wires every Auto button to onAutoButtonClick with its own ButtonType. All nine follow the
	 * same pattern, so a new language needs a button field, an enum constant, a listener here and
	 * a branch in setCommandFromAutoSearchPath.
	 */
	private void initAutoButton() {
		pycmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				onAutoButtonClick(ButtonType.python);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		jccmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				onAutoButtonClick(ButtonType.javac);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		jcmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				onAutoButtonClick(ButtonType.java);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		cprecmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				onAutoButtonClick(ButtonType.cpre);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		ccmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				onAutoButtonClick(ButtonType.c);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		cscmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				onAutoButtonClick(ButtonType.csc);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		vbcmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				onAutoButtonClick(ButtonType.vbc);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		phpcmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				onAutoButtonClick(ButtonType.php);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		jscmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				onAutoButtonClick(ButtonType.js);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
	}

	/**
	 * The type is recorded before the dialog opens, so setCommandFromAutoSearchPath already knows
	 * the target field when a path comes back. asyncExec defers opening the dialog until this
	 * selection event has finished.
	 */
	private void onAutoButtonClick(ButtonType type) {
		lastClickAutoButtonType = type;
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				SettingAutoDialog settingAutoDialog = new SettingAutoDialog(XparentShell, SWT.CENTER, type);
				settingAutoDialog.open();
			}
		});
	}

	/**
	 * Any caller can pass a path. The write is queued with asyncExec, so it runs on the UI thread
	 * even if this is called from another thread. The field is chosen only by
	 * lastClickAutoButtonType; two Auto clicks in a row send the path to the second one's field.
	 */
	public void setCommandFromAutoSearchPath(String path) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// A type with no branch leaves every field unchanged. Each branch covers one enum
				// constant.
				if (lastClickAutoButtonType.equals(ButtonType.python)) {
					pycmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.javac)) {
					javaccmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.java)) {
					javacmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.cpre)) {
					cprecmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.c)) {
					ccmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.csc)) {
					cscmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.vbc)) {
					vbcmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.php)) {
					phpcmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.js)) {
					jscmd_textField.setText(path);
				}
			}
		});
	}

	private void saveRTextConfig() {
		String workspacePath = System.getProperty("user.home") + "\\.rtext\\workspaces";
		String rootSavePath = System.getProperty("user.home") + "\\.rtext\\tools\\";

		File directory = new File(rootSavePath);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		System.out.println(">Config RText tool at " + rootSavePath);
		System.out.println(">Please close RText and open it again for update configuration");

		// Each non-empty command produces its own files, and empty fields are skipped, so earlier
		// files for those languages are left on disk. Python, javac and java get only a .tool file
		// that runs the command directly on the source file.
		if (!pycmd_textField.getText().trim().isEmpty())
			saveRTextFile(workspacePath, "python", pycmd_textField.getText().trim(), rootSavePath);
		if (!javaccmd_textField.getText().trim().isEmpty())
			saveRTextFile(workspacePath, "javac", javaccmd_textField.getText().trim(), rootSavePath);
		if (!javacmd_textField.getText().trim().isEmpty())
			saveRTextFile(workspacePath, "java", javacmd_textField.getText().trim(), rootSavePath);
		// The precompile script needs both the precompile command and the compiler. When only the
		// compiler is set, only the plain c_cpp tool below is written; when both are set, both
		// tools are written.
		if (!cprecmd_textField.getText().trim().isEmpty() && !ccmd_textField.getText().trim().isEmpty())
			saveRTextFileCpre(workspacePath, cprecmd_textField.getText().trim(), ccmd_textField.getText().trim(),
					rootSavePath);
		if (!ccmd_textField.getText().trim().isEmpty())
			saveRTextFileWithRun(workspacePath, "c_cpp", ccmd_textField.getText().trim(), rootSavePath);
		if (!cscmd_textField.getText().trim().isEmpty())
			saveRTextFileWithRun(workspacePath, "csharp", cscmd_textField.getText().trim(), rootSavePath);
		if (!vbcmd_textField.getText().trim().isEmpty())
			saveRTextFileWithRun(workspacePath, "vb", vbcmd_textField.getText().trim(), rootSavePath);
		if (!phpcmd_textField.getText().trim().isEmpty())
			saveRTextFileWithRun(workspacePath, "php", phpcmd_textField.getText().trim(), rootSavePath);
		if (!jscmd_textField.getText().trim().isEmpty())
			saveRTextFileWithRun(workspacePath, "js", jscmd_textField.getText().trim(), rootSavePath);
	}

	/**
	 * Writes an XML file in the java.beans.XMLDecoder format that describes one RText tool: the
	 * ctrl F5 accelerator, environment variables appended, a single argument ${file_full_path},
	 * workspacePath as its directory, fileName as its name, and programPath as its program. The
	 * ${...} placeholders are written literally, and the file is rootSavePath + fileName +
	 * ".tool", for example python.tool.
	 */
	private void saveRTextFile(String workspacePath, String fileName, String programPath, String rootSavePath) {
		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
				+ "<java version=\"14.0.2\" class=\"java.beans.XMLDecoder\">\r\n"
				+ " <object class=\"org.fife.rtext.plugins.tools.Tool\">\r\n" + "  <void property=\"accelerator\">\r\n"
				+ "   <string>ctrl pressed F5</string>\r\n" + "  </void>\r\n"
				+ "  <void property=\"appendEnvironmentVars\">\r\n" + "   <boolean>true</boolean>\r\n"
				+ "  </void>\r\n" + "  <void property=\"args\">\r\n"
				+ "   <array class=\"java.lang.String\" length=\"1\">\r\n" + "    <void index=\"0\">\r\n"
				+ "     <string>${file_full_path}</string>\r\n" + "    </void>\r\n" + "   </array>\r\n"
				+ "  </void>\r\n" + "  <void property=\"description\">\r\n"
				+ "   <string>add_by_ept_lab</string>\r\n" + "  </void>\r\n"
				+ "  <void property=\"directory\">\r\n" + "   <string>" + workspacePath + "</string>\r\n"
				+ "  </void>\r\n" + "  <void property=\"name\">\r\n" + "   <string>" + fileName + "</string>\r\n"
				+ "  </void>\r\n" + "  <void property=\"program\">\r\n" + "   <string>" + programPath + "</string>\r\n"
				+ "  </void>\r\n" + " </object>\r\n" + "</java>\r\n";

		try {
			File file = new File(rootSavePath + fileName + ".tool");
			if (!file.exists()) {
				file.createNewFile();
			}
			// FileWriter without an append flag replaces any existing content and uses the
			// platform default charset. An IOException is only printed, so saveRTextConfig goes on
			// to the remaining languages.
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes cprerun.bat and a c_cpp_with_precompile.tool that runs it. The script stores its two
	 * arguments, then uses call so control returns after the precompile script, then compiles
	 * %arg1% with -o %arg2% and runs %arg2%. Each && makes a step run only if the one before it
	 * succeeded.
	 */
	private void saveRTextFileCpre(String workspacePath, String precompilePath, String compilerPath,
			String rootSavePath) {
		String content = "set arg1=%1\r\n" + "set arg2=%2\r\n" + "call \"" + precompilePath + "\" && \"" + compilerPath
				+ "\" \"%arg1%\" -o \"%arg2%\" && \"%arg2%\"";

		try {
			File file = new File(rootSavePath + "cprerun.bat");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This tool passes two arguments: the source file, and
		// workspacePath\${file_name_no_ext}.exe as the output. For a source a.c the output
		// template becomes the workspace path followed by a.exe once the placeholder is filled in.
		content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
				+ "<java version=\"14.0.2\" class=\"java.beans.XMLDecoder\">\r\n"
				+ " <object class=\"org.fife.rtext.plugins.tools.Tool\">\r\n" + "  <void property=\"accelerator\">\r\n"
				+ "   <string>ctrl pressed F5</string>\r\n" + "  </void>\r\n"
				+ "  <void property=\"appendEnvironmentVars\">\r\n" + "   <boolean>true</boolean>\r\n"
				+ "  </void>\r\n" + "  <void property=\"args\">\r\n"
				+ "   <array class=\"java.lang.String\" length=\"2\">\r\n" + "    <void index=\"0\">\r\n"
				+ "     <string>${file_full_path}</string>\r\n" + "    </void>\r\n" + "    <void index=\"1\">\r\n"
				+ "     <string>" + workspacePath + "\\${file_name_no_ext}.exe</string>\r\n" + "    </void>\r\n"
				+ "   </array>\r\n" + "  </void>\r\n" + "  <void property=\"description\">\r\n"
				+ "   <string>add_by_ept_lab</string>\r\n" + "  </void>\r\n"
				+ "  <void property=\"directory\">\r\n" + "   <string>" + workspacePath + "</string>\r\n"
				+ "  </void>\r\n" + "  <void property=\"name\">\r\n"
				+ "   <string>c_cpp_with_precompile</string>\r\n" + "  </void>\r\n"
				+ "  <void property=\"program\">\r\n" + "   <string>" + rootSavePath + "cprerun.bat</string>\r\n"
				+ "  </void>\r\n" + " </object>\r\n" + "</java>";

		try {
			File file = new File(rootSavePath + "c_cpp_with_precompile.tool");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes fileName + "run.bat", for example csharprun.bat, and a matching fileName + ".tool"
	 * that runs the script. The default script compiles %arg1% and then runs %arg2%, which fits
	 * csharp and vb. The script body is picked by fileName.
	 */
	private void saveRTextFileWithRun(String workspacePath, String fileName, String programPath, String rootSavePath) {
		String content = "set arg1=%1\r\n" + "set arg2=%2\r\n" + "\"" + programPath + "\" \"%arg1%\" && \"%arg2%\"";

		// The C/C++ compiler needs -o to name its output, so the output path %arg2% goes to the
		// compiler and is then executed.
		if (fileName.equals("c_cpp")) {
			content = "set arg1=%1\r\n" + "set arg2=%2\r\n" + "\"" + programPath
					+ "\" \"%arg1%\" -o \"%arg2%\" && \"%arg2%\"";
		}
		if (fileName.equals("php") || fileName.equals("js")) { // interpreters: no program to run after them
			content = "set arg1=%1\r\n" + "\"" + programPath + "\" \"%arg1%\"";
		}

		try {
			File file = new File(rootSavePath + fileName + "run.bat");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The tool always passes two arguments, the source file and
		// workspacePath\${file_name_no_ext}.exe. The php and js scripts read only %1, so the
		// second argument has no effect there.
		content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
				+ "<java version=\"14.0.2\" class=\"java.beans.XMLDecoder\">\r\n"
				+ " <object class=\"org.fife.rtext.plugins.tools.Tool\">\r\n" + "  <void property=\"accelerator\">\r\n"
				+ "   <string>ctrl pressed F5</string>\r\n" + "  </void>\r\n"
				+ "  <void property=\"appendEnvironmentVars\">\r\n" + "   <boolean>true</boolean>\r\n"
				+ "  </void>\r\n" + "  <void property=\"args\">\r\n"
				+ "   <array class=\"java.lang.String\" length=\"2\">\r\n" + "    <void index=\"0\">\r\n"
				+ "     <string>${file_full_path}</string>\r\n" + "    </void>\r\n" + "    <void index=\"1\">\r\n"
				+ "     <string>" + workspacePath + "\\${file_name_no_ext}.exe</string>\r\n" + "    </void>\r\n"
				+ "   </array>\r\n" + "  </void>\r\n" + "  <void property=\"description\">\r\n"
				+ "   <string>add_by_ept_lab</string>\r\n" + "  </void>\r\n"
				+ "  <void property=\"directory\">\r\n" + "   <string>" + workspacePath + "</string>\r\n"
				+ "  </void>\r\n" + "  <void property=\"name\">\r\n" + "   <string>" + fileName + "</string>\r\n"
				+ "  </void>\r\n" + "  <void property=\"program\">\r\n" + "   <string>" + rootSavePath + fileName
				+ "run.bat</string>\r\n" + "  </void>\r\n" + " </object>\r\n" + "</java>";

		try {
			File file = new File(rootSavePath + fileName + ".tool");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public JPanel getJFrame() {
		return frame;
	}
}
