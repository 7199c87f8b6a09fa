// Stand-in for the WindowBuilder helper swing2swt.layout.BorderLayout (not served by any registry):
// a Swing-like border layout for SWT composites, written from its callers only.
package swing2swt.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class BorderLayout extends Layout {
	public static final String NORTH = "North";
	public static final String SOUTH = "South";
	public static final String EAST = "East";
	public static final String WEST = "West";
	public static final String CENTER = "Center";

	private final int hgap;
	private final int vgap;

	public BorderLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	// the control placed at a position (layout data other than a position string counts as CENTER)
	private static Control find(Composite composite, String position) {
		for (Control child : composite.getChildren()) {
			Object data = child.getLayoutData();
			String at = data instanceof String ? (String) data : CENTER;
			if (at.equals(position) && child.getVisible()) {
				return child;
			}
		}
		return null;
	}

	private static Point size(Control control, boolean flushCache) {
		return control == null ? new Point(0, 0) : control.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		Point n = size(find(composite, NORTH), flushCache);
		Point s = size(find(composite, SOUTH), flushCache);
		Point e = size(find(composite, EAST), flushCache);
		Point w = size(find(composite, WEST), flushCache);
		Point c = size(find(composite, CENTER), flushCache);
		int width = Math.max(Math.max(n.x, s.x), w.x + c.x + e.x + 2 * hgap);
		int height = n.y + s.y + Math.max(c.y, Math.max(w.y, e.y)) + 2 * vgap;
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		int top = area.y, bottom = area.y + area.height, left = area.x, right = area.x + area.width;
		Control north = find(composite, NORTH);
		if (north != null) {
			int h = size(north, flushCache).y;
			north.setBounds(left, top, area.width, h);
			top += h + vgap;
		}
		Control south = find(composite, SOUTH);
		if (south != null) {
			int h = size(south, flushCache).y;
			south.setBounds(left, bottom - h, area.width, h);
			bottom -= h + vgap;
		}
		Control west = find(composite, WEST);
		if (west != null) {
			int w = size(west, flushCache).x;
			west.setBounds(left, top, w, Math.max(0, bottom - top));
			left += w + hgap;
		}
		Control east = find(composite, EAST);
		if (east != null) {
			int w = size(east, flushCache).x;
			east.setBounds(right - w, top, w, Math.max(0, bottom - top));
			right -= w + hgap;
		}
		Control center = find(composite, CENTER);
		if (center != null) {
			center.setBounds(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
		}
	}
}
