package common;

import java.util.Arrays;
import java.util.List;

public class TextUtils {

	// join the items' texts with the separator
	public static String join(String separator, List<?> list) {
		StringBuilder sb = new StringBuilder();
		// The separator goes only between items: ["a", "b"] with ", " gives "a, b". An empty list
		// gives "".
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	public static String join(String separator, Object[] array) {
		return join(separator, Arrays.asList(array));
	}

	// true when the text is a number; its value goes to result[0]
	public static boolean isNumeric(String text, double[] result) {
		try {
			// A null text also gives false. On false, result[0] keeps whatever it held before.
			result[0] = Double.parseDouble(text.trim());
			return true;
		} catch (NumberFormatException | NullPointerException e) {
			return false;
		}
	}
}
