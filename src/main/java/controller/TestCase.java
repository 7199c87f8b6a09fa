package controller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One test case: the input fed to the student's program and the lines it must print.
 * Output rule: lines are compared one by one with their trailing blanks ignored,
 * and empty lines at the end of either side are ignored.
 */
public class TestCase {
	private final List<String> inputLines;
	private final List<String> outputLines;

	public TestCase(List<String> inputLines, List<String> outputLines) {
		this.inputLines = inputLines;
		this.outputLines = outputLines;
	}

	public List<String> getOutputLines() {
		return outputLines;
	}

	// feed the input to the program, then close its input
	public void printInputToStream(OutputStream out) {
		// Closing the writer also closes out, so the program sees the end of its input. A program
		// that reads until the end would otherwise wait.
		try (Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8)) {
			for (String line : inputLines) {
				w.write(line + "\n");
			}
		} catch (IOException e) {
			// the program ended without reading all its input: its output still counts
			System.out.println("input not fully read: " + e.getMessage());
		}
	}

	// read the program's output to its end; true when it matches the expected lines
	public boolean checkOutputFromStream(InputStream in) throws IOException {
		List<String> actual = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		// readLine drops the line ends, so output ending lines in "\r\n" matches expected lines
		// ending in "\n".
		while ((line = reader.readLine()) != null) {
			actual.add(line);
		}
		// Both sides are normalized, so trailing blanks in the expected lines are ignored too.
		return normalize(actual).equals(normalize(outputLines));
	}

	private static List<String> normalize(List<String> lines) {
		List<String> result = new ArrayList<String>();
		for (String line : lines) {
			result.add(line.stripTrailing());
		}
		// Empty lines are dropped from the end only, so ["1", " ", ""] becomes ["1"]. Empty lines
		// between other lines still have to match.
		while (!result.isEmpty() && result.get(result.size() - 1).isEmpty()) {
			result.remove(result.size() - 1);
		}
		return result;
	}
}
