// Stand-in for the online lab server: serves over HTTPS the calls of model.connector.WebConnector, from stubs/server/data.
package server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The lab server stand-in. All paths are under /online_test/. Calls of a logged-in user carry the PHPSESSID cookie
 * given at login; the code upload and download calls carry a token instead. Everything a user does (sessions, tokens,
 * passed items, result logs, uploaded code) is kept in memory only.
 */
public class LabServer {
	private static final String PREFIX = "/online_test/";
	private static final char[] PASSWORD = "eptlab".toCharArray();
	private static final String TEXT = "text/plain; charset=UTF-8";
	private static final String XML = "text/xml; charset=UTF-8";
	private static final String HTML = "text/html; charset=UTF-8";

	private record Reply(int status, String type, String body) {
	}

	private static final Reply NOT_LOGGED_IN = new Reply(403, TEXT, "error: not logged in\n");
	private static final Reply NO_SUCH_COURSE = new Reply(403, TEXT, "error: no such course\n");
	private static final Reply NO_SUCH_ITEM = new Reply(403, TEXT, "error: no such item\n");
	private static final Reply NOT_FOUND = new Reply(404, TEXT, "error: not found\n");

	private final HttpsServer http;
	private final ExecutorService threads = Executors.newCachedThreadPool();
	private final LabData data;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> sessions = new HashMap<>(); // PHPSESSID -> user
	private final Map<String, String> tokens = new HashMap<>(); // token -> user
	private final Map<String, String> tokenCourses = new HashMap<>(); // token -> course id
	private final Map<String, Set<String>> passed = new HashMap<>(); // user -> ids of the items passed
	private final Map<String, List<String>> resultLogs = new HashMap<>(); // user -> result log lines
	private final Map<String, String> uploads = new HashMap<>(); // user, course, item, code type -> code

