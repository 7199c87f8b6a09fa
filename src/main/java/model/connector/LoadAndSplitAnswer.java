package model.connector;

import common.GlobalData;

import controller.TestCase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import model.CourseItem;

/**
 * Loads an item's test cases from the lab server. The input and the output text hold
 * all the cases, one after another, split by a line that is exactly SEPARATOR.
 */
public class LoadAndSplitAnswer {
	public static final String SEPARATOR = "#####";

	public static List<TestCase> LoadContentAnswer(CourseItem item) {
		List<List<String>> inputs = split(WebConnector.getInput(item.testCaseInputURL));
		List<List<String>> outputs = split(WebConnector.getOutput(item.testCaseOutputURL));
		List<TestCase> testCases = new ArrayList<TestCase>();
		for (int i = 0; i < outputs.size(); i++) {
			List<String> input = i < inputs.size() ? inputs.get(i) : new ArrayList<String>();
			testCases.add(new TestCase(input, outputs.get(i)));
		}
		return testCases;
	}

	// fill questions: one test case whose output lines are the answers (a line may hold several, comma separated)
	public static List<TestCase> LoadContentAnswerOnly(CourseItem item) {
		List<String> answers = new ArrayList<String>();
		for (String line : WebConnector.getOutput(item.testCaseOutputURL).split("\n")) {
			for (String answer : line.split(",")) {
				if (!answer.trim().isEmpty()) {
					answers.add(answer.trim());
				}
			}
		}
		List<TestCase> testCases = new ArrayList<TestCase>();
		testCases.add(new TestCase(new ArrayList<String>(), answers));
		return testCases;
	}

	// write the main file of a coding_function item into the directory as Main.<ext>; its path, or null when there is none
	public static String LoadFunctionCodeToStudentDirectory(CourseItem item, String directory) {
		String code = WebConnector.getStringFromWeb(GlobalData.URL_BASE + "get_main.php?iid=" + item.id);
		if (code.isEmpty()) {
			return null;
		}
		File mainFile = new File(directory, "Main." + getFileExtension(GlobalData.currentCourse.toString()));
		try {
			Files.write(mainFile.toPath(), code.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return mainFile.getAbsolutePath();
	}

	// the source file extension of a course's language
	private static String getFileExtension(String course) {
		course = course.replaceFirst("^PHP101-", "");
		if (course.startsWith("JAVASCRIPT")) return "js";
		if (course.startsWith("J")) return "java";
		if (course.startsWith("CPP")) return "cpp";
		if (course.startsWith("CS")) return "cs";
		if (course.startsWith("C")) return "c";
		if (course.startsWith("PY") || course.startsWith("LV")) return "py";
		if (course.startsWith("VB")) return "vb";
		if (course.startsWith("PHP")) return "php";
		return "txt";
	}

	private static List<List<String>> split(String text) {
		List<List<String>> parts = new ArrayList<List<String>>();
		List<String> part = new ArrayList<String>();
		for (String line : text.split("\n")) {
			if (line.trim().equals(SEPARATOR)) {
				parts.add(part);
				part = new ArrayList<String>();
			} else {
				part.add(line);
			}
		}
		if (!part.isEmpty() || parts.isEmpty()) {
			parts.add(part);
		}
		return parts;
	}
}
