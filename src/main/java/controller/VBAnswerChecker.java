/*
 * Compiles and runs Visual Basic submissions by building command lines for an external compiler
 * and runtime and passing them to the inherited runProcess, runStudentProcess and
 * runOnCommandPromptProcess. compile takes the compiler from the user path settings and falls back
 * to useCommand; for function questions it first generates a Main file in the student directory.
 * The run methods read this.directory and this.filename, which compile fills through
 * getDirectoryAndFileName and may reset to "Main", so compile has to come first.
 */
package controller;

import common.GlobalData;

import java.util.ArrayList;

import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;

public class VBAnswerChecker extends JavaAnswerChecker {

	private String useCommand = "vbc"; // vbnc, mono, or vbc(dotnet run)

	
	@Override
	protected int compile() throws Exception {

		// An empty input list returns -100, which is kept apart from the -1 that reports a failed
		// compile process.
		if (inputFiles.isEmpty()) return -100;

		ArrayList<String> command = new ArrayList<String>();
		
		String os = System.getProperty("os.name");	
		userPathModel = new UserPathModel(0); // configured VB compiler command
		String vbcmd = userPathModel.select_vbcmd();
		// A null or empty configured command falls back to useCommand.
		if(vbcmd!=null && !vbcmd.isEmpty()) command.add(vbcmd);
		else command.add(useCommand);
		
		getDirectoryAndFileName();  // load global directory and file name
		
		if(GlobalData.currentCourseItem.questionType.equals("coding_function")) { 

			// create a Main file for running function format
			String MainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, this.directory);
			
			if(MainFile !=null && !MainFile.isEmpty()) {
				this.filename = "Main";
				
				if (isWindows(os)) {
					command.add("/out:\"" + this.directory + "/" + this.filename + ".exe\"");
				} else {
					command.add("-out:" + this.directory + "/" + this.filename + ".exe");
				}
				
				// The generated Main file goes ahead of the student files added below, so they are
				// all compiled together into Main.exe.
				command.add(MainFile.trim());
			}
		}  
		else {
				if (isWindows(os)) {
				
					command.add("/out:\"" + this.directory + "/" + this.filename + ".exe\"");
				} else {
					// Off Windows the -out flag is passed only for vbnc or mono; the other route
					// builds without it, which matches the run step later launching dotnet run on
					// the directory.
					if(vbcmd!=null && (vbcmd.equals("vbnc") || vbcmd.equals("mono")) ) {
						command.add("-out:" + this.directory + "/" + this.filename + ".exe");
					}	
				}
		}
		
		for (String file : this.inputFiles) {
			// Null or empty entries are skipped, and names are trimmed.
			if(file!=null && !file.isEmpty()) command.add(file.trim());
		}

		int compile_result = -1;

		try {
			compile_result = runProcess(command);

		} catch (Exception e) {
			// A thrown exception is only printed, which leaves the result at -1.
			e.printStackTrace();
		}
        			
		return compile_result;
	}

		@Override
		protected String runStudentProcess(ArrayList<String> command, TestCase testCase) throws Exception {
			// The caller's command is discarded and rebuilt here for the VB runtime.
			command = new ArrayList<>();
			String os = System.getProperty("os.name");
			
			System.out.println("OS : "+os);
			
			if (isWindows(os)) {
		        command.add(this.directory + "/" + this.filename + ".exe");
			} else {
				
				 userPathModel = new UserPathModel(0); // configured VB compiler command
				 String vbcmd = userPathModel.select_vbcmd();
				 
				 if(vbcmd!=null && (vbcmd.equals("vbnc") || vbcmd.equals("mono")) ) {
					 command.add("mono");
			         command.add(this.directory + "/" + this.filename + ".exe");
				 }
				 else {
			        command.add("dotnet");
			        command.add("run");
			        command.add("--project");   
			        command.add(this.directory); // this path is project directory
				 }    
				
			}

			return super.runStudentProcess(command,testCase);
			
		}
		
	@Override
	protected void runOnCommandPrompt(String directory, String filename, String fullPath) throws Exception {

		ArrayList<String> command = new ArrayList<>();
		String os = System.getProperty("os.name");
		
		System.out.println("OS : "+os);
		
		if (isWindows(os)) {
	        command.add(directory + "/" + filename + ".exe");
		} else {
			
			 userPathModel = new UserPathModel(0); // configured VB compiler command
			 String vbcmd = userPathModel.select_vbcmd();
			 
			 if(vbcmd!=null && (vbcmd.equals("vbnc") || vbcmd.equals("mono")) ) {
				 command.add("mono");
		         command.add(directory + "/" + filename + ".exe");
			 }
			 else {
		        command.add("dotnet");
		        command.add("run");
		        command.add("--project");   
		        command.add(directory); // this path is project directory
			 }   
		}

		runOnCommandPromptProcess(command);

	}



}
