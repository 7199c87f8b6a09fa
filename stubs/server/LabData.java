// Stand-in for the online lab server: its users, courses and items, read from the plain files of the data folder.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LabData {
	record User(String password, List<String> courses) {
	}

	/** One line of items.txt; tests names the test case files tests/TESTS.in and .out ("-" for none). */
	record Item(String course, String id, String questionType, String tests, String name) {
		boolean isFolder() {
			return questionType.equals("folder");
		}
	}

	private final Path dir;
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, List<Item>> courses = new LinkedHashMap<>(); // course name -> root folder first, then its items
	private final Map<String, Item> items = new HashMap<>(); // item id -> item

	LabData(Path dir) throws IOException {
		this.dir = dir;
		for (String[] f : rows("users.txt", 0)) {
			users.put(f[0], new User(f[1], List.of(f).subList(2, f.length)));
		}
		for (String[] f : rows("items.txt", 5)) {
			Item item = new Item(f[0], f[1], f[2], f[3], f[4]);
			courses.computeIfAbsent(item.course(), c -> new ArrayList<>()).add(item);
			items.put(item.id(), item);
		}
	}

	/** The lines of a data file split at white space (into at most limit fields), without blank and # lines. */
	private List<String[]> rows(String file, int limit) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(line.trim().split("\\s+", limit));
			}
		}
		return rows;
	}

	/** The user, or null when the name and password don't match. */
	User login(String name, String password) {
		User user = users.get(name);
		return user != null && user.password().equals(password) ? user : null;
	}

	User user(String name) {
		return users.get(name);
	}

	/** The items of a course, its root folder first; empty for an unknown course. */
	List<Item> course(String name) {
		return courses.getOrDefault(name, List.of());
	}

	/** The item with this id, or null. */
	Item item(String id) {
		return items.get(id);
	}

	/** The text of a file in the data folder, or null when there is none. */
	String read(String file) throws IOException {
		Path path = dir.resolve(file);
		return Files.isRegularFile(path) ? Files.readString(path, StandardCharsets.UTF_8) : null;
	}

	/** The text of the main file of an item (main/ID.EXT), or null when it has none. */
	String mainFile(String id) throws IOException {
		Path main = dir.resolve("main");
		if (!Files.isDirectory(main)) {
			return null;
		}
		try (DirectoryStream<Path> files = Files.newDirectoryStream(main, id + ".*")) {
			for (Path file : files) {
				return Files.readString(file, StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}
