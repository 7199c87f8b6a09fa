/*
 * Grades a typed answer against the expected output lines of the first test case, one trimmed
 * comparison per item. setInputFiles and setTestCase must be called before check. check logs a
 * pass or fail result with the time since GlobalData.starttime and then resets that start time. A
 * full pass fetches a pass code, shows it in the main frame and stores it on the current course
 * item. Any failure plays the "wrong" sound.
 */
package controller;

import common.GlobalData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.connector.WebConnector;

import view.UIUtils;

public class FillingAnswerChecker  {

	protected List<String> inputAnswers;
	protected List<TestCase> testCases;
	String answer = "";
	/**
	 * For "filling" questions the whole text is one answer; otherwise it is split on commas, so
	 * "3, 5" gives ["3", " 5"], and the spaces are trimmed later when compared.
	 */
	public void setInputFiles(String inputAnswer) {
		if(GlobalData.currentCourseItem.questionType.equals("filling")){
			inputAnswers = new ArrayList<>();
			inputAnswers.add(inputAnswer);
		}else{
			inputAnswers = Arrays.asList(inputAnswer.split(","));
		}
		answer = inputAnswer;
		
		
	}

	public void setTestCase(List<TestCase> testCase) {
		testCases = testCase;
		
	}
	/**
	 * Returns one character per expected line, "P" for a match and "X" for a miss, so three lines
	 * with the middle one wrong give "PXP". An error or help text is returned instead when the
	 * test case is empty or the answer count differs.
	 */
	public String check() {
		if(testCases.size() <= 0) {
			return "ERROR TEST CASE NO LINE! [CODE 100]";
		}
		if(testCases.get(0).getOutputLines().size() <= 0) {
			return "ERROR TEST CASE NO LINE! [CODE 101]";
		}
			// Only the first test case is used; any others in the list are ignored.
			int SIZE_OF_ANSWER = testCases.get(0).getOutputLines().size();
			
			System.out.println("Student Input Size :"+inputAnswers.size()+" Real Answer Want to see : "+SIZE_OF_ANSWER);
			// Wrong answer counts are logged as failures and reset the timer before returning, so
			// the next attempt is timed from here.
			if(inputAnswers.size() < SIZE_OF_ANSWER){
				try {
					long duration = System.currentTimeMillis() - GlobalData.starttime;
					WebConnector.addResultLog(GlobalData.currentCourseItem.id,"fail",answer,Long.toString(duration));
					GlobalData.starttime = System.currentTimeMillis();
				} catch (IOException ee) {
					ee.printStackTrace();
				}
				return "Please fill complete answer [TOO LESS ANSWER ] (use comma , to seperate the answer ) ";
			}else if(inputAnswers.size() > SIZE_OF_ANSWER){
				try {
					long duration = System.currentTimeMillis() - GlobalData.starttime;
					WebConnector.addResultLog(GlobalData.currentCourseItem.id,"fail",answer,Long.toString(duration));
					GlobalData.starttime = System.currentTimeMillis();
				} catch (IOException ee) {
					ee.printStackTrace();
				}
				return "Too much answer (this question require ans "+SIZE_OF_ANSWER+" items. )";
			}
			
			String [] result_val = new String[SIZE_OF_ANSWER];
			Arrays.fill(result_val, "-");
			
			System.out.println("Check Student Fill...") ;
			System.out.println("testcase size : "+SIZE_OF_ANSWER);
			int P_count = 0;
			for(int j=0;j<SIZE_OF_ANSWER ; j++){
				System.out.print("j="+j+" ");
				System.out.println("Student Input :"+inputAnswers.get(j));
				
				String out_tmp = "-";
				// Both sides are trimmed, so surrounding whitespace never makes an answer wrong,
				// but letter case must match exactly.
				if(inputAnswers.get(j).trim().equals(testCases.get(0).getOutputLines().get(j).trim())){
					out_tmp = "P";
				}else{
					 out_tmp = "X";
				}
				if(out_tmp.equals("P")) {
					P_count+=1;
				}
				result_val[j] = out_tmp;
				
			}
			
			
			
			System.out.println(Arrays.toString(result_val));
			if(P_count == SIZE_OF_ANSWER) {
				String code = getPassCode();
				try {
					long duration = System.currentTimeMillis() - GlobalData.starttime;
					WebConnector.addResultLog(GlobalData.currentCourseItem.id,"pass",answer,Long.toString(duration));
					GlobalData.starttime = System.currentTimeMillis();
				} catch (IOException ee) {
					ee.printStackTrace();
				}

				// A code is shown and stored even when getPassCode returned null, since neither
				// check looks at the code itself.
				if(GlobalData.xMainFrame != null) {
					GlobalData.xMainFrame.showPasscode(code);
				}
				if(GlobalData.currentCourseItem != null) {
					GlobalData.currentCourseItem.passcode = code;
				}
				
			}else {
				try {
					long duration = System.currentTimeMillis() - GlobalData.starttime;
					WebConnector.addResultLog(GlobalData.currentCourseItem.id,"fail",answer,Long.toString(duration));
					GlobalData.starttime = System.currentTimeMillis();
				} catch (IOException ee) {
					ee.printStackTrace();
				}
				UIUtils.playSound("wrong");
			}
			
			String result = "";
			for(int i=0; i<result_val.length; i++) {
				result += result_val[i];
			}
			return result;
			
			
	}
	public String getPassCode() {
		String code = "";
		try {
			code = WebConnector.genPasscodeFromContentID(GlobalData.currentCourseItem.id);
		} catch (IOException e) {
			e.printStackTrace();
			code = null; // the lab gave none: no pass code is shown or kept
		}
		
		return code;
	}
	 

}