	private LabServer(int port) throws IOException, GeneralSecurityException {
		data = new LabData(Path.of(System.getProperty("lab.data", "stubs/server/data")));
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Path.of(System.getProperty("lab.keystore", "stubs/server/lab.p12")))) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/", this::handle);
		http.setExecutor(threads);
		http.start();
	}

	/** Starts a server on the loopback address; port 0 takes a free port. */
	public static LabServer start(int port) {
		try {
			return new LabServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException("lab server: " + e.getMessage(), e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("lab server key store: " + e, e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		threads.shutdownNow();
	}

	/** The result log of a user, one line per logged result: item id, result, duration, answer. */
	public synchronized List<String> getResultLog(String user) {
		return new ArrayList<>(resultLogs.getOrDefault(user, List.of()));
	}

	public static void main(String[] args) {
		LabServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
		System.out.println("Lab server stand-in at https://localhost:" + server.getPort() + PREFIX);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String path = exchange.getRequestURI().getPath();
			reply = path.startsWith(PREFIX) ? serve(path.substring(PREFIX.length()), exchange) : NOT_FOUND;
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = new Reply(500, TEXT, "error: " + e + "\n");
		}
		byte[] body = reply.body().getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply.type());
		exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private Reply serve(String path, HttpExchange exchange) throws IOException {
		Map<String, String> in = parameters(exchange);
		String host = exchange.getRequestHeaders().getFirst("Host");
		String base = "https://" + (host != null ? host : "localhost:" + getPort()) + PREFIX;
		Matcher page = Pattern.compile("pages/(\\d+)\\.html").matcher(path);
		if (page.matches()) {
			String html = data.read("pages/" + page.group(1) + ".html");
			return html == null ? NOT_FOUND : new Reply(200, HTML, html);
		}

		switch (path) {
		case "_desktoplab_get_current_version.php":
			return text(data.read("version.txt"));
		case "_desktoplab_login.php": {
			if (data.login(in.get("username"), in.get("password")) == null) {
				return text("fail\n");
			}
			String session = newId();
			sessions.put(session, in.get("username"));
			exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; path=/");
			return text("pass\n");
		}
		case "_desktoplab_login_withToken.php": {
			if (data.login(in.get("username"), in.get("password")) == null) {
				return text("fail\n");
			}
			String token = newId();
			tokens.put(token, in.get("username"));
			return text(token + "\n");
		}
		case "get_input.php":
		case "get_output.php": {
			LabData.Item item = data.item(in.getOrDefault(path.equals("get_input.php") ? "iid" : "oid", ""));
			String ext = path.equals("get_input.php") ? ".in" : ".out";
			String tests = item == null ? null : data.read("tests/" + item.tests() + ext);
			return tests == null ? NOT_FOUND : text(tests);
		}
		case "get_main.php": {
			LabData.Item item = data.item(in.getOrDefault("iid", ""));
			String main = item == null ? null : data.mainFile(item.id());
			return main == null ? NOT_FOUND : text(main);
		}
		case "_desktoplab_set_token_course.php":
		case "_desktoplab_upload_studentllastsubmitcode.php":
		case "_desktoplab_get_studentllastsubmitcode.php":
			return serveWithToken(path, in);
		case "_desktoplab_get_courses.php":
		case "_desktoplab_get_item_list.php":
		case "_desktoplab_get_result_list.php":
		case "_desktoplab_get_result_list2.php":
		case "_desktoplab_gen_passcode.php":
		case "_desktoplab_add_resultlog.php":
			String user = sessions.get(cookie(exchange, "PHPSESSID"));
			return user == null ? NOT_LOGGED_IN : serveWithSession(path, in, user, base);
		default:
			return NOT_FOUND;
		}
	}

	/** The calls that find the user by the PHPSESSID cookie. */
	private Reply serveWithSession(String path, Map<String, String> in, String user, String base) {
		List<String> courses = data.user(user).courses();
		switch (path) {
		case "_desktoplab_get_courses.php":
			return text(String.join("\n", courses) + "\n");
		case "_desktoplab_get_item_list.php": {
			String course = in.get("course_name");
			if (!courses.contains(course)) {
				return NO_SUCH_COURSE;
			}
			List<LabData.Item> items = data.course(course);
			StringBuilder xml = new StringBuilder(element(items.get(0), user, base)).append("><ListOfInnerContent>");
			for (LabData.Item item : items.subList(1, items.size())) {
				xml.append(element(item, user, base)).append("/>");
			}
			return new Reply(200, XML, xml.append("</ListOfInnerContent></CourseItem>\n").toString());
		}
		case "_desktoplab_get_result_list.php":
			return text("");
		case "_desktoplab_get_result_list2.php": {
			StringBuilder xml = new StringBuilder("<results>");
			for (String id : passed(user)) {
				xml.append("<result testID=\"").append(id).append("\" passCode=\"").append(passCode(user, id)).append("\"/>");
			}
			return new Reply(200, XML, xml.append("</results>\n").toString());
		}
		case "_desktoplab_gen_passcode.php": {
			LabData.Item item = data.item(in.getOrDefault("content_id", ""));
			if (item == null || item.isFolder() || !courses.contains(item.course())) {
				return NO_SUCH_ITEM;
			}
			passed(user).add(item.id());
			return text(passCode(user, item.id()) + "\n");
		}
		default: // _desktoplab_add_resultlog.php
			resultLogs.computeIfAbsent(user, u -> new ArrayList<>()).add(in.get("content_id") + " " + in.get("result")
					+ " " + in.get("duration") + " " + in.get("ans"));
			return text("ok\n");
		}
	}

	/** The calls that find the user by a token from _desktoplab_login_withToken.php. */
	private Reply serveWithToken(String path, Map<String, String> in) {
		String user = tokens.get(in.get("token"));
		if (user == null) {
			return NOT_LOGGED_IN;
		}
		if (path.equals("_desktoplab_set_token_course.php")) {
			tokenCourses.put(in.get("token"), in.get("cid"));
			return text("ok\n");
		}
		if (!data.user(user).courses().contains(in.get("usercourse"))) {
			return NO_SUCH_COURSE;
		}
		String key = String.join("\n", user, in.get("usercourse"), in.get("useritem"), in.get("codetype"));
		if (path.equals("_desktoplab_upload_studentllastsubmitcode.php")) {
			uploads.put(key, in.getOrDefault("usercode", ""));
			return text("upload ok\n");
		}
		return text(uploads.getOrDefault(key, "File Not Found.\n"));
	}

	/** An item as a CourseItem element without its end ("/>" or ">" and the inner content follow). */
	private String element(LabData.Item item, String user, String base) {
		boolean folder = item.isFolder();
		String xml = "<CourseItem id=\"" + item.id() + "\" name=\"" + escape(item.name())
				+ "\" contentType=\"" + (folder ? "folder" : "html")
				+ "\" contentURL=\"" + (folder ? "" : escape(base + "pages/" + item.id() + ".html"))
				+ "\" testCaseInputURL=\"" + (folder ? "" : escape(base + "get_input.php?iid=" + item.id()))
				+ "\" testCaseOutputURL=\"" + (folder ? "" : escape(base + "get_output.php?oid=" + item.id()))
				+ "\" questionType=\"" + item.questionType() + "\"";
		return passed(user).contains(item.id()) ? xml + " passcode=\"" + passCode(user, item.id()) + "\"" : xml;
	}

	private Set<String> passed(String user) {
		return passed.computeIfAbsent(user, u -> new LinkedHashSet<>());
	}

	/** The pass code of a user for an item: the first 8 hex digits of SHA-256 of "user:itemid", upper case. */
	private static String passCode(String user, String id) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest((user + ":" + id).getBytes(UTF_8));
			return HexFormat.of().withUpperCase().formatHex(hash, 0, 4);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private String newId() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return HexFormat.of().formatHex(bytes);
	}

	private static Reply text(String body) {
		return new Reply(200, TEXT, body);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** The value of a cookie of the request, or null. */
	private static String cookie(HttpExchange exchange, String name) {
		for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String cookie : header.split("[;,]")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals(name)) {
					return pair[1].replace("\"", "");
				}
			}
		}
		return null;
	}

	/** The query parameters and the form (url-encoded or multipart) of a request, name -> value. */
	private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
		Map<String, String> parameters = new HashMap<>();
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			parameters.putAll(multipart(type, body));
		} else {
			parameters.putAll(urlEncoded(new String(body, UTF_8)));
		}
		parameters.putAll(urlEncoded(exchange.getRequestURI().getRawQuery()));
		return parameters;
	}

	private static Map<String, String> urlEncoded(String form) {
		Map<String, String> parameters = new HashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				String[] nameValue = pair.split("=", 2);
				parameters.put(URLDecoder.decode(nameValue[0], UTF_8),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
			}
		}
		return parameters;
	}

	/** The parts of a multipart/form-data body, name -> text (UTF-8); a file part gives the file's text. */
	private static Map<String, String> multipart(String type, byte[] body) {
		Map<String, String> parts = new HashMap<>();
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!boundary.find()) {
			return parts;
		}
		String all = new String(body, ISO_8859_1); // one char a byte, so that the parts can be cut out exactly
		for (String part : all.split(Pattern.quote("--" + boundary.group(1)))) {
			int headEnd = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
			if (name.find()) { // the preamble and the closing "--" have no name
				String value = part.substring(headEnd + 4);
				value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
				parts.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
			}
		}
		return parts;
	}
}
