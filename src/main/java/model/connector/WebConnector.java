/*
 * Sends HTTPS form requests to the lab server and turns the text replies into booleans, strings,
 * lists or model objects. Every request goes through the three-argument getWebConnection, which
 * sends the cookies held in GlobalData.theCookieManager and stores any cookies the server sets, so
 * a successful login lets the later calls run in that session. Most helpers read the reply line by
 * line with a UTF-8 Scanner, and several also send the token, course and item held in GlobalData,
 * so those must be set before they are called.
 */
package model.connector;

import common.GlobalData;
import common.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.InputMismatchException;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import model.Course2;
import model.CourseItem;

public class WebConnector {
	/**
	 * Sends a request with no form parameters, using the given method.
	 */
	public static InputStream getWebConnection(String httpsURL,
			HTTPMethod method) throws IOException {
		ArrayList<Pair<String, String>> parameterToPost = new ArrayList<Pair<String, String>>();
		return getWebConnection(httpsURL, parameterToPost, method);
	}

	/**
	 * Shortcut that always uses POST.
	 */
	public static InputStream getWebConnection(String httpsURL,
			List<Pair<String, String>> parameterToPost) throws IOException {
		return getWebConnection(httpsURL, parameterToPost, HTTPMethod.POST);
	}

	/**
	 * Builds the form body, applies request headers and cookies, sends the request, then copies
	 * Set-Cookie values into shared state before returning the reply body stream.
	 */
	public static InputStream getWebConnection(String httpsURL,
			List<Pair<String, String>> parameterToPost, HTTPMethod method)
			throws IOException {
		// Pairs are URL-encoded and joined with '&', e.g. (a,"x y"),(b,"1") gives "a=x+y&b=1"; an
		// empty list leaves the query empty.
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < parameterToPost.size(); i++) {
			query.append(URLEncoder.encode(parameterToPost.get(i).getLeft(),
					"UTF-8"));
			query.append("=");
			query.append(URLEncoder.encode(parameterToPost.get(i).getRight(),
					"UTF-8"));
			if (i < parameterToPost.size() - 1) {
				query.append("&");
			}
		}

		URL myurl = new URL(null, httpsURL);
		// The cast means a non-HTTPS URL fails here with a ClassCastException.
		HttpsURLConnection con = (HttpsURLConnection) myurl.openConnection();
		if (method == HTTPMethod.POST) {
			con.setRequestMethod("POST");
		} else if (method == HTTPMethod.GET) {
			con.setRequestMethod("GET");
		}

		con.setRequestProperty("Content-length", String.valueOf(query.length()));
		con.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		con.setRequestProperty("User-Agent",
				"Mozilla/4.0 (compatible; MSIE 5.0;Windows98;DigExt)");
		// Every cookie saved from earlier replies is joined with ";" into a single Cookie header,
		// which is what carries the session between calls.
		if (GlobalData.theCookieManager.getCookieStore().getCookies().size() > 0) {
			con.setRequestProperty("Cookie", TextUtils.join(";",
					GlobalData.theCookieManager.getCookieStore().getCookies()));
		}

		con.setDoOutput(true);
		con.setDoInput(true);
		System.out.println("Start Connect To Server...");
		// The query is only written as a body for POST; a GET request sends no parameters.
		if (method == HTTPMethod.POST) {
			DataOutputStream output = new DataOutputStream(
					con.getOutputStream());
			output.writeBytes(query.toString());
			output.close();
		}
		// Reading the response code completes the request, so this must come after the body is
		// written.
		System.out.println("Resp Code:" + con.getResponseCode());
		Map<String, List<String>> headerResponseTemp = con.getHeaderFields();
		Map<String, List<String>> headerResponse = new HashMap<String, List<String>>();
		// Header names are lowercased so the later "set-cookie" lookup works whatever case the
		// server uses; the null key, which holds the status line, is skipped.
		for (String name : headerResponseTemp.keySet()) {
			if (name != null && headerResponseTemp.get(name) != null) {
				headerResponse.put(name.toLowerCase(),
						headerResponseTemp.get(name));
			}
		}

		for (Map.Entry<String, List<String>> entry : headerResponseTemp.entrySet()) {
			if (entry.getKey() != null) {
				headerResponse.put(entry.getKey().toLowerCase(),
						entry.getValue());
			}
		}
		// Only the first Set-Cookie value is used for the session id: for "sid=abc; path=/", '='
		// is at 3 and ';' is at 7, so substring(4,7) gives "abc".
		if (headerResponse.get("set-cookie") != null
				&& headerResponse.get("set-cookie").size() > 0) {
			String sessionId = headerResponse.get("set-cookie").get(0);
			int equalSignPos = sessionId.indexOf("=");
			int equalSemiColonPos = sessionId.indexOf(";");
			if (equalSemiColonPos == -1) {
				// cookie without attributes: the value runs to the end
				equalSemiColonPos = sessionId.length();
			}
			// With no '=' the whole header value is stored unchanged.
			if (equalSignPos != -1) {
				sessionId = sessionId.substring(equalSignPos + 1,
						equalSemiColonPos).trim();
			}
			GlobalData.PHPSESSION_ID = sessionId;
		}

