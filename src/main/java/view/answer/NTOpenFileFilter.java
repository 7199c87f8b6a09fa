/*
 * File-chooser filter that accepts folders and files whose names end in a dot and one of the given
 * extensions.
 */
package view.answer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// file chooser filter: folders and files with one of the extensions
public class NTOpenFileFilter extends FileFilter {
	private final String[] extensions;
	private final String description;

	public NTOpenFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		for (String extension : extensions) {
			// Matching is case-sensitive, e.g. "java" accepts "Main.java" but not "Main.JAVA" or
			// "Mainjava".
			if (f.getName().endsWith("." + extension)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
