/*
 * Holds one node of the course tree, filled from a single attribute line of the server's item
 * list; children go in items, and passcode and isVisited later drive the tree's colours.
 */
package model;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// one item (folder or question) of the course tree
public class CourseItem {
	public String id;
	public String name;
	public String contentType;
	public String contentURL;
	public String testCaseInputURL;
	public String testCaseOutputURL;
	public String questionType;
	public String passcode;
	public ArrayList<CourseItem> items;
	public boolean isVisited = false;

	// read one item line of the item list: <tag attribute="value" ...>
	public static CourseItem getSelectedContent(String line) {
		CourseItem item = new CourseItem();
		// Each name="value" pair is read, e.g. <item id="12" name="Loops"> sets id "12" and name
		// "Loops"; unknown names are ignored, values cannot contain a double quote, and absent
		// attributes stay null.
		Matcher m = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"").matcher(line);
		while (m.find()) {
			String value = m.group(2);
			switch (m.group(1)) {
			case "id": item.id = value; break;
			case "name": item.name = value; break;
			case "contentType": item.contentType = value; break;
			case "contentURL": item.contentURL = value; break;
			case "testCaseInputURL": item.testCaseInputURL = value; break;
			case "testCaseOutputURL": item.testCaseOutputURL = value; break;
			case "questionType": item.questionType = value; break;
			case "passcode": item.passcode = value; break;
			}
		}
		return item;
	}

	@Override
	public String toString() {
		// The tree shows this text, so an item read without a name attribute shows as null.
		return name;
	}
}
