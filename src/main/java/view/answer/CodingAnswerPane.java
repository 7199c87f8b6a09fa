/*
 * Builds a tabbed answer panel with three tabs: a Code tab listing source file rows with Add File
 * and OK buttons, a read-only console, and a Fill tab with one answer field. All widgets are
 * created in a block queued on the Swing event thread, so the fields stay null until that block
 * has run and the other methods rely on it having run. OK saves the row paths for the current
 * course item, then compiles and tests them on a new thread with a checker chosen by course name
 * prefix while the main frame is disabled. Answer saves the typed text and checks it against the
 * item's expected answers. Each tab shows its result in its own label.
 */
package view.answer;

import common.GlobalData;

import controller.CAndCPPAnswerChecker;
import controller.CSAnswerChecker;
import controller.FillingAnswerChecker;
import controller.JavaAnswerChecker;
import controller.PythonAnswerChecker;
import controller.TestCase;
import controller.VBAnswerChecker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import model.connector.LoadAndSplitAnswer;

public class CodingAnswerPane extends JPanel {
	private static final long serialVersionUID = 1L;
	private JFileChooser fc;
	private final static String newline = "\n";

	private JPanel codePanel; // contain only Code from users
	private JLabel Resultlabel; // report result after compile & run

	private JLabel fillResultlabel;
	/**
	 * Also published as GlobalData.xConsole so other code can write to this console.
	 */
	private NTTextArea consoleArea;
	private JTextField ansText;

	private JTabbedPane tabbedPane;
	private JPanel codePanelMain; // contain all elements
	private JPanel consolePanel; // for Console
	private JPanel fillPanel; // for filling question. That could be replace code editor panel

	/**
	 * Row order here is the order in which paths are saved and handed to the checker.
	 */
	private ArrayList<LinePanel> linePanels = new ArrayList<LinePanel>(); // store path of the file path
	private JButton addFileButton, okButton, ansButton; // for add file and ok button

	public CodingAnswerPane() {
		System.out.println("isEventDispatchThread" + SwingUtilities.isEventDispatchThread());
		// Everything below runs later on the event thread, after the constructor has returned.
		SwingUtilities.invokeLater(() -> {
			System.out.println("isEventDispatchThread2" + SwingUtilities.isEventDispatchThread());
			setLayout( new BorderLayout( 0, 0 ) );
			fc = new JFileChooser();
			String currentCourse = GlobalData.currentCourse.toString();
			// "CS" must be tested before "C", which also covers "CPP". "JAVASCRIPT" must precede
			// "J". A course matching no prefix gets no filter, so every file is offered.
			if (currentCourse.indexOf("CS") == 0) {
				fc.setFileFilter(new NTOpenFileFilter(new String[] {"cs", "CS"}, "Input cs file"));
			} else if (currentCourse.indexOf("C") == 0 || currentCourse.indexOf("CPP") == 0) {
				fc.setFileFilter(new NTOpenFileFilter(new String[] {"c", "cpp", "C", "CPP", "Cpp"}, "Input C or C++ file"));
			} else if (currentCourse.indexOf("JAVASCRIPT") == 0) {
				fc.setFileFilter(new NTOpenFileFilter(new String[] {"js", "JS"}, "Input javascript file"));
			} else if (currentCourse.indexOf("J") == 0) {
				fc.setFileFilter(new NTOpenFileFilter(new String[] {"java"}, "Input java file"));
			} else if (currentCourse.indexOf("PY") == 0||currentCourse.indexOf("LV") == 0) {
				fc.setFileFilter(new NTOpenFileFilter(new String[] {"py", "python"}, "Input py file"));
			} else if (currentCourse.indexOf("VB") == 0) {
				fc.setFileFilter(new NTOpenFileFilter(new String[] {"vb", "VB"}, "Input vb file"));
			} else if (currentCourse.indexOf("PHP") == 0) {
				fc.setFileFilter(new NTOpenFileFilter(new String[] {"php", "PHP"}, "Input php file"));
			}
			codePanel = new JPanel();// code panel
			JScrollPane codeScrollPane = new JScrollPane(codePanel);
			codePanelMain = new JPanel();// other element
			consolePanel = new JPanel();// console panel
			fillPanel = new JPanel();// fill panel
			ansText = new JTextField("");

			codePanel.setLayout(new BoxLayout(codePanel, BoxLayout.Y_AXIS)); // use box layout -> COL

			addFileButton = new JButton("Add File...");
			addFileButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					System.out.println("Add File!!");
					if (e.getSource() == addFileButton) {
						// Dialogs are centred on the main frame's left pane when a main frame
						// exists, otherwise on this panel.
						Component parent = GlobalData.xMainFrame==null? CodingAnswerPane.this :GlobalData.xMainFrame.getLeftPane();
						int returnVal = fc.showOpenDialog(parent);
						if (returnVal == JFileChooser.APPROVE_OPTION) {
							File file = fc.getSelectedFile();
							// A cancelled dialog adds no row.
							addMoreFile(codePanel, file.getPath());
						} else {
							System.out.println("Can't Open this path" + newline);
						}
					}
				}
			});

