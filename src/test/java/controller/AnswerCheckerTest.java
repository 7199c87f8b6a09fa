/*
 * Checks each language's answer checker against items served by the in-process LabServer, logged
 * in once as alice in course J. check writes the code into the temporary folder, sets the current
 * course and item, loads the item's test cases from the server and runs the checker through
 * LabFixture.pump, so the check runs on another thread while the test thread dispatches SWT
 * events. The result holds one letter per test case: P for a pass, X for wrong output, E for a
 * runtime error, T for the time limit and - when compiling fails. Other tests cover output
 * matching, fill answers and the chosen compiler commands.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.GlobalData;
import common.LabFixture;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import model.Course2;
import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;
import model.connector.WebConnector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import view.answer.swt.NTTextSWT;

// each language's checker on the stand-in's "sum of two numbers" items, as the answer pane runs it
class AnswerCheckerTest {
	@TempDir
	Path dir;

	/**
	 * Each row is {course, item id, file name, code}; OP becomes + for the right answer and * for
	 * a wrong one.
	 */
	static final String[][] PROGRAMS = {
		{ "J", "401", "Sum.java", "import java.util.*; public class Sum { public static void main(String[] x) { Scanner s = new Scanner(System.in); int a = s.nextInt(), b = s.nextInt(); System.out.println(a OP b); } }" },
		{ "C", "101", "sum.c", "#include <stdio.h>\nint main() { int a, b; scanf(\"%d %d\", &a, &b); printf(\"%d\\n\", a OP b); return 0; }" },
		{ "CPP", "201", "sum.cpp", "#include <iostream>\nint main() { int a, b; std::cin >> a >> b; std::cout << (a OP b) << std::endl; }" },
		{ "CS", "301", "Sum.cs", "using System; class Sum { static void Main() { var p = Console.ReadLine().Split(' '); Console.WriteLine(int.Parse(p[0]) OP int.Parse(p[1])); } }" },
		{ "PY", "501", "sum.py", "a, b = map(int, input().split())\nprint(a OP b)" },
		{ "JAVASCRIPT", "901", "sum.js", "const [a, b] = require('fs').readFileSync(0, 'utf8').trim().split(/\\s+/).map(Number); console.log(a OP b);" },
		{ "PHP", "801", "sum.php", "<?php [$a, $b] = array_map('intval', explode(' ', trim(fgets(STDIN)))); echo $a OP $b, \"\\n\";" },
	};

	@BeforeAll
	static void login() {
		LabFixture.login("alice", "alice123", Course2.J);
		UserPathModel store = new UserPathModel();
		// The checkers read these commands from the local store to run Python and compile C#.
		store.insert_pycmd("python3");
		store.insert_cscmd("mcs");
		GlobalData.isMuteSound = true;
		// The checkers write to this console widget, and creating it makes this thread the SWT
		// thread that pump dispatches on.
		GlobalData.xConsoleSWT = new NTTextSWT(new Shell(), SWT.NONE);
	}

	// the letters of a check of the code as the item's answer
	String check(String course, String itemId, String fileName, String code) throws Exception {
		// The checker reads the course and item from GlobalData, so both are set before each
		// check.
		GlobalData.currentCourse = Course2.MyValueOf(course);
		GlobalData.currentCourseItem = LabFixture.item(itemId);
		Path file = dir.resolve(fileName);
		Files.writeString(file, code);
		JavaAnswerChecker checker = Controller.getAnswerChecker(course);
		checker.addInputFile(file.toString());
		checker.setTestCase(LoadAndSplitAnswer.LoadContentAnswer(GlobalData.currentCourseItem));
		return LabFixture.pump(checker::check);
	}

	@ParameterizedTest
	@ValueSource(ints = { 0, 1, 2, 3, 4, 5, 6 })
	void rightAnswerPassesAndWrongOneFails(int language) throws Exception {
		String[] p = PROGRAMS[language];
		assertEquals("PP", check(p[0], p[1], p[2], p[3].replace("OP", "+")), p[0]);
		// A pass stores on the item the passcode that WebConnector derives from its id.
		assertEquals(WebConnector.genPasscodeFromContentID(p[1]), GlobalData.currentCourseItem.passcode);
		assertEquals("XX", check(p[0], p[1], p[2], p[3].replace("OP", "*")), p[0]);
		List<String> log = LabFixture.server().getResultLog("alice");
		// The last result logged for alice starts with the item id and then "fail".
		assertTrue(log.get(log.size() - 1).startsWith(p[1] + " fail"), log.toString());
		// The wrong code is uploaded, so the code the server keeps under "wrong" contains the "*".
		assertTrue(String.join("\n", WebConnector.getStudentCode("wrong")).contains("*"), "wrong code uploaded");
	}

	@ParameterizedTest
	@ValueSource(ints = { 0, 1, 3 })
	void compileFailureRunsNoCase(int language) throws Exception {
		String[] p = PROGRAMS[language];
		assertEquals("--", check(p[0], p[1], p[2], p[3].replace("OP", "+") + " syntax error"), p[0]);
	}

	@Test
	void csharpVariantOfPhp101IsCheckedAsCSharp() {
		assertTrue(Controller.getAnswerChecker("PHP101-CS") instanceof CSAnswerChecker);
	}

	@Test
	void runtimeErrorAndTimeLimit() throws Exception {
		assertEquals("EE", check("PY", "501", "sum.py", "raise SystemExit(3)"));
		// The limit is a static field, so 1000 milliseconds holds for every later check in this
		// JVM.
		JavaAnswerChecker.MAX_TIME_LIMIT_MILLISECOND = 1000;
		assertEquals("TT", check("PY", "501", "sum.py", "while True: pass"));
	}

	@Test
	void storedCompilerCommandIsTheOneRun() throws Exception {
		Path compiler = dir.resolve("my-javac");
		// The script writes its arguments to a file named ran beside itself and exits with 1, so
		// compiling fails and the file shows that this command ran.
		Files.writeString(compiler, "#!/bin/sh\necho \"$@\" > \"$(dirname \"$0\")/ran\"\nexit 1\n");
		compiler.toFile().setExecutable(true);
		new UserPathModel(0).insert_javaccmd(compiler.toString());
		try {
			assertEquals("--", check("J", "401", "Sum.java", "public class Sum { }"));
			assertTrue(Files.readString(dir.resolve("ran")).contains("Sum.java"));
		} finally {
			// An empty command resets the stored setting for the other tests.
			new UserPathModel(0).insert_javaccmd("");
		}
	}

	@Test
	void csharpCompilerIsCscWhenNoneIsSet() throws Exception {
		GlobalData.currentCourse = Course2.CS;
		GlobalData.currentCourseItem = LabFixture.item("301");
		List<String> ran = new ArrayList<String>();
		CSAnswerChecker checker = new CSAnswerChecker() {
			@Override
			protected int runProcess(ArrayList<String> command) {
				ran.addAll(command);
				return 1;
			}
		};
		checker.addInputFile(dir.resolve("Sum.cs").toString());
		// With an empty cscmd the checker falls back to csc; mcs is stored again afterwards.
		new UserPathModel(0).insert_cscmd("");
		try {
			checker.compile();
		} finally {
			new UserPathModel(0).insert_cscmd("mcs");
		}
		assertEquals(List.of("csc", dir.resolve("Sum.cs").toString()), ran);
	}

	@Test
	void functionItemCompilesWithTheLabsMainFile() throws Exception {
		assertEquals("PP", check("J", "402", "Calc.java", "public class Calc { public static int add(int a, int b) { return a + b; } }"));
		// The function item's Main.java is written by the lab beside the student's file and
		// compiled with it.
		assertTrue(Files.exists(dir.resolve("Main.java")));
	}

	@Test
	void outputMatchesIgnoringTrailingBlanksOnly() throws Exception {
		TestCase testCase = new TestCase(List.of(), List.of("3", "4"));
		// Trailing blanks and a trailing empty line are ignored, while a missing line or a leading
		// blank fails.
		assertTrue(testCase.checkOutputFromStream(new ByteArrayInputStream("3  \n4\n\n".getBytes())));
		assertFalse(testCase.checkOutputFromStream(new ByteArrayInputStream("3\n".getBytes())));
		assertFalse(testCase.checkOutputFromStream(new ByteArrayInputStream(" 3\n4\n".getBytes())));
	}

	@Test
	void fillAnswerIsComparedWithEachAnswer() throws Exception {
		GlobalData.currentCourse = Course2.J;
		GlobalData.currentCourseItem = LabFixture.item("403");
		assertEquals("P", fill("42", LoadAndSplitAnswer.LoadContentAnswerOnly(GlobalData.currentCourseItem)));
		assertEquals("X", fill("41", LoadAndSplitAnswer.LoadContentAnswerOnly(GlobalData.currentCourseItem)));
		// A hand-made case with two answers tests the count checks.
		List<TestCase> twoAnswers = List.of(new TestCase(List.of(), List.of("3", "5")));
		assertTrue(fill("3", twoAnswers).contains("TOO LESS ANSWER"));
		GlobalData.currentCourseItem.questionType = "coding";
		assertTrue(fill("3,5,7", twoAnswers).startsWith("Too much answer"));
		// A blank after the comma is accepted, and each answer gives its own letter.
		assertEquals("PP", fill("3, 5", twoAnswers));
	}

	String fill(String answer, List<TestCase> testCases) throws Exception {
		FillingAnswerChecker checker = new FillingAnswerChecker();
		// The answer text goes in where a code checker takes its file paths.
		checker.setInputFiles(answer);
		checker.setTestCase(testCases);
		return LabFixture.pump(checker::check);
	}
}
