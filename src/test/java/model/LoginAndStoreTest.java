/*
 * Tests login and the local store against the lab fixture. A login fills in the global user data,
 * course list and token, while an older program version or an unreachable server makes it fail.
 * The store keeps the remembered credentials in an owner-only file in the home directory, along
 * with the compiler command and, for each course and item, the last path list or single answer.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import common.GlobalData;
import common.LabFixture;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

import org.junit.jupiter.api.Test;

class LoginAndStoreTest {

	@Test
	void loginKeepsUserCoursesAndToken() {
		LabFixture.login("bob", "bob123", Course2.PY);
		assertEquals("bob", GlobalData.xUserData.Username);
		assertEquals(List.of(Course2.J, Course2.PY), GlobalData.xUserData.courses);
		assertFalse(GlobalData.xUserToken.isEmpty());
		assertFalse(LoginModel.CheckLogin("bob", "wrong"));
	}

	@Test
	void loginIsRefusedForAnOldVersionOrNoServer() {
		LabFixture.start();
		// Version 1.02 is refused; the version is set to 1.03 before the next check.
		GlobalData.PROGRAME_VERSION = 1.02;
		assertFalse(LoginModel.CheckLogin("bob", "bob123"));
		GlobalData.PROGRAME_VERSION = 1.03;
		String lab = GlobalData.URL_BASE;
		// Nothing listens on port 1 of the local host, so the connection fails.
		GlobalData.URL_BASE = "https://localhost:1/online_test/";
		assertFalse(LoginModel.CheckLogin("bob", "bob123"));
		// Restored so that later tests reach the lab again.
		GlobalData.URL_BASE = lab;
	}

	@Test
	void storeKeepsUserCommandsAndItemFiles() throws Exception {
		LabFixture.start();
		UserPathModel store = new UserPathModel();
		store.Init_UserPathModel();
		store.Init_UserPassModel();
		store.insert_username("alice", "alice123");
		// A new model in mode 0 reads back the same stored pair.
		assertArrayEquals(new String[] { "alice", "alice123" }, new UserPathModel(0).selectUserPass());
		// Owner read and write only, no access for group or others.
		assertEquals(PosixFilePermissions.fromString("rw-------"),
				Files.getPosixFilePermissions(Path.of(System.getProperty("user.home"), ".eptlab.db")));
		store.delete_username("alice");
		assertNull(store.selectUserPass());

		store.insert_javaccmd("/opt/jdk/bin/javac");
		assertEquals("/opt/jdk/bin/javac", new UserPathModel(0).select_javaccmd());

		assertEquals(0, store.getPathFromUserDatabase(4, 401).length);
		// A second add for the same course and item replaces the first list rather than appending
		// to it; the plain string "42" reads back as a one-element array.
		store.AddUserPathToUserDatabase(4, 401, new String[] { "/a/Sum.java", "/a/Util.java" });
		store.AddUserPathToUserDatabase(4, 401, new String[] { "/b/Sum.java" });
		store.AddUserPathToUserDatabase(4, 403, "42");
		assertArrayEquals(new String[] { "/b/Sum.java" }, store.getPathFromUserDatabase(4, 401));
		assertArrayEquals(new String[] { "42" }, store.getPathFromUserDatabase(4, 403));
	}
}
