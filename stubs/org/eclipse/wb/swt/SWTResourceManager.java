// Stand-in for the WindowBuilder helper org.eclipse.wb.swt.SWTResourceManager (not served by any registry):
// hands out SWT colours, each made once and kept, written from its callers only.
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {
	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	// a system colour, by its SWT.COLOR_* id
	public static Color getColor(int systemColorID) {
		return Display.getDefault().getSystemColor(systemColorID);
	}

	public static Color getColor(int r, int g, int b) {
		return colors.computeIfAbsent(new RGB(r, g, b), rgb -> new Color(Display.getDefault(), rgb));
	}
}
