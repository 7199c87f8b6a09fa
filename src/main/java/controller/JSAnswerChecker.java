package controller;

import common.GlobalData;

import java.util.ArrayList;

import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;

/**
 * Reuses the Java checker's grading flow but runs JavaScript answers with a JS runtime instead of
 * compiling them.
 */
public class JSAnswerChecker extends JavaAnswerChecker {
	@Override
	public int compile() {
			try {
				getDirectoryAndFileName();
				return 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		return -100;
	}
	
	
	@Override
	protected String runStudentProcess(ArrayList<String> command ,TestCase testCase) throws Exception {
		String filename = inputFiles.get(0).trim();
		// For function-style questions the answer is loaded into the student directory, and the
		// main file returned by the loader is run instead of the first input file.
		if(GlobalData.currentCourseItem.questionType.equals("coding_function")){// load the function answer into the student directory
			String MainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, directory);
			if(MainFile != null && !MainFile.isEmpty()) {
				filename = MainFile; 
			}
		}
		
		// The incoming command is discarded and rebuilt as the user's configured JS command, or
		// "node" if none is set, followed by the file to run.
		command = new ArrayList<>();
		userPathModel = new UserPathModel(0);
		String jscmd = userPathModel.select_jscmd();
		if(jscmd != null && !jscmd.isEmpty()) {
			command.add(jscmd);
		}else {
			command.add("node");
		}
		 
		command.add(filename);
		
		return super.runStudentProcess(command, testCase);
	}
	
	@Override
	protected void runOnCommandPrompt(String directory, String filename, String fullPath)
			throws Exception {
		ArrayList<String> command = new ArrayList<String>();
		
		// The same loading and fallback rules apply here, except that the full path is what gets
		// replaced.
		if(GlobalData.currentCourseItem.questionType.equals("coding_function")){// load the function answer into the student directory
			String MainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, directory);
			if(MainFile != null && !MainFile.isEmpty()) {
				fullPath = MainFile;
			}
		}
		userPathModel = new UserPathModel(0);
		String jscmd = userPathModel.select_jscmd();
		if(jscmd != null && !jscmd.isEmpty()) {
			command.add(jscmd);
		}else {
			command.add("node");
		}
		command.add(fullPath);
		runOnCommandPromptProcess(command);

	}
	
	 

}
