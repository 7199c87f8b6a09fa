/*
 * Holds process-wide state and looks up resources for the client. Static fields hold the server
 * URLs, cookie and session state, the logged-in user and token, the open windows, the current
 * course and item, and mode flags; any class can read or replace them, and nothing here
 * synchronises access. getResourceStream maps a fixed set of short names to classpath files under
 * /resources, sometimes with a different case on the extension. The sound and language helpers
 * instead take classpath paths from the caller as given.
 */
package common;

import drasatra.MainSWTFrame;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import model.Course2;
import model.CourseItem;
import model.SoundModel;
import model.UserPathModel;

import view.CodeEditorFrameDeluxeWithAuto;
import view.LogInFrame;
import view.MainForm;
import view.SettingFrame;
import view.answer.NTTextArea;
import view.answer.swt.NTTextSWT;

public class GlobalData {

	/**
	 * Controller.isProgramUpToDate compares this with the server's number and treats the client as
	 * current when this is at least as large: 1.03 against 1.02 or 1.03 is current, against 1.04
	 * it is not.
	 */
	public static double PROGRAME_VERSION = 1.03;
	
	public static String PHPSESSION_ID = "";
	public static CookieManager theCookieManager = new CookieManager();
	/**
	 * Can be overridden at launch with the URL_BASE system property; the other URLs are fixed.
	 */
	public static String URL_BASE = System.getProperty("URL_BASE", "https://learn.example/online_test/");
	public static String URL_HELP = "https://learn.example/online_test/lab_help";
	public static String URL_CONSULT_OFFLINE = "https://consult.example/login.php?qa=1";
	public static String URL_CONSULT_ONLINE = "https://learn.example/member/question";
	public static String URL_CAT_BASE = "https://consult.example/";
	

	public static boolean DEBUG_MODE = false;
	public static boolean SHOW_ANSWER_TO_STUDENT_MODE = true;
	
	public static final Font NORMAL_FONT = new Font("Helvetica", Font.PLAIN, 20);
	
	public static NTTextSWT xConsoleSWT;

	public static List<SoundModel> soundCorrectList = null;
	public static List<SoundModel> soundWrongList = null;
	public static boolean isMuteSound = false;
	
	
	public static CodeEditorFrameDeluxeWithAuto xCodeEditorFrame = null;
	public static SettingFrame xSettingFrame = null;
	public static LogInFrame xLoginFrame = null;
	public static MainForm xMainFrame = null;
	public static NTTextArea xConsole = null;
	public static CourseItem currentCourseItem = null;
	
	/**
	 * Starts at Course2.UNDEFINE rather than null, so code that reads it before a course is chosen
	 * gets that value.
	 */
	public static Course2 currentCourse = Course2.UNDEFINE;

	public static UserData xUserData;
	public static String xUserToken;
	
	public static long starttime;
	
	public static UserPathModel xUserPathModel;
	
	/**
	 * Starts as "login".
	 */
	public static String applicationState = "login";
	
	public static MainSWTFrame xMainSWT;
	
