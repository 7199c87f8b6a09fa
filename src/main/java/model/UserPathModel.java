/*
 * Keeps the lab's local data in one SQLite file, .eptlab.db in the user.home folder, and lets only
 * its owner read or write it where the file system has POSIX rights. Each statement runs through
 * execute or query, which open a new connection per call, bind the parameters by position and
 * print any SQLException instead of passing it on. The setting table is made by the constructor,
 * but the userpath and userpass tables exist only after Init_UserPathModel and Init_UserPassModel
 * have run. Settings are rows of name and value; item files are rows ordered by pos.
 */
package model;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The local store (SQLite, one file under user.home): the commands of the settings,
 * the remembered user and password, and each item's code files or fill answer.
 */
public class UserPathModel {
	private final String url;

	public UserPathModel() {
		File home = new File(System.getProperty("user.home"));
		// The folder must exist before SQLite can create the database file in it.
		home.mkdirs();
		File db = new File(home, ".eptlab.db");
		url = "jdbc:sqlite:" + db.getAbsolutePath();
		// The first statement also makes the database file exist, which the permission change
		// below needs, since setPosixFilePermissions fails with an IOException on a missing file.
		execute("CREATE TABLE IF NOT EXISTS setting (name TEXT PRIMARY KEY, value TEXT)");
		// the store keeps the remembered password: only its owner may read or write it
		try {
			Files.setPosixFilePermissions(db.toPath(), PosixFilePermissions.fromString("rw-------"));
		} catch (UnsupportedOperationException e) {
			// no POSIX rights on this file system (Windows): the rights of the user's home folder hold
		} catch (IOException e) {
			// A failed permission change is only printed; the store still works.
			e.printStackTrace();
		}
	}

	public UserPathModel(int mode) {
		this();
	}

	// the table of the items' code files and answers
	public void Init_UserPathModel() {
		execute("CREATE TABLE IF NOT EXISTS userpath (course INTEGER, item INTEGER, pos INTEGER, path TEXT)");
	}

	// the table of the remembered user
	public void Init_UserPassModel() {
		execute("CREATE TABLE IF NOT EXISTS userpass (username TEXT PRIMARY KEY, password TEXT)");
	}

	private Connection connect() throws SQLException {
		return DriverManager.getConnection(url);
	}

	private void execute(String sql, Object... params) {
		try (Connection con = connect(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				// JDBC parameters count from 1, so params[0] binds the first question mark.
				ps.setObject(i + 1, params[i]);
			}
			ps.executeUpdate();
		} catch (SQLException e) {
			// A failed statement is printed and ignored, so callers cannot tell it from success.
			e.printStackTrace();
		}
	}

	private List<String[]> query(String sql, Object... params) {
		List<String[]> rows = new ArrayList<String[]>();
		try (Connection con = connect(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			// The column count comes from the result itself, so any SELECT works; every cell is
			// read as text, so an INTEGER column comes back as a string and SQL NULL as null.
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				String[] row = new String[columns];
				for (int i = 0; i < columns; i++) {
					row[i] = rs.getString(i + 1);
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// On an error this holds the rows read so far, often none, so callers then see null or an
		// empty array.
		return rows;
	}

	// ============ remember password
	public void insert_username(String username, String password) {
		// All rows are deleted first, so at most one user is remembered and selectUserPass reads
		// that one.
		execute("DELETE FROM userpass");
		execute("INSERT INTO userpass (username, password) VALUES (?, ?)", username, password);
	}

	public void delete_username(String username) {
		execute("DELETE FROM userpass WHERE username = ?", username);
	}

	// {username, password} of the remembered user, or null
	public String[] selectUserPass() {
		List<String[]> rows = query("SELECT username, password FROM userpass");
		return rows.isEmpty() ? null : rows.get(0);
	}

	// ============ code files or fill answer of an item
	public String[] getPathFromUserDatabase(int courseId, int itemId) {
		List<String> paths = new ArrayList<String>();
		// ORDER BY pos gives the files back in the order they were stored, for example {"a.c",
		// "b.c"} stored at pos 0 and 1.
		for (String[] row : query("SELECT path FROM userpath WHERE course = ? AND item = ? ORDER BY pos", courseId, itemId)) {
			paths.add(row[0]);
		}
		return paths.toArray(new String[0]);
	}

	public void AddUserPathToUserDatabase(int courseId, int itemId, String[] paths) {
		// Old rows go first, so storing two paths after three leaves no third one behind.
		execute("DELETE FROM userpath WHERE course = ? AND item = ?", courseId, itemId);
		for (int i = 0; i < paths.length; i++) {
			// Each path is stored with its array index as pos.
			execute("INSERT INTO userpath (course, item, pos, path) VALUES (?, ?, ?, ?)", courseId, itemId, i, paths[i]);
		}
	}

	public void AddUserPathToUserDatabase(int courseId, int itemId, String answer) {
		// A fill answer is kept as a single path at pos 0.
		AddUserPathToUserDatabase(courseId, itemId, new String[] { answer });
	}

	// ============ settings
	private String select(String name) {
		List<String[]> rows = query("SELECT value FROM setting WHERE name = ?", name);
		// A name that was never stored gives null.
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	private void insert(String name, String value) {
		// The name is the primary key, so a second insert of the same name replaces its value.
		execute("INSERT OR REPLACE INTO setting (name, value) VALUES (?, ?)", name, value);
	}

	/**
	 * Each setting has a select and an insert pair that share one fixed name key.
	 */
	public String select_pycmd() { return select("pycmd"); }
	public void insert_pycmd(String value) { insert("pycmd", value); }
	public String select_javacmd() { return select("javacmd"); }
	public void insert_javacmd(String value) { insert("javacmd", value); }
	public String select_javaccmd() { return select("javaccmd"); }
	public void insert_javaccmd(String value) { insert("javaccmd", value); }
	public String select_cprecmd() { return select("cprecmd"); }
	public void insert_cprecmd(String value) { insert("cprecmd", value); }
	public String select_ccmd() { return select("ccmd"); }
	public void insert_ccmd(String value) { insert("ccmd", value); }
	public String select_cscmd() { return select("cscmd"); }
	public void insert_cscmd(String value) { insert("cscmd", value); }
	public String select_vbcmd() { return select("vbcmd"); }
	public void insert_vbcmd(String value) { insert("vbcmd", value); }
	public String select_phpcmd() { return select("phpcmd"); }
	public void insert_phpcmd(String value) { insert("phpcmd", value); }
	public String select_jscmd() { return select("jscmd"); }
	public void insert_jscmd(String value) { insert("jscmd", value); }
	public String select_compilearg() { return select("compilearg"); }
	public void insert_compilearg(String value) { insert("compilearg", value); }
	public String select_runarg() { return select("runarg"); }
	public void insert_runarg(String value) { insert("runarg", value); }
	/**
	 * SoundModel reads this value and mutes the sounds when it is "1".
	 */
	public String select_mutesound() { return select("mutesound"); }
	public void insert_mutesound(String value) { insert("mutesound", value); }
}
