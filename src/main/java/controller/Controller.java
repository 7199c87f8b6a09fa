/*
 * Static entry points that link course items to the interface and the answer checkers.
 * loadQuestionContent sends vdo and html items to the SWT browser on the UI thread.
 * getAnswerChecker picks a checker from the prefix of the course code. isProgramUpToDate compares
 * the local version with the server's, and ends the process if the server cannot be reached.
 */
package controller;

import common.GlobalData;

import java.io.IOException;

import javax.swing.JOptionPane;

import model.CourseItem;
import model.connector.WebConnector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

import view.show.SetUrlableI;

public class Controller {
  // The heart of loading content
	public static SetUrlableI loadQuestionContent(CourseItem current){
		System.out.println(current.contentType);
		// vdo and html take the same path. asyncExec queues the URL change for the UI thread, so
		// the browser is returned before its page has loaded.
		if(current.contentType.equals("vdo")){
		    System.out.println("on html ..."+current.contentURL);
	    	Display.getDefault().asyncExec(new Runnable() {
	    		public void run() {
	    		  // Checked again inside the runnable because it runs later on the UI thread, when
	    		  // the frame reference may differ.
	    		  if(GlobalData.xMainSWT!=null)
	    			  GlobalData.xMainSWT.browser.setOpenURL(current.contentURL);
	    		}
	    	});
		    if(GlobalData.xMainSWT != null) return GlobalData.xMainSWT.browser;
		}else if(current.contentType.equals("html")){
		    System.out.println("on html ..."+current.contentURL);
	    	Display.getDefault().asyncExec(new Runnable() {
	    		public void run() {
	    		  if(GlobalData.xMainSWT!=null)
	    			  GlobalData.xMainSWT.browser.setOpenURL(current.contentURL);
	    		}
	    	});
		    if(GlobalData.xMainSWT != null) return GlobalData.xMainSWT.browser;
		}else if(current.contentType.equals("folder")){
			
		}else if(current.contentType.equals("youtube")){
			
		}
		// Reached for folder, youtube, any other type, or when no main SWT frame exists.
		return null;
	}
	public static void loadInput(String url){
		
	}
	
	public static void loadOutput(String url){
		
	}
	
	public static void checkAnswer(){
		
	}
	
	public static void loadPassCode(){
		
	}
	
	public static void loadInitCheck(){
		
	}
	
	// the checker of the course's language (as CodingAnswerPane.runCode chooses it), null when none
	public static JavaAnswerChecker getAnswerChecker(String currentCourse) {
		// Order matters: "CS" is tested before "C", "PHP101-CS" before "PHP101-C", and
		// "JAVASCRIPT" before "J", because each later prefix also matches the earlier codes. For
		// example, "CS101" reaches the C# checker before the "C" test runs.
		if (currentCourse.indexOf("CS") == 0 || currentCourse.indexOf("PHP101-CS") == 0) {
			return new CSAnswerChecker();
		} else if (currentCourse.indexOf("C") == 0 || currentCourse.indexOf("PHP101-C") == 0) {
			CAndCPPAnswerChecker checker = new CAndCPPAnswerChecker();
			// Only the exact codes "C" and "PHP101-C" select gcc; any other code starting with "C"
			// gets "cpp". For example, "C101" fails equals("C") and so gets g++.
			checker.setCOrCPP(currentCourse.equals("C") || currentCourse.equals("PHP101-C") ? "c" : "cpp");
			return checker;
		} else if (currentCourse.indexOf("JAVASCRIPT") == 0) {
			return new JSAnswerChecker();
		} else if (currentCourse.indexOf("J") == 0) {
			return new JavaAnswerChecker();
		} else if (currentCourse.indexOf("PY") == 0 || currentCourse.indexOf("LV") == 0) {
			return new PythonAnswerChecker();
		} else if (currentCourse.indexOf("VB") == 0) {
			return new VBAnswerChecker();
		} else if (currentCourse.indexOf("PHP") == 0) {
			return new PHPAnswerChecker();
		}
		return null;
	}

	/**
	 * A negative server version signals that the server could not be reached. The warning goes to
	 * the SWT frame if one exists, otherwise to a Swing dialog on the login frame, and the process
	 * then exits. Otherwise the result is true when the local version is at least the server's.
	 */
	public static boolean isProgramUpToDate() throws IOException {
		double serverversion = WebConnector.getServerCurrentVersion();
		if(serverversion  < 0) {
			if(GlobalData.xMainSWT != null) {
				MessageBox  messageBox = new MessageBox(GlobalData.xMainSWT.getShell(), SWT.ICON_WARNING | SWT.OK);
				messageBox.setText("Warning");
				messageBox.setMessage("ERROR ON CONNECTING THE CODELAB SERVER PLEASE TRY AGAIN !!!!\n"+
			    "\nIt seems to be a problem with internet connection or the server not response please close this and try again."+
			    "\nIf you login too many times please wait 5 minute and retry again."+
			    "\nIf you try too many times please send email ot the CODELAB's support at support@helpdesk.example"+
			    "\nYou should capture or take  photo of this dialog and the clearly message on the cmd/terminal windows."+
			    "\nHope you enjoy coding with CODELAB!");
				messageBox.open();
			}else if(GlobalData.xLoginFrame != null) {
				JOptionPane.showMessageDialog(GlobalData.xLoginFrame.getJFrame(),  "ERROR ON CONNECTING THE CODELAB SERVER PLEASE TRY AGAIN !!!!\n"+
					    "\nIt seems to be a problem with internet connection or the server not response please close this and try again."+
					    "\nIf you login too many times please wait 5 minute and retry again."+
					    "\nIf you try too many times please send email ot the CODELAB's support at support@helpdesk.example"+
					    "\nYou should capture or take  photo of this dialog and the clearly message on the cmd/terminal windows."+
					    "\nHope you enjoy coding with CODELAB!", "ERROR ON LOGING IN", JOptionPane.ERROR_MESSAGE);
			}
			// Exits with -1 even when neither window exists to show the message.
			System.exit(-1);
		}else if(GlobalData.PROGRAME_VERSION >= serverversion) {
			return true;
		}
		return false;	
	}
}
