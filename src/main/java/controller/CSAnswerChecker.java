/*
 * Compiles and runs C# answers on top of JavaAnswerChecker. The compiler is the configured C#
 * command or csc, with an output flag whose form depends on the OS and the compiler. The run
 * methods start the executable directly on Windows; elsewhere they use mono when the configured
 * command is mcs or mono, and "dotnet run" on the student directory otherwise.
 */
package controller;

import common.GlobalData;

import java.util.ArrayList;

import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;

public class CSAnswerChecker extends JavaAnswerChecker{
	/**
	 * Fallback compiler when the user has configured none.
	 */
	private String useCommand = "csc";
	
	public CSAnswerChecker() {
		
	}
	
	@Override
	protected int compile() throws Exception{
		// -100 means no input files, as in the C checker.
		if(this.inputFiles.isEmpty())return -100;
		ArrayList<String> command = new ArrayList<>();

		String os = System.getProperty("os.name");

		userPathModel = new UserPathModel(0);
		
		String cscmd = userPathModel.select_cscmd();
		if(!(cscmd == null || cscmd.isEmpty())) {
			command.add(cscmd);
		}else {
			command.add(useCommand);
		}
		
		this.getDirectoryAndFileName();
		// Function questions always name the output Main.exe and put the provided main file before
		// the student's files. Windows uses /out:"path" with quotes; other systems use -out:path.
		if(GlobalData.currentCourseItem.questionType.equals("coding_function")) {
			String MainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, this.directory);
			if(!(MainFile == null || MainFile.isEmpty())) {
				this.filename = "Main";
				if(isWindows(os)){
					command.add("/out:\"" + this.directory + "/" + this.filename+".exe\"");
				}else {
					command.add("-out:" + this.directory + "/" + this.filename+".exe");
				}
				command.add(MainFile.trim());
			}
		}else {
			if(isWindows(os)){
				command.add("/out:\"" + this.directory + "/" + this.filename+".exe\"");
			}else {
				// On other systems only mcs or mono get an output flag; any other compiler gets no
				// -out argument at all.
				if(cscmd != null && (cscmd.equals("mcs") || cscmd.equals("mono"))) {
					command.add("-out:" + this.directory + "/" + this.filename+".exe");
				}
			}
		}

		for(String file : this.inputFiles) {
			if(!(file == null || file.isEmpty())) {
				command.add(file.trim());
			}
		}
		
		// An exception from runProcess is printed and -1 is returned instead.
		int compile_result = -1;
		try {
			compile_result = this.runProcess(command);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return compile_result;
	}

	@Override
	protected String runStudentProcess(ArrayList<String> command, TestCase testCase) throws Exception{
		command = new ArrayList<>();
		String os = System.getProperty("os.name");
		
		System.out.println("OS : "+os);
		if(isWindows(os)){
			command.add(this.directory + "/" + this.filename+".exe");
	    }else{
			// The configured command is read again on every run rather than reused from compile.
			userPathModel = new UserPathModel(0);
			String cscmd = userPathModel.select_cscmd();
			if(cscmd != null && (cscmd.equals("mcs") || cscmd.equals("mono"))) {
				command.add("mono");
				command.add(this.directory + "/" + this.filename+".exe");
			}else {
				// dotnet run --project builds and runs whatever project sits in the student
				// directory, not the exe named by filename.
				command.add("dotnet");
				command.add("run");
				command.add("--project");
				command.add(this.directory);
			}
		}
		return super.runStudentProcess(command,testCase);
	}
	
	@Override
	protected void runOnCommandPrompt(String directory, String filename, String fullPath) throws Exception{
		// Same choice as runStudentProcess, but built from the arguments instead of the fields.
		ArrayList<String> command = new ArrayList<>();
		String os = System.getProperty("os.name");
		System.out.println("OS : "+os);
		if(isWindows(os)){
			command.add(directory + "/" + filename+".exe");
		}else{
			userPathModel = new UserPathModel(0);
			String cscmd = userPathModel.select_cscmd();
			if(cscmd != null && (cscmd.equals("mcs") || cscmd.equals("mono"))) {
				command.add("mono");
				command.add(directory + "/" + filename+".exe");
			}else {
				command.add("dotnet");
				command.add("run");
				command.add("--project");
				command.add(directory);
			}
		}
		super.runOnCommandPromptProcess(command);
		
	}
}