		// Extract Cookies
		final String COOKIES_HEADER = "set-cookie";
		// Each Set-Cookie value may hold several cookies; all of them are parsed and added to the
		// shared store with no URI, so the next request sends them.
		List<String> cookiesHeader = headerResponse.get(COOKIES_HEADER);

		if (cookiesHeader != null) {
			for (String cookie : cookiesHeader) {
				if (cookie.equals("")) {
					continue;
				}
				List<HttpCookie> cookies = HttpCookie.parse(cookie);
				for (HttpCookie x_cookie : cookies) {
					GlobalData.theCookieManager.getCookieStore().add(null,
							x_cookie);
				}

			}
		}

		// For error status codes this call throws an IOException rather than returning a stream.
		return con.getInputStream();

	}

	/**
	 * Takes name/value pairs flat, e.g. ("course_name", "X"); an odd count such as three strings
	 * throws before any request is made.
	 */
	public static InputStream getWebConnection(String httpsURL, String... param)
			throws IOException {
		if (param.length % 2 != 0) {
			throw new InputMismatchException(
					"The parameter length must be even <paramName , data>!!!");
		}
		List<Pair<String, String>> paramlist = new ArrayList<Pair<String, String>>();
		for (int i = 0; i < param.length; i += 2) {
			paramlist.add(new Pair<String, String>(param[i], param[i + 1]));
		}
		return getWebConnection(httpsURL, paramlist);

	}

	/**
	 * Returns true only when the first reply line is exactly "pass"; an empty reply makes nextLine
	 * throw NoSuchElementException.
	 */
	public static boolean login(String username, String password)
			throws IOException {

		String httpsURL = GlobalData.URL_BASE + "_desktoplab_login.php";
		List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
		param.add(new Pair<String, String>("username", username));
		param.add(new Pair<String, String>("password", password));
		Scanner sc = new Scanner(new DataInputStream(getWebConnection(httpsURL,
				param)), "UTF-8");
		String result = sc.nextLine();
		sc.close();
		if (result.equals("pass")) {
			return true;
		} else
			return false;

	}

	/**
	 * Sent as a POST with no parameters; each reply line, trimmed, becomes one course through
	 * Course2.MyValueOf.
	 */
	public static ArrayList<Course2> getCourse() throws IOException {
		String httpsURL = GlobalData.URL_BASE + "_desktoplab_get_courses.php";
		Scanner sc = new Scanner(
				new DataInputStream(getWebConnection(httpsURL)),"UTF-8");
		ArrayList<Course2> courses = new ArrayList<Course2>();
		while (sc.hasNext()) {
			String s = sc.nextLine().trim();

			courses.add(Course2.MyValueOf(s));

		}
		sc.close();
		return courses;
	}

	/**
	 * Requires GlobalData.currentCourse to be set; its toString value is sent as course_name.
	 */
	public static String getList() throws IOException {
		Course2 currentCourse = GlobalData.currentCourse;
		InputStream resultInputStream = WebConnector.getWebConnection(
				GlobalData.URL_BASE + "_desktoplab_get_item_list.php",
				"course_name", currentCourse.toString());
		Scanner sc = new Scanner(new DataInputStream(resultInputStream),"UTF-8");
		StringBuilder result = new StringBuilder();
		while (sc.hasNext()) {
			String s = sc.nextLine() + "\r\n";
			result.append(s);

		}
		sc.close();
		String s = result.toString();
		// All line breaks and tabs are removed, so "<a>\n\t<b>" becomes "<a><b>" and the result is
		// one line.
		s = s.replace("\r", "");
		s = s.replace("\n", "");
		s = s.replace("\t", "");

		return s;
	}

	/**
	 * Looks for the first line whose first whitespace-separated word is "<" plus the name, e.g. a
	 * line starting with "<Lab1" for "Lab1", and returns that line parsed by
	 * CourseItem.getSelectedContent.
	 */
	public static CourseItem getContentFromName(String req_name)
			throws IOException {
		InputStream resultInputStream = WebConnector
				.getWebConnection(GlobalData.URL_BASE
						+ "_desktoplab_get_item_list.php");
		Scanner sc = new Scanner(new DataInputStream(resultInputStream),"UTF-8");
		// If no line matches, an empty CourseItem is returned rather than null.
		CourseItem item = new CourseItem();
		while (sc.hasNext()) {
			String s = sc.nextLine();
			String[] ss = s.trim().split("\\s+");
			if (ss[0].equals("<" + req_name)) {
				item = CourseItem.getSelectedContent(s);
				break;
			}

		}
		sc.close();
		return item;
	}

	/**
	 * Returns the first reply line as the passcode for the given content id.
	 */
	public static String genPasscodeFromContentID(String contentID)
			throws IOException {
		String httpsURL = GlobalData.URL_BASE
				+ "_desktoplab_gen_passcode.php";
		List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
		param.add(new Pair<String, String>("content_id", contentID));
		Scanner sc = new Scanner(new DataInputStream(getWebConnection(httpsURL,
				param)),"UTF-8");
		String result = sc.nextLine();
		sc.close();
		return result;
	}

	public static void addResultLog(String contentID, String result,
			String answer, String duration) throws IOException {
		// The answer is cut to its first 200 characters before it is sent.
		if (answer.length() > 200) {
			answer = answer.substring(0, 200);
		}
		String httpsURL = GlobalData.URL_BASE
				+ "_desktoplab_add_resultlog.php";
		List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
		param.add(new Pair<String, String>("content_id", contentID));
		param.add(new Pair<String, String>("result", result));
		param.add(new Pair<String, String>("ans", answer));
		param.add(new Pair<String, String>("duration", duration));
		// The reply is not read; the stream is only opened so the request completes, then closed.
		Scanner sc = new Scanner(new DataInputStream(getWebConnection(httpsURL,
				param)),"UTF-8");

		sc.close();

	}

	/**
	 * Returns the version from the first reply line, or -10000 when that line is not numeric.
	 */
	public static double getServerCurrentVersion() throws IOException {
		String httpsURL = GlobalData.URL_BASE
				+ "_desktoplab_get_current_version.php";
		List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();

		Scanner sc = new Scanner(new DataInputStream(getWebConnection(httpsURL,
				param)),"UTF-8");
		String result = sc.nextLine();
		sc.close();
		System.out.println("version=" + result);
		double[] resultDouble = new double[1];
		if (TextUtils.isNumeric(result, resultDouble)) {
			return Double.parseDouble(result);
		} else {
			System.out.println("ERROR ON CONNECTING SERVER TRY AGAIN!!!!");
			return -10000;
		}

	}

	/**
	 * Makes the request but returns an empty string, because nothing is read from the stream
	 * before it is closed.
	 */
	public static String getResultList() throws IOException {
		InputStream resultInputStream = WebConnector
				.getWebConnection(GlobalData.URL_BASE
						+ "_desktoplab_get_result_list.php");
		Scanner sc = new Scanner(new DataInputStream(resultInputStream),"UTF-8");
		StringBuilder result = new StringBuilder();

		sc.close();
		String s = result.toString();

		return s;
	}

	/**
	 * Same reading and stripping as getList, but for the result-list endpoint and with no
	 * parameters.
	 */
	public static String getResultList2() throws IOException {
		InputStream resultInputStream = WebConnector
				.getWebConnection(GlobalData.URL_BASE
						+ "_desktoplab_get_result_list2.php");
		Scanner sc = new Scanner(new DataInputStream(resultInputStream),"UTF-8");
		StringBuilder result = new StringBuilder();

		while (sc.hasNext()) {
			String s = sc.nextLine() + "\r\n";
			result.append(s);

		}
		sc.close();
		String s = result.toString();
		s = s.replace("\r", "");
		s = s.replace("\n", "");
		s = s.replace("\t", "");

		return s;
	}


