/*
 * Compiles a student's source files with javac, runs the resulting class once per test case, and
 * returns one status character per case. It reports progress to the main frame and results to the
 * web service. check() drives the flow: compile() derives directory, filename and fullPath from
 * the first input file and stores them in fields that run() and runOnCommandPrompt() later read,
 * so compile must come first. In each test run the case's input goes to the child process and its
 * output is judged, while a watchdog thread kills the process after MAX_TIME_LIMIT_MILLISECOND and
 * sets the shared isTimeUp flag. When every case passes, a pass code is fetched, logged, shown and
 * stored on the current course item; otherwise a fail is logged and a sound plays.
 */
package controller;

import common.GlobalData;
import common.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.CourseItem;
import model.LoginModel;
import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;
import model.connector.WebConnector;

import org.eclipse.swt.widgets.Display;

import view.UIUtils;

public class JavaAnswerChecker {
	/**
	 * Wall-clock limit per test case: the watchdog thread sleeps this long, then destroys the
	 * process if it is still alive, which yields "T".
	 */
	public static long MAX_TIME_LIMIT_MILLISECOND = 5000;
	public static long MAX_MEMORY_LIMIT_BYTE = 1000;

	/**
	 * Only the first path is used to derive directory and filename, but every non-empty path is
	 * passed to javac.
	 */
	protected List<String> inputFiles;
	protected List<TestCase> testCases;
	/**
	 * Set by getDirectoryAndFileName to the absolute parent folder of the first input file; it is
	 * used as javac's -d output folder and as java's -cp classpath.
	 */
	String directory;
	/**
	 * Base name of the first input file without its extension, launched as the class to run;
	 * replaced by Main for coding_function questions.
	 */
	String filename;
	String fullPath;
	/**
	 * Created lazily with UserPathModel(0) by whichever method needs it first; it supplies the
	 * configured commands and extra arguments.
	 */
	protected UserPathModel userPathModel;

	public JavaAnswerChecker() {
		this.inputFiles = new ArrayList<String>();
		this.testCases = new ArrayList<TestCase>();
	}

	/**
	 * Appends rather than replaces, so repeated calls accumulate files.
	 */
	public void setInputFiles(List<String> inputFile) {
		this.inputFiles.addAll(inputFile);
	}

	public void addInputFile(String filepath) {
		this.inputFiles.add(filepath);
	}

	/**
	 * Appends rather than replaces, so repeated calls accumulate cases.
	 */
	public void setTestCase(List<TestCase> testCase) {
		this.testCases.addAll(testCase);
	}

	public void addTestCase(TestCase testCase) {
		this.testCases.add(testCase);
	}

