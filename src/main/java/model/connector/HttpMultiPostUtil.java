/*
 * Collects form fields in call order, then send() posts them over HTTPS as one multipart/form-data
 * body with the stored session cookies and returns the raw reply. All text parts are written
 * before all file parts, followed by the closing boundary. The URL must be https, since the
 * connection is cast to HttpsURLConnection and any other scheme throws ClassCastException.
 */
package model.connector;

import common.GlobalData;
import common.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * multipart/form-data POST (text and file parameters) carrying the session cookie
 */
public class HttpMultiPostUtil {
	private static final String LINE_END = "\r\n";
	private final String url;
	/**
	 * The boundary is fixed per instance from the creation time; multipart requires that it never
	 * appear inside any part's content.
	 */
	private final String boundary = "----EPTLAB" + System.currentTimeMillis();
	private final List<Pair<String, String>> textParameters = new ArrayList<Pair<String, String>>();
	private final List<Pair<String, File>> fileParameters = new ArrayList<Pair<String, File>>();

	public HttpMultiPostUtil(String url) {
		this.url = url;
	}

	public void addTextParameter(String name, String value) {
		textParameters.add(new Pair<String, String>(name, value));
	}

	public void addFileParameter(String name, File file) {
		fileParameters.add(new Pair<String, File>(name, file));
	}

	// send the parameters, return the reply's body
	public byte[] send() throws IOException {
		HttpsURLConnection con = (HttpsURLConnection) new URL(url).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// The Cookie header is sent only when the cookie store holds at least one cookie, joined
		// with ";".
		if (GlobalData.theCookieManager.getCookieStore().getCookies().size() > 0) {
			con.setRequestProperty("Cookie", TextUtils.join(";", GlobalData.theCookieManager.getCookieStore().getCookies()));
		}
		try (OutputStream out = con.getOutputStream()) {
			for (Pair<String, String> p : textParameters) {
				write(out, "--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + p.getLeft() + "\"" + LINE_END + LINE_END
						+ p.getRight() + LINE_END);
			}
			for (Pair<String, File> p : fileParameters) {
				write(out, "--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + p.getLeft() + "\"; filename=\"" + p.getRight().getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END);
				// Each file is read whole into memory; a missing or unreadable file throws
				// IOException out of send().
				out.write(Files.readAllBytes(p.getRight().toPath()));
				write(out, LINE_END);
			}
			// The closing delimiter is the boundary with a trailing "--", which ends the body.
			write(out, "--" + boundary + "--" + LINE_END);
		}
		// For an error status getInputStream throws IOException, so callers get an exception
		// rather than an error page.
		try (InputStream in = con.getInputStream()) {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			in.transferTo(reply);
			return reply.toByteArray();
		}
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}
}