/**
 * Returns the first reply line as the token; the remaining lines are only consumed and printed
 * when DEBUG_MODE is on.
 */
public static String LoginWithToken(String username, String password) throws Exception {
	String result="";
	String httpsURL = GlobalData.URL_BASE + "_desktoplab_login_withToken.php";
	List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
	param.add(new Pair<String, String>("username", username));
	param.add(new Pair<String, String>("password", password));
	Scanner sc = new Scanner(new DataInputStream(getWebConnection(httpsURL,
			param)),"UTF-8");

	result= sc.nextLine();
	while (sc.hasNext() && GlobalData.DEBUG_MODE) {
		System.out.println(">>>getUserToken: " +sc.nextLine());
	}
	sc.close();
	// the token itself is not logged
	if (GlobalData.DEBUG_MODE) {	System.out.println(">>>getUserToken_infunction length = "+result.length());}

	return result;
}

/**
 * Sends the token and course id; the reply is only printed in debug mode.
 */
public static void updateUserTokenCourse(String token,String cid) throws Exception {

	String httpsURL = GlobalData.URL_BASE + "_desktoplab_set_token_course.php";
	List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
	param.add(new Pair<String, String>("token", token));
	param.add(new Pair<String, String>("cid", cid));
	Scanner sc = new Scanner(new DataInputStream(getWebConnection(httpsURL,
			param)),"UTF-8");

	 
	while (sc.hasNext() && GlobalData.DEBUG_MODE) {
		System.out.println(">>>updateUserTokenCourse: " +sc.nextLine());
	}
	sc.close(); 
}