	/**
	 * Names must match exactly, case included: "Copy.png" matches no branch and returns null. Each
	 * branch makes a throwaway GlobalData only to reach its class, and the leading "/" resolves
	 * the path from the classpath root. The image and sound branches call getResource and then
	 * openStream, so a missing file throws NullPointerException. The font branches call
	 * getResourceAsStream, so a missing file returns null instead.
	 */
	public static InputStream getResourceStream(String resourceName) throws IOException{
		if(resourceName.equals("computer_error.mp3")){
			// The lowercase name the caller asks for maps to an upper-case extension. Lookups
			// inside a jar are case-sensitive, so this path must match the case of the packaged
			// file.
			URL url = new GlobalData().getClass().getResource("/resources/computer_error.MP3");
			return url.openStream();
		}
		else if(resourceName.equals("copy_big.png")) {
			URL url = new GlobalData().getClass().getResource("/resources/copy_big.PNG");
			return url.openStream();
		}
		else if(resourceName.equals("copy.jpg")) {
			URL url = new GlobalData().getClass().getResource("/resources/copy.JPG");
			return url.openStream();
		}
		else if(resourceName.equals("copy.png")) {
			URL url = new GlobalData().getClass().getResource("/resources/copy.png");
			return url.openStream();
		}
		else if(resourceName.equals("logo-gi.gif")) {
			URL url = new GlobalData().getClass().getResource("/resources/logo-gi.GIF");
			return url.openStream();
		}
		else if(resourceName.equals("logo-text.jpg")) {
			URL url = new GlobalData().getClass().getResource("/resources/logo-text.JPG");
			return url.openStream();
		}
		else if(resourceName.equals("setting.png")) {
			URL url = new GlobalData().getClass().getResource("/resources/setting.png");
			return url.openStream();
		}
		else if(resourceName.equals("consult.png")) {
			URL url = new GlobalData().getClass().getResource("/resources/consult.png");
			return url.openStream();
		}
		else if(resourceName.equals("help.png")) {
			URL url = new GlobalData().getClass().getResource("/resources/help.png");
			return url.openStream();
		}
		else if(resourceName.equals("code_correct.png")) {
			URL url = new GlobalData().getClass().getResource("/resources/code_correct.png");
			return url.openStream();
		}
		else if(resourceName.equals("code_wrong.png")) {
			URL url = new GlobalData().getClass().getResource("/resources/code_wrong.png");
			return url.openStream();
		}
		else if(resourceName.equals("code_edit.png")) {
			URL url = new GlobalData().getClass().getResource("/resources/code_edit.png");
			return url.openStream();
		}
		else if(resourceName.equals("AngsanaUPC.ttf")) {
			// Font files live under /resources/font; a missing file gives null here rather than an
			// exception.
			return new GlobalData().getClass().getResourceAsStream("/resources/font/AngsanaUPC.ttf");
		}
		else if(resourceName.equals("CourierNew.ttf")) {
			return new GlobalData().getClass().getResourceAsStream("/resources/font/CourierNew.ttf");
		}
		else if(resourceName.equals("Consolas.ttf")) {
			return new GlobalData().getClass().getResourceAsStream("/resources/font/Consolas.ttf");
		}
		else if(resourceName.equals("Mali-Regular.ttf")) {
			return new GlobalData().getClass().getResourceAsStream("/resources/font/Mali-Regular.ttf");
		}
		else if(resourceName.equals("Sarabun-Regular.ttf")) {
			return new GlobalData().getClass().getResourceAsStream("/resources/font/Sarabun-Regular.ttf");
		}
		else if(resourceName.equals("DejaVuSansThai.ttf")) {
			return new GlobalData().getClass().getResourceAsStream("/resources/font/DejaVuSansThai.ttf");
		}
		else if(resourceName.equals("DejaVuSansThai-Bold.ttf")) {
			return new GlobalData().getClass().getResourceAsStream("/resources/font/DejaVuSansThai-Bold.ttf");
		}
		// Any name not listed above ends here, so callers must handle null.
		return null;
	}
	
	/**
	 * Only "computer_error.mp3" is recognised; every other name returns null.
	 */
	public static URI getResource(String resourceName) throws URISyntaxException{
		if(resourceName.equals("computer_error.mp3")){
			URL url = new GlobalData().getClass().getResource("/resources/computer_error.MP3");
			return url.toURI();
		}
		return null;
	}
	
	/**
	 * The name is used as a classpath path as given: a leading "/" resolves from the root, and
	 * anything else resolves next to the common package. A missing file leaves url null and the
	 * next line throws NullPointerException.
	 */
	public static URI getSoundResource(String resourceName) throws URISyntaxException{
		URL url = new GlobalData().getClass().getResource(resourceName);
		return url.toURI();
	}
	
	public static InputStream getSoundResourceStream(String resourceName) throws IOException {
		URL url = new GlobalData().getClass().getResource(resourceName);
		return url.openStream();
	}
	
	/**
	 * Only the code editor frame is closed, and only if one has been opened; the other windows
	 * held here are not touched.
	 */
	public static void clearResourceAndThread() {
		if(xCodeEditorFrame != null) {
			xCodeEditorFrame.close();
		}
	}
	
	/**
	 * Concatenates the lines of every listed classpath file, in list order, into one list. For
	 * example, files with 3 and 2 lines give 5 entries, with the first file's lines first. Reading
	 * uses the platform default charset, and a missing file makes url null and throws.
	 */
	public static List<String> getLangResourceList(List<String> fileList) throws IOException, URISyntaxException 
	{
		List<String> lines = new ArrayList<String>();
		
		for(String f:fileList) {
			URL url = new GlobalData().getClass().getResource(f);
			InputStream in = url.openStream();
			try(BufferedReader br = new BufferedReader(new InputStreamReader(in))){
			    String line = null;
			    while ((line = br.readLine()) != null) {
			        lines.add(line);
			    }
			} catch (IOException e) {
				throw e; // no part of a list is given as the whole
			}
			in.close();
		}
		return lines;
	}
	

}
