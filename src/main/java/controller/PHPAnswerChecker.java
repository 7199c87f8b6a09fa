/*
 * Checks PHP answers by reusing the Java checker's test loop and its pass/fail reporting, with no
 * compile step. compile() only fills directory, filename and fullPath from the first input file,
 * returning 0, or -100 on failure. The run hooks swap the java command for the configured PHP
 * interpreter, run on the first input file or, for coding_function questions, on a generated main
 * file.
 */
package controller;

import common.GlobalData;

import java.util.ArrayList;

import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;

public class PHPAnswerChecker extends JavaAnswerChecker {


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
		String filename = this.inputFiles.get(0).trim();
		if(GlobalData.currentCourseItem.questionType.equals("coding_function")) {
			String MainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, this.directory);
			if(MainFile != null && !MainFile.isEmpty()) {
				filename = MainFile;
			}
		}

		// The java command built by run is discarded and rebuilt here; a fresh UserPathModel is
		// created on every call.
		command = new ArrayList<String>();

		userPathModel = new UserPathModel(0);
		String phpcmd = userPathModel.select_phpcmd();
		if (phpcmd == null || phpcmd.isEmpty()) {
			command.add("php");
		}
		else {
			command.add(phpcmd);
		}

		command.add(filename);
		return super.runStudentProcess(command, testCase);
	}
	
	@Override
	protected void runOnCommandPrompt(String directory,String filename,String fullPath) throws Exception {
		ArrayList<String> command = new ArrayList<String>();
		if(GlobalData.currentCourseItem.questionType.equals("coding_function")) {
			String MainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, directory);
			if(MainFile != null && !MainFile.isEmpty()) {
				fullPath = MainFile;
			}
		}

		userPathModel = new UserPathModel(0);
		String phpcmd = userPathModel.select_phpcmd();
		if (phpcmd == null || phpcmd.isEmpty()) {
			command.add("php");
		}
		else {
			command.add(phpcmd);
		}

		command.add(fullPath);

		runOnCommandPromptProcess(command);
	}

}