/**
 * Requires the token, current course and current item in GlobalData; the item is sent as id,
 * underscore and name, e.g. id 3 and name "Loop" become "3_Loop". Each reply line becomes one list
 * entry.
 */
public static ArrayList<String> getStudentCode(String codetype) throws Exception {
	 
	String httpsURL = GlobalData.URL_BASE + "_desktoplab_get_studentllastsubmitcode.php";
	List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
	param.add(new Pair<String, String>("token",GlobalData.xUserToken));
	param.add(new Pair<String, String>("usercourse", GlobalData.currentCourse.toString()));
	param.add(new Pair<String, String>("useritem", GlobalData.currentCourseItem.id+"_"+GlobalData.currentCourseItem.name));
	param.add(new Pair<String, String>("codetype", codetype)); 
	Scanner sc = new Scanner(new DataInputStream(getWebConnection(httpsURL,param)),"UTF-8");
	ArrayList <String>result=new ArrayList<String>();
	while (sc.hasNext()) {
		result.add(sc.nextLine());
	}
	sc.close();  
	return result;
}
/**
 * Sends the file together with the same identifying fields as getStudentCode through a multipart
 * request; the reply bytes are decoded with the platform default charset and printed.
 */
public static void uploadStudentCode(String codetype, String filename) throws Exception {
	
	String httpsURL = GlobalData.URL_BASE + "_desktoplab_upload_studentllastsubmitcode.php";
	HttpMultiPostUtil u = new HttpMultiPostUtil(httpsURL);
	u.addFileParameter("usercode", new File(filename));
	u.addTextParameter("token", GlobalData.xUserToken);
	u.addTextParameter("usercourse", GlobalData.currentCourse.toString());
	u.addTextParameter("useritem", GlobalData.currentCourseItem.id+"_"+GlobalData.currentCourseItem.name);
	u.addTextParameter("codetype", codetype);
	byte[] b = u.send(); 
	String result=new String(b);
	System.out.println(result);
}

/**
 * Uses URL_CAT_BASE instead of URL_BASE and sends the username from GlobalData.xUserData; returns
 * true only when the first reply line is exactly "true".
 */
public static boolean checkIsOfflineStudent() throws Exception {
	
	String result="";
	String httpsURL = GlobalData.URL_CAT_BASE + "admin839987/_eptlab_isofflinestudent.php";
	List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
	param.add(new Pair<String, String>("username", GlobalData.xUserData.Username));
	Scanner sc = new Scanner(new DataInputStream(getWebConnection(httpsURL,
			param)),"UTF-8");

	result= sc.nextLine();
	while (sc.hasNext() && GlobalData.DEBUG_MODE) {
		System.out.println(">>>checkIsOfflineStudent: " +sc.nextLine());
	}
	sc.close();
	if (GlobalData.DEBUG_MODE) {	System.out.println(">>>checkIsOfflineStudent = "+result);}

	if(result.equals("true")){
		return true;
	}else{
		return false;
	}

} 

/**
 * getInput, getOutput and getHtmlQuestion all just fetch the URL's text through getStringFromWeb.
 */
public static String getInput(String url) {
	return getStringFromWeb(url);
}

public static String getOutput(String url) {
	return getStringFromWeb(url);
}


public static String getHtmlQuestion(String url) {
	return getStringFromWeb(url);
}

/**
 * Fetches the URL with GET and returns the body with each line ending in "\n".
 */
public static String getStringFromWeb(String url) {
	Scanner sc = null;
	StringBuilder sb = new StringBuilder(); 
	try {
		sc = new Scanner(new DataInputStream(WebConnector.getWebConnection(url,HTTPMethod.GET)),"UTF-8");
		while (sc.hasNext()) {
			String line = sc.nextLine();
			sb.append(line + "\n"); 
		}
	} catch (IOException e) {

		// An IOException is printed rather than thrown, so the caller gets whatever was read
		// before the failure, possibly an empty string.
		e.printStackTrace();
	} finally {
		if (sc != null) {
			sc.close();
		}
	} 
	return sb.toString();
}
}