	/**
	 * Starts with one '-' per test case, so a failed compile or an exception still yields a string
	 * of the expected length (three cases give "---"); on success it becomes the joined statuses,
	 * such as "PXT".
	 */
	public String check() {
		this.setMainProgressBar(0);
		String result = "";
		for (int i = 0; i < this.testCases.size(); i++)
			result = result + "-";

		this.setMainProgressBar(10);

		try {
			// Zero is javac's success exit code; -100 (no input files) or -1 (the process could
			// not be run) skip the test run.
			if(this.compile() == 0) {
				String[] runresult = this.run(directory, filename, fullPath);
				result = TextUtils.join("", runresult);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Needs a current course item; without one it returns a text message, otherwise the code the
	 * web connector generates from the item's id.
	 */
	public String getPassCode() {
		String code = "";
		if(GlobalData.currentCourseItem == null) {
			return "ERROR! NO COURSE ID";
		}
		try {
			code = WebConnector.genPasscodeFromContentID(GlobalData.currentCourseItem.id);
		} catch (IOException ee) {
			ee.printStackTrace();
			code = null; // the lab gave none: no pass code is shown or kept
		}
		return code;
	}
	public boolean canGetPassCode() {
		return false;
	}

	/**
	 * Splits the absolute path of the first input file at its last backslash, falls back to the
	 * last slash, and throws if neither exists. For C:\work\Hello.java, directory is C:\work,
	 * filename is Hello and fullPath is the whole path. An empty input list makes get(0) throw,
	 * and a name with no dot makes substring throw.
	 */
	protected void getDirectoryAndFileName() throws Exception {
		File f = new File(this.inputFiles.get(0).trim());
		int file_start = f.getAbsolutePath().lastIndexOf("\\");		
		if(file_start == -1) {
			file_start = f.getAbsolutePath().lastIndexOf("/");			
			if(file_start == -1) throw new Exception("File not have path ERROR!!!");
		}
		directory = f.getAbsolutePath().substring(0, file_start);
		filename = f.getName().substring(0, f.getName().lastIndexOf("."));
		fullPath = f.getAbsolutePath();
	}

	/**
	 * Builds the compile command: the configured compiler or plain javac, UTF-8 encoding, output
	 * to the source's own folder, then the files. Returns -100 with no input files, -1 if the
	 * process could not be run, and otherwise javac's exit code.
	 */
	protected int compile() throws Exception {
		if(this.inputFiles.isEmpty()) return -100;
		ArrayList<String> command = new ArrayList<String>();
		System.out.println(System.getProperty("os.name"));

		if(userPathModel == null) userPathModel = new UserPathModel(0);
		
		String javaccmd = userPathModel.select_javaccmd();
		if (javaccmd == null || javaccmd.isEmpty()) {
			command.add("javac");
		}
		else {
			command.add(javaccmd);
		}
		command.add("-encoding"); command.add("utf8");
		// Must come before -d is added because it fills directory; it also sets filename and
		// fullPath, which run later reads.
		getDirectoryAndFileName();
		command.add("-d"); command.add(directory);

		// Assumes a current course item is set. For function-only questions a generated main file
		// is written into the student folder and compiled with the student's code, and Main
		// becomes the class to launch.
		if(GlobalData.currentCourseItem.questionType.equals("coding_function")) {
			String MainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, directory);
			if(MainFile != null && !MainFile.isEmpty()) {
				command.add(MainFile.trim());
				filename = "Main";
			}
		}

		for (String file : this.inputFiles) {
			if (file != null && !file.isEmpty())
				command.add(file.trim());
		}

		this.setMainProgressBar(20);

		int compile_result = -1;
		try {
			compile_result = this.runProcess(command);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return compile_result;
	}

	/**
	 * Collects one character per case: P pass, X wrong output, E non-zero exit or exception, T
	 * timed out. Progress moves from 50 toward 90 percent; for 4 cases it reports 60, 70, 80 and
	 * 90.
	 */
	protected String[] run(String directory, String filename, String fullPath) throws Exception {
		String[] result_val = new String[this.testCases.size()];
		Arrays.fill(result_val,"-");

		System.out.println("Run Student Code...");
		System.out.println("testcase size : " + this.testCases.size());

		if(userPathModel == null) userPathModel = new UserPathModel(0);
		String javacmd = userPathModel.select_javacmd();
		int P_count = 0;

		for (int j = 0; j < this.testCases.size(); j++) {
			this.setMainProgressBar(50 + 40 * (j + 1) / testCases.size());
			System.out.println("j" + "=" + j);
			String out_tmp = "-";
			try {
				ArrayList<String> command = new ArrayList<String>();

				if (javacmd == null || javacmd.isEmpty()) {
					command.add("java");
				}
				else {
					command.add(javacmd);
				}
				command.add("-cp"); command.add(directory);
				command.add(filename);
				out_tmp = runStudentProcess(command, this.testCases.get(j));
			} catch (Exception e) {
				e.printStackTrace();
				out_tmp = "E";
			}
			if(out_tmp.equals("P")) P_count++;
			result_val[j] = out_tmp;
		}

		System.out.println(Arrays.toString(result_val));
		// Only an all-P run counts as passed; an empty test list also meets this, since 0 equals
		// 0.
		if(P_count == this.testCases.size()) {
			String code = this.getPassCode();

			try {
				// Time since starttime is logged as the attempt's duration, then starttime is
				// reset so the next attempt is timed from now.
				long duration = System.currentTimeMillis() - GlobalData.starttime;
				WebConnector.addResultLog(GlobalData.currentCourseItem.id,
						"pass",
						String.join(",",result_val),
						Long.toString(duration));
				GlobalData.starttime = System.currentTimeMillis();
			} catch (IOException ee) {
				ee.printStackTrace();
			}

			try {
				if(GlobalData.DEBUG_MODE) System.out.println(">>>uploadStudentCodePath: "+fullPath);
				WebConnector.uploadStudentCode("correct", fullPath);
			} catch (IOException ee) {
				ee.printStackTrace();
			}

			if(GlobalData.xMainFrame != null)
				GlobalData.xMainFrame.showPasscode(code);

			if(GlobalData.currentCourseItem!=null)
				GlobalData.currentCourseItem.passcode = code;
		}
		else {
			try {
				long duration = System.currentTimeMillis() - GlobalData.starttime;
				WebConnector.addResultLog(GlobalData.currentCourseItem.id,
						"fail",
						String.join(",",result_val),
						Long.toString(duration));
				GlobalData.starttime = System.currentTimeMillis();
			} catch (IOException ee) {
				ee.printStackTrace();
			}
			UIUtils.playSound("wrong");
			try {
				WebConnector.uploadStudentCode("wrong", fullPath);
			} catch (IOException ee) {
				ee.printStackTrace();
			}
		}

		this.setMainProgressBar(100);
		return result_val;
	}

	/**
	 * String variant: appends the configured compile argument and runs the line through
	 * Runtime.exec, which splits it on whitespace. Stdout is read to its end before stderr, then
	 * the exit code is returned.
	 */
	protected int runProcess(String command) throws Exception {
		if(userPathModel == null) userPathModel = new UserPathModel(0);
		String compilearg = userPathModel.select_compilearg();
		if (compilearg != null && !compilearg.isEmpty()) {
			command = command + " " + compilearg;
		}
		System.out.println(command);
		Process pro = Runtime.getRuntime().exec(command);
		System.out.println(command);
		printLines(" stdout:", pro.getInputStream());
		printLines(" stderr:", pro.getErrorStream());
		pro.waitFor();
		return pro.exitValue();
	}

	/**
	 * The compile argument is added as one final element, after the source files. Stdout is
	 * drained fully before stderr is read, then the method waits and returns the exit code.
	 */
	protected int runProcess(ArrayList<String> command) throws Exception {
		if(userPathModel == null) userPathModel = new UserPathModel(0);
		String compilearg = userPathModel.select_compilearg();
		if (compilearg != null && !compilearg.isEmpty()) {
			command.add( compilearg);
		}
		System.out.println(command.toString());
		Process pro = new ProcessBuilder(command).start();

		printLines(" stdout:", pro.getInputStream());
		printLines(" stderr:", pro.getErrorStream());
		pro.waitFor();
		return pro.exitValue();
	}

	/**
	 * Written by the watchdog thread and read after waitFor; reset at the start of each run.
	 */
	boolean isTimeUp = false;
	protected String runStudentProcess(String command, TestCase testCase) throws Exception {
		if(userPathModel == null) userPathModel = new UserPathModel(0);
		String runarg = userPathModel.select_runarg();
		if (runarg != null && !runarg.isEmpty()) {
			command = command + " " + runarg;
		}

		isTimeUp = false;
		System.out.println("command :" + command);
		Process pro = Runtime.getRuntime().exec(command);
		// Kill the student's process once the time limit has passed
		Thread t2 = new Thread(() -> {
			try {
				Thread.sleep(MAX_TIME_LIMIT_MILLISECOND);
				if (pro.isAlive()) {
					isTimeUp = true;
					pro.destroy();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t2.start();
		System.out.println(command);
		testCase.printInputToStream(pro.getOutputStream());
		boolean result = testCase.checkOutputFromStream(pro.getInputStream());
		try {
			printLines("RUN  stderr:", pro.getErrorStream());
		} catch (Exception stream_error) {
			stream_error.printStackTrace();
		}
		pro.waitFor();

		if (isTimeUp)
			return "T";
		if (pro.exitValue() == 0) {
			if (result)
				return "P";
			else
				return "X";
		} else
			return "E";
	}

	/**
	 * Starts the program, writes the test input to its stdin, lets the test case judge its stdout,
	 * then logs stderr and waits for exit. A timeout outranks the exit code, so a killed process
	 * reports T rather than E; a zero exit gives P or X from the output check.
	 */
	protected String runStudentProcess(ArrayList<String> command, TestCase testCase) throws Exception {
		if(userPathModel == null) userPathModel = new UserPathModel(0);
		String runarg = userPathModel.select_runarg();
		// Added after the class or file name, so the launched program receives it as its own
		// argument.
		if (runarg != null && !runarg.isEmpty()) {
			command.add(runarg);
		}
		isTimeUp = false;
		System.out.println("command :" + command.toString());
		Process pro = new ProcessBuilder(command).start();
		// Kill the student's process once the time limit has passed
		Thread t2 = new Thread(() -> {
			try {
				// The thread is never joined; if the process ends first, the thread still sleeps
				// out the limit and then finds the process dead.
				Thread.sleep(MAX_TIME_LIMIT_MILLISECOND);
				if (pro.isAlive()) {
					isTimeUp = true;
					pro.destroy();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t2.start();
		testCase.printInputToStream(pro.getOutputStream());
		boolean result = testCase.checkOutputFromStream(pro.getInputStream());
		try {
			printLines("RUN  stderr:", pro.getErrorStream());
		} catch (Exception stream_error) {
			stream_error.printStackTrace();
		}
		pro.waitFor();

		if (isTimeUp)
			return "T";
		if (pro.exitValue() == 0) {
			if (result)
				return "P";
			else
				return "X";
		} else
			return "E";
	}

	/**
	 * Reads the stream to its end, echoing each line to stdout, then hands the whole batch, each
	 * line prefixed with '>', to the program console at once.
	 */
	protected void printLines(String name, InputStream ins) throws Exception {
		String line = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(ins));
		ArrayList<String> studentOutputStream = new ArrayList<String>();
		while ((line = in.readLine()) != null) {
			System.out.println(name + " " + line);
			studentOutputStream.add(">"+name + " " + line);
		}
		printToConsole(studentOutputStream);
	}

	/**
	 * A new thread pushes the lines to the SWT console through syncExec on the display thread, so
	 * the caller does not wait for the UI update.
	 */
	private void printToConsole(ArrayList<String> studentOutputStream) {
		Thread t = new Thread(() -> {
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					GlobalData.xConsoleSWT.printToProgramConsole(studentOutputStream);
				}
			});
			try {
				Thread.sleep(100);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		});
		t.start();
	}

	protected boolean isWindows(String os) {

		if (os.trim().toLowerCase().indexOf("win") >= 0) 
		{
			return true;
		} else {
			return false;
		}
	}

	protected boolean isMac(String os) {

		if (os.trim().toLowerCase().indexOf("mac") >= 0) 
		{
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Matches nix, nux or aix anywhere in the lowercased name; Linux matches through nux.
	 */
	protected boolean isUnix(String os) {

		if (os.trim().toLowerCase().indexOf("nix") >= 0 || os.trim().toLowerCase().indexOf("nux") >= 0 || os.trim().toLowerCase().indexOf("aix") >= 0 )
		{
			return true;
		} else {
			return false;
		}
	}

	protected boolean isSolaris(String os) {
		if (os.indexOf("sunos") >= 0) {
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Does nothing when no main frame exists, so the checker also runs without a window, as in
	 * main.
	 */
	private void setMainProgressBar(int percent) {
		if(GlobalData.xMainFrame != null)
			GlobalData.xMainFrame.setProgressBarValue(percent);
	}

	/**
	 * Runs one check from the command line: it logs in, loads the test cases from a course item's
	 * input and output URLs, and prints the status string.
	 */
	public static void main(String[] args) {
		LoginModel.CheckLogin("YOUR_USERNAME","YOUR_PASSWORD");
		JavaAnswerChecker checker = new JavaAnswerChecker();
		checker.addInputFile("C:\\Users\\USER\\eclipse-workspace\\MyProject\\src\\extra2_0.java");
		
		CourseItem current = new CourseItem();
		current.testCaseInputURL = "https://courses.example/online_test/get_input.php?iid=37";
		current.testCaseOutputURL = "https://courses.example/online_test/get_output.php?oid=37";
		List<TestCase> testcases = LoadAndSplitAnswer.LoadContentAnswer(current);
		checker.setTestCase(testcases);
		
		String result = checker.check();

		System.out.println("MAIN RESULT --> "+result);
	}

	/**
	 * Compiles, then opens the program in a terminal for interactive use; nothing is tested,
	 * logged or uploaded.
	 */
	public void runFromCodeEditorFrame() {
		try {
			if(this.compile() == 0) {
				this.runOnCommandPrompt(directory, filename, fullPath);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same java -cp directory class command as run and sends it to a new terminal
	 * window.
	 */
	protected void runOnCommandPrompt(String directory, String filename, String fullPath) throws Exception {
		System.out.println("Run Code from Code Editor...");
		if(userPathModel == null) userPathModel = new UserPathModel(0);
		String javacmd = userPathModel.select_javacmd();
		ArrayList<String> command = new ArrayList<String>();
		if (javacmd == null || javacmd.isEmpty()) {
			command.add("java");
		}
		else {
			command.add(javacmd);
		}
		command.add("-cp");
		command.add(directory);
		command.add(filename);
		runOnCommandPromptProcess(command);
	}


	/**
	 * Chooses the terminal by os.name: a new cmd window kept open by /K on Windows, Terminal
	 * through osascript on macOS with the line passed as argv, and x-terminal-emulator with -hold
	 * elsewhere. The started process is not waited on.
	 */
	protected void runOnCommandPromptProcess(String command) throws Exception {
		if(userPathModel == null) userPathModel = new UserPathModel(0);
		String runarg = userPathModel.select_runarg();
		if (runarg != null && !runarg.isEmpty()) {
			command = command+ " "+ runarg;
		}

		System.out.println(">open a new terminal...");
		System.out.println(">run command :"+command);
		String os = System.getProperty("os.name");
		if (isWindows(os)) {
			Runtime.getRuntime().exec("cmd /c start cmd.exe /K \""+command + "\"");
		}
		else if(isMac(os))
		{
			// Terminal runs the command line in its shell
			Runtime.getRuntime().exec(new String[] {"/usr/bin/osascript", "-e", "on run argv\ntell application \"Terminal\"\nactivate\ndo script (item 1 of argv)\nend tell\nend run", command});
		}
		else
		{
			Runtime.getRuntime().exec("/usr/bin/x-terminal-emulator -hold -e "+ command);
		}
	}

	/**
	 * List variant: it opens the same three terminals but keeps the command as separate arguments;
	 * on macOS the AppleScript shell-quotes each one and joins them with spaces before Terminal
	 * runs the line.
	 */
	protected void runOnCommandPromptProcess(ArrayList<String> command) throws Exception {
		if(userPathModel == null) userPathModel = new UserPathModel(0);
		String runarg = userPathModel.select_runarg();
		if (runarg != null && !runarg.isEmpty()) {
			command.add( runarg);
		}

		System.out.println(">open a new terminal...");
		System.out.println(">run command :"+command.toString());
		String os = System.getProperty("os.name");
		ArrayList<String> fullcmd = new ArrayList<String>();
		if (isWindows(os)) {
			fullcmd.add("cmd");
			fullcmd.add("/c");
			fullcmd.add("start");
			fullcmd.add("cmd.exe");
			fullcmd.add("/K");
			fullcmd.addAll(command);

		}
		else if(isMac(os))
		{
			// Terminal runs the command, each argument quoted for its shell
			fullcmd.add("/usr/bin/osascript");
			fullcmd.add("-e");
			fullcmd.add("on run argv\nset cmd to \"\"\nrepeat with a in argv\nset cmd to cmd & quoted form of (a as text) & \" \"\nend repeat\n"
					+ "tell application \"Terminal\"\nactivate\ndo script cmd\nend tell\nend run");
			fullcmd.addAll(command);

		}
		else
		{
			fullcmd.add("/usr/bin/x-terminal-emulator");
			fullcmd.add("-hold");
			fullcmd.add("-e");
			fullcmd.addAll(command);


		}

		// Started without waiting or reading its streams; from here the terminal owns the program.
		new ProcessBuilder(fullcmd).start();

	}
}
