/*
 * Compiles and runs C or C++ answers on top of JavaAnswerChecker. setCOrCPP must be called before
 * compile, because compile copies the command prefix it builds. The compiler comes from the user's
 * configured commands, falling back to gcc or g++. compile then adds the sources and an output
 * path, and the run methods launch the built executable through the parent's process helpers. For
 * function-style questions a provided main file is compiled in and the executable is named Main.
 */
package controller;

import common.GlobalData;

import java.util.ArrayList;
import java.util.List;

import model.CourseItem;
import model.LoginModel;
import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;

public class CAndCPPAnswerChecker extends JavaAnswerChecker{
	
	/**
	 * Command prefix built by setCOrCPP; it is null until that call, and compile would then fail
	 * on addAll.
	 */
	private ArrayList<String> useCommand; 
	
	public CAndCPPAnswerChecker() {
		
	}
	
	/**
	 * The option matters only when no compiler is configured: "cpp" picks g++ and any other value
	 * picks gcc. A configured pre-command goes first, followed by "&&", giving a prefix such as
	 * [pre, "&&", compiler].
	 */
	public void setCOrCPP(String option) {
		useCommand = new ArrayList<String>();
		userPathModel = new UserPathModel(0);
		String cprecmd = userPathModel.select_cprecmd();
		if(cprecmd != null&&!cprecmd.isEmpty()) {
			useCommand.add(cprecmd);
			useCommand.add("&&");
		}
		String ccmd = userPathModel.select_ccmd();
		if(ccmd != null&&!ccmd.isEmpty()) {
			useCommand.add(ccmd);
		}else {
			 if(option.equals("cpp")) {
				 useCommand.add("g++");
			}else {
				useCommand.add("gcc");
			}
		}
	}
	
	@Override
	protected int compile() throws Exception{
		// -100 means no input files, distinct from the -1 that compile returns when runProcess
		// throws.
		if(this.inputFiles.isEmpty())return -100;
		ArrayList<String> command = new ArrayList<>();
		command.addAll(useCommand);
		System.out.println(System.getProperty("os.name"));
		
		// Sets this.directory and this.filename, which the -o target below and both run methods
		// rely on.
		this.getDirectoryAndFileName();
		// Reads GlobalData.currentCourseItem, so a current item must be set before compiling.
		if(GlobalData.currentCourseItem.questionType.equals("coding_function")) {
			String MainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, this.directory);
			if(!(MainFile == null || MainFile.isEmpty())) {
				command.add(MainFile.trim());
				// add main function file name
				this.filename = "Main";
			}
		}
		
		for(String file : this.inputFiles) {
			if(!(file == null || file.isEmpty())) {
				command.add(file.trim());
			}
		}

		// With directory /work and filename bmi this gives "-o /work/bmi", so the run methods look
		// for /work/bmi, or /work/bmi.exe on Windows.
		command.add("-o");
		command.add(this.directory + "/" + this.filename);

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
		}else if(isMac(os)){
			System.out.println("System.getenv('PATH') : "+System.getenv("PATH"));
			command.add(this.directory + "/./" + this.filename);
		}else{
			command.add(this.directory + "/" + this.filename);
		}

		return super.runStudentProcess(command,testCase);
	}
	
	@Override
	protected void runOnCommandPrompt(String directory, String filename, String fullPath) throws Exception{
		ArrayList<String> command = new ArrayList<>();
		String os = System.getProperty("os.name");
		System.out.println("OS : "+os);
		if(isWindows(os)){
			command.add(directory + "/" + filename+".exe");
		}else if(isMac(os)){
			System.out.println("System.getenv('PATH') : "+System.getenv("PATH"));
			command.add(directory + "/./" + filename);
		}else{
			command.add(directory + "/" + filename);
		}
		super.runOnCommandPromptProcess(command);
		
		
	}

	/**
	 * Manual driver: it logs in, then checks two local C sources and then two C++ sources against
	 * test cases fetched from the course item's input and output URLs, printing each result.
	 */
	public static void main(String[] args){
		LoginModel.CheckLogin("kkk", "kkk");

		CAndCPPAnswerChecker checker = new CAndCPPAnswerChecker();
		checker.setCOrCPP("c");

		checker.addInputFile("/Users/someuser/Desktop/elearning/code_example/c/bmi.c");
		checker.addInputFile("/Users/someuser/Desktop/elearning/code_example/c/isfat.c");

		CourseItem current = new CourseItem();
		current.testCaseInputURL = "http://learn.example/online_test/get_input.php?iid=1";
		current.testCaseOutputURL = "http://learn.example/online_test/get_output.php?oid=1";
		List<TestCase> testcases = LoadAndSplitAnswer.LoadContentAnswer(current);

		checker.setTestCase(testcases);
		String result = checker.check();

		System.out.println("MAIN RESULT --> "+result);
		
		
		checker = new CAndCPPAnswerChecker();
		checker.setCOrCPP("cpp");

		checker.addInputFile("/Users/someuser/Desktop/elearning/code_example/cpp/bmi.cpp");
		checker.addInputFile("/Users/someuser/Desktop/elearning/code_example/cpp/isfat.cpp");

		current = new CourseItem();
		current.testCaseInputURL = "http://learn.example/online_test/get_input.php?iid=1";
		current.testCaseOutputURL = "http://learn.example/online_test/get_output.php?oid=1";
		testcases = LoadAndSplitAnswer.LoadContentAnswer(current);

		checker.setTestCase(testcases);
		result = checker.check();

		System.out.println("MAIN RESULT --> "+result);
		
		
	}
}