			okButton = new JButton("OK");
			okButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					// Snapshot of the row paths in display order, e.g. two rows give a two-element
					// array.
					String[] ss = new String[linePanels.size()];
					for (int i = 0; i < linePanels.size(); i++) {
						ss[i] = linePanels.get(i).getPath();
					}
					// The paths are saved only when a question is selected; id is parsed as an
					// int, so a non-numeric id throws here before the check starts.
					if (GlobalData.currentCourseItem != null) {
						GlobalData.xUserPathModel.AddUserPathToUserDatabase(GlobalData.currentCourse.getid(),
								Integer.parseInt(GlobalData.currentCourseItem.id), ss);
					}
					// Compiling and running can take long, so it happens off the event thread. The
					// main frame is disabled for that time and re-enabled after runCode returns,
					// including its early returns.
					Thread t = new Thread(() -> {
						if(GlobalData.xMainFrame!=null){
							GlobalData.xMainFrame.setEnableAll(false);							
						}
						runCode();
						if(GlobalData.xMainFrame!=null){
							GlobalData.xMainFrame.setEnableAll(true);
						}
					});
					t.start();
				}
			});
			ansButton = new JButton("Answer");
			ansButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					String ans = ansText.getText();
					// Checked before saving because the save needs the selected item's id.
					if (GlobalData.currentCourseItem == null) {
						JOptionPane.showMessageDialog(CodingAnswerPane.this, "Please select at least one Question from the left tree.",
								"Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					GlobalData.xUserPathModel.AddUserPathToUserDatabase(GlobalData.currentCourse.getid(),
							Integer.parseInt(GlobalData.currentCourseItem.id), ans);
					// Unlike OK, the fill check runs directly on the event thread.
					runFill(ans);

				}
			});

			JPanel Line4Panel = new JPanel();
			Line4Panel.setForeground(Color.WHITE);
			Line4Panel.setBackground(new Color(70, 130, 180));
			Resultlabel = new JLabel();
			Resultlabel.setToolTipText(
					"<html>Result <ul><li>- compile fail</li><li>P Compile Pass and correct answer</li><li>X Compile Pass but answer fail</li><li>T Compile Pass but take too long time to run (See Time Limit)</li><li>M Compile Pass but take too large memory to run (See Memory Limit)</li><li>E Compile Pass but throws Exception on runtime</li> </ul></html>");

			// The shared default delay is captured once so it can be restored on exit. While the
			// pointer is over the label, the long result-code tooltip stays up for 6000 ms.
			final int defaultDismissTimeout = ToolTipManager.sharedInstance().getDismissDelay();
			Resultlabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent me) {
					ToolTipManager.sharedInstance().setDismissDelay(6000);
				}

				@Override
				public void mouseExited(MouseEvent me) {
					ToolTipManager.sharedInstance().setDismissDelay(defaultDismissTimeout);
				}
			});

			Line4Panel.add(Resultlabel);
			Line4Panel.setLayout(new BoxLayout(Line4Panel, BoxLayout.X_AXIS));
			Line4Panel.add(Box.createHorizontalGlue());
			Line4Panel.add(Box.createRigidArea(new Dimension(10, 0)));
			Line4Panel.add(addFileButton);
			Line4Panel.add(Box.createRigidArea(new Dimension(10, 0)));
			Line4Panel.add(okButton);

			codePanelMain.setLayout(new BoxLayout(codePanelMain, BoxLayout.Y_AXIS)); // use
																						// box
																						// layout
																						// ->
																						// COL
			codePanelMain.add(codeScrollPane);
			codePanelMain.add(Line4Panel);

			consoleArea = new NTTextArea("Console......\r\n");
			consoleArea.setEditable(false);
			GlobalData.xConsole = consoleArea;
			JScrollPane scrollPane = new JScrollPane(consoleArea);
			consolePanel.setLayout(new BorderLayout());
			consolePanel.add(scrollPane, BorderLayout.CENTER);

			JPanel Line4fillPanel = new JPanel();
			Line4fillPanel.setBackground(Color.PINK);
			fillResultlabel = new JLabel();
			Line4fillPanel.add(fillResultlabel);
			Line4fillPanel.setLayout(new BoxLayout(Line4fillPanel, BoxLayout.X_AXIS));
			Line4fillPanel.add(Box.createHorizontalGlue());
			Line4fillPanel.add(Box.createRigidArea(new Dimension(10, 0)));
			Line4fillPanel.add(ansButton);

			fillPanel.setLayout(new BoxLayout(fillPanel, BoxLayout.Y_AXIS)); // use
																				// box
																				// layout
																				// ->
																				// COL
			fillPanel.add(ansText);
			fillPanel.add(Line4fillPanel);

			// hideSomeTab later rebuilds this tab set per question type.
			tabbedPane = new JTabbedPane(JTabbedPane.TOP);
			tabbedPane.addTab("Code", codePanelMain);
			tabbedPane.addTab("consolePanel", consolePanel);
			tabbedPane.addTab("Fill", fillPanel);

			add(tabbedPane);

			setMaximumSize(new Dimension(100, 100));
			revalidate();

			Thread t = new Thread(() -> {
				for (int i = 0; i < 100; i++) {
					consoleArea.AddLine("hello");
					try {Thread.sleep(100);} catch (Exception e1) {e1.printStackTrace();}
				}
			});
			t.start();

		});
	} // Constructor

	/**
	 * Clears the existing rows, then queues one new row per path. invokeLater runs tasks in order,
	 * so the rows appear in array order once the queue drains.
	 */
	public void setMultipleSourceFile(String[] files) {
		//populate
		codePanel.removeAll();
		linePanels.clear();
		for (String path : files) {
			addMoreFile(codePanel, path);
		}
		//paint
		invalidate(); // update size?
		repaint();
	}

	public void setOldFilledAnswer(String ans) {
		ansText.setText(ans);

	}

	/**
	 * Each value is appended after a space to a leading space, so ["P", "X"] gives "  P X".
	 */
	public void printResulttoPanel(String[] result_val) {
		String result_txt =" ";
		for(int j=0; j < result_val.length;++j){
			result_txt += " "+result_val[j];
		}
		Resultlabel.setText(result_txt);
	}
	
	@Override
	public void setEnabled(boolean enable){
		addFileButton.setEnabled(enable);
		okButton.setEnabled(enable);
		ansButton.setEnabled(enable);
		ansText.setEnabled(enable);
		for(Component com:codePanel.getComponents()){
			com.setEnabled(enable);
			com.revalidate();
		}
	}
	
	public void hideSomeTab(String qtype) {
		// "coding" keeps Code and console, "filling" keeps only Fill, and any other type leaves
		// the current tabs unchanged.
		SwingUtilities.invokeLater( ()->{
			// show only the tabs used by this question type
			if( qtype.equals("coding")){
				tabbedPane.removeAll();
				tabbedPane.addTab( "Code", codePanelMain );
				tabbedPane.addTab( "consolePanel", consolePanel );
			}else if( qtype.equals("filling")){
				tabbedPane.removeAll();
				tabbedPane.addTab( "Fill", fillPanel );
			}
		});
		
	}

	/**
	 * Queued on the event thread because rows are Swing components and this may be called from
	 * elsewhere. The index is the list size at that moment, so three files get 0, 1 and 2.
	 */
	private void addMoreFile(JPanel codePanel, String p) {
		SwingUtilities.invokeLater(() -> {
			linePanels.add(new LinePanel(linePanels.size(),p, codePanel, deleteListener));
			//paint
			invalidate(); // update size?
			repaint();
		});
		
	}

	/**
	 * Given to every LinePanel so that a removed row is also dropped from linePanels and no longer
	 * submitted.
	 */
	private DeleteLineListenerI deleteListener = new DeleteLineListenerI() {

		@Override
		public void deleteLine(LinePanel linePanelToDelete) {
			linePanels.remove(linePanelToDelete);
		}
	};

	/**
	 * Runs on the worker thread started by OK, so every dialog and label update is queued to the
	 * event thread.
	 */
	private void runCode() {
		
		Component parent = GlobalData.xMainFrame!=null? GlobalData.xMainFrame.getLeftPane() : this;
		
		// get and check input files
		if (linePanels.isEmpty()) {
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent, "Please select at least one code file.", "Error",
					JOptionPane.ERROR_MESSAGE));
			return;
		} else if (GlobalData.currentCourseItem == null) {
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent, "Please select at least one Question from the left tree.",
					"Error", JOptionPane.ERROR_MESSAGE));
			return;
		}

		JavaAnswerChecker checker = null;
		String currentCourse = GlobalData.currentCourse.toString();
		// Same prefix ordering as the filter: C# first, then the C family, which also catches
		// "CPP" and the "PHP101-C…" names.
		if (currentCourse.indexOf("CS") == 0 || currentCourse.indexOf("PHP101-CS") == 0) {
			checker = new CSAnswerChecker();
		} else if (currentCourse.indexOf("C") == 0 || currentCourse.indexOf("CPP") == 0
				|| currentCourse.indexOf("PHP101-C") == 0 || currentCourse.indexOf("PHP101-CPP") == 0) {
			checker = new CAndCPPAnswerChecker();
			// Exact names choose the language. Any other C-family name, e.g. "C101" or "CPP2",
			// defaults to "cpp".
			if(currentCourse.equals("CPP")) {
				((CAndCPPAnswerChecker)checker).setCOrCPP("cpp");
			}else if(currentCourse.equals("C")) {
				((CAndCPPAnswerChecker)checker).setCOrCPP("c");
			}else if(currentCourse.equals("PHP101-CPP")){
				((CAndCPPAnswerChecker)checker).setCOrCPP("cpp");
			}else if(currentCourse.equals("PHP101-C")){
				((CAndCPPAnswerChecker)checker).setCOrCPP("c");
			}else {
				((CAndCPPAnswerChecker)checker).setCOrCPP("cpp");
			}
			
		} else if (currentCourse.indexOf("JAVASCRIPT") == 0) {
			// For JavaScript, PHP and "UNDEFINE" courses, only a message is shown; checker stays
			// null and the method returns below. Unmatched prefixes return silently.
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent, "LAGUAGE NOT SUPPORT EXCEPTION [Code 1]"));
		} else if (currentCourse.indexOf("J") == 0) {
			checker = new JavaAnswerChecker();
		} else if (currentCourse.indexOf("PY") == 0||currentCourse.indexOf("LV") == 0) {
			checker = new PythonAnswerChecker();
		} else if (currentCourse.indexOf("VB") == 0) {
			checker = new VBAnswerChecker();
		} else if (currentCourse.indexOf("PHP") == 0) {
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent, "LAGUAGE NOT SUPPORT EXCEPTION [Code 1]"));
		} else if (currentCourse.indexOf("UNDEFINE") == 0) {
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent, "LAGUAGE NOT SUPPORT EXCEPTION [Code 1]"));
		}
		if (checker == null) {
			return;
		}

		// Files are added in row order.
		for (LinePanel l : linePanels) {
			checker.addInputFile(l.getPath());
		}

		try {
			List<TestCase> testCases = LoadAndSplitAnswer.LoadContentAnswer(GlobalData.currentCourseItem);
			checker.setTestCase(testCases);
			String checker_Result = checker.check();

			// "Checking..." is queued only after check returns and is replaced at once by a
			// non-empty result; with an empty result the label keeps "Checking...".
			printLabeltoPanel("Checking...");
			if (!checker_Result.isEmpty()) {
				printLabeltoPanel(" " + checker_Result);
			}

		} catch (Exception e) {
			e.printStackTrace();
			printLabeltoPanel("Check failed: " + e);
		}
	}

	/**
	 * Same flow as runCode but with a single text answer, test cases from LoadContentAnswerOnly,
	 * and results in the Fill tab's label.
	 */
	private void runFill(String ans) {
		FillingAnswerChecker fillchecker = new FillingAnswerChecker();
		fillchecker.setInputFiles(ans);

		try {
			List<TestCase> testCases = LoadAndSplitAnswer.LoadContentAnswerOnly(GlobalData.currentCourseItem);
			fillchecker.setTestCase(testCases);
			String fillchecker_Result = fillchecker.check();

			printLabeltoFillPanel("Checking...");
			if (!fillchecker_Result.isEmpty()) {
				printLabeltoFillPanel(" " + fillchecker_Result);
			}

		} catch (Exception ef) {
			ef.printStackTrace();
			printLabeltoFillPanel("Check failed: " + ef);
		}
	}

	/**
	 * Marshals label updates onto the event thread because callers may be on the worker thread.
	 */
	private void printLabeltoPanel(String s) {
		SwingUtilities.invokeLater(() -> Resultlabel.setText(s));
	}

	private void printLabeltoFillPanel(String s) {
		SwingUtilities.invokeLater(() -> fillResultlabel.setText(s));
	}

	/**
	 * Echoes each line of the stream to standard output, prefixed with name, until end of stream.
	 */
	private static void printLines(String name, InputStream ins) throws Exception {
		String line = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(ins));
		while ((line = in.readLine()) != null) {
			System.out.println(name + " " + line);
		}
	}

}
