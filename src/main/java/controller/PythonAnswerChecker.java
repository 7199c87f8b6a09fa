/*
 * Checks Python answers by reusing the Java checker's test loop, timeout and result reporting,
 * with no compile step. compile() only fills directory, filename and fullPath from the first input
 * file, returning 0, or -100 if that fails. Both run hooks replace the java command with the
 * configured Python interpreter (plain python when none is set) and the first input file, or a
 * generated main file for coding_function questions.
 */
package controller;

import common.GlobalData;

import java.util.ArrayList;

import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;

public class PythonAnswerChecker extends JavaAnswerChecker {

	@Override
	public int compile() {
		try {
			this.getDirectoryAndFileName();
			return 0;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return -100;
		}
	}
	
	@Override
	protected String runStudentProcess(ArrayList<String> command,TestCase testCase) throws Exception {
		// os.name is only printed here; the interpreter choice does not depend on it.
		String os = System.getProperty("os.name");
		System.out.println("OS : "+os);
		String filename = this.inputFiles.get(0).trim();
		if(GlobalData.currentCourseItem.questionType.equals("coding_function")) {
			String MainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, this.directory);
			if(MainFile != null && !MainFile.isEmpty()) {
				filename = MainFile;
			}
		}
		// The incoming java command is discarded; a fresh UserPathModel is created on every call,
		// so each test case rereads the configured interpreter.
		command = new ArrayList<String>();

		userPathModel = new UserPathModel(0);
		String pycmd = userPathModel.select_pycmd();
		if (pycmd == null || pycmd.isEmpty()) {
			command.add("python");
		}
		else {
			command.add(pycmd);
		}
		command.add(filename);

		return super.runStudentProcess(command,testCase);
	}
	
	@Override
	protected void runOnCommandPrompt(String directory,String filename,String fullPath) throws Exception {
		String os = System.getProperty("os.name");
		System.out.println("OS : "+os);
		if(GlobalData.currentCourseItem.questionType.equals("coding_function")) {
			String MainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, directory);
			if(MainFile != null && !MainFile.isEmpty()) {
				fullPath = MainFile;
			}
		}
		ArrayList<String> command = new ArrayList<String>();
		userPathModel = new UserPathModel(0);
		String pycmd = userPathModel.select_pycmd();
		if (pycmd == null || pycmd.isEmpty()) {
			command.add("python");
		}
		else {
			command.add(pycmd);
		}
		command.add(fullPath);

		runOnCommandPromptProcess(command);
	}
}
