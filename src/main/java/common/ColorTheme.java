/*
 * Shared colour constants. Each one is defined as an AWT colour and then mirrored as an SWT colour
 * built from the same red, green and blue parts, so Swing and SWT views draw the same shade. The
 * SWT colours are created during static initialisation on Display.getDefault(), so the first use
 * of this class creates or joins the default display.
 */
package common;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ColorTheme {
	
	/**
	 * static for color theme
	 */
	public static java.awt.Color DEFAULT_DARK = new java.awt.Color(150,150,230);
	/**
	 * The SWT twin reads its parts from the AWT field declared just above it. Static fields
	 * initialise in the order they are written, so the AWT field must stay above its twin or it is
	 * still null when read.
	 */
	public static Color DEFAULT_DARK_SWT = new Color(Display.getDefault(), DEFAULT_DARK.getRed(), DEFAULT_DARK.getGreen(), DEFAULT_DARK.getBlue());
	public static java.awt.Color DEFAULT_DARK2 = new java.awt.Color(120,120,240);
	public static Color DEFAULT_DARK2_SWT = new Color(Display.getDefault(), DEFAULT_DARK2.getRed(), DEFAULT_DARK2.getGreen(), DEFAULT_DARK2.getBlue());
	public static java.awt.Color DEFAULT_DARK_GRAY = new java.awt.Color(150,150,150);
	public static Color DEFAULT_DARK_GRAY_SWT = new Color(Display.getDefault(), DEFAULT_DARK_GRAY.getRed(), DEFAULT_DARK_GRAY.getGreen(), DEFAULT_DARK_GRAY.getBlue());
	public static java.awt.Color DEFAULT_DOWN_CODE_ANSER = new java.awt.Color(138, 96, 164);
	public static Color DEFAULT_DOWN_CODE_ANSER_SWT = new Color(Display.getDefault(), DEFAULT_DOWN_CODE_ANSER.getRed(), DEFAULT_DOWN_CODE_ANSER.getGreen(), DEFAULT_DOWN_CODE_ANSER.getBlue());
	public static java.awt.Color WHITE = new java.awt.Color(255,255,255);
	public static Color WHITE_SWT = new Color(Display.getDefault(), WHITE.getRed(), WHITE.getGreen(), WHITE.getBlue());
}
