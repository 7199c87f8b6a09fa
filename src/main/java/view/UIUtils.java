/*
 * Gathers static helpers for the view layer: XML text is parsed into a CourseItem tree and a
 * matching Swing tree, or into a map of DatabaseResult entries keyed by test ID, and sounds are
 * played through JavaFX, alongside browser opening, look-and-feel selection, SWT image scaling,
 * font loading and a sleep helper. parseXMLToTreeNode drives the recursive visit that fills
 * CourseItem objects from attributes, then createTreeFromObject mirrors those objects as tree
 * nodes. playSound chooses a file from the GlobalData sound lists and hands it to playJAVAFX,
 * which keeps the latest player and one shared MediaView in static fields.
 */
package view;

import common.GlobalData;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.FontFormatException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.util.Duration;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import model.CourseItem;
import model.DatabaseResult;
import model.SoundModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class UIUtils {
	// parse xml to DefaultMutableTreeNode for make a tree by using DOM Model
	public static DefaultMutableTreeNode parseXMLToTreeNode(String xml)
			throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// keep external entities out of the parsed document
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Entity references stay as reference nodes in the DOM instead of being replaced by their
		// replacement text.
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();

		// The string is turned into UTF-8 bytes so the parser reads a byte stream; UTF-8 is
		// supported on every JVM, so the declared UnsupportedEncodingException does not arise
		// here.
		Document d = builder.parse(new InputSource(new ByteArrayInputStream(
				xml.getBytes("utf-8"))));
		Element e = d.getDocumentElement();

		// Without a root element the caller gets a bare node labelled ROOT; otherwise it is
		// replaced by a node holding the filled root CourseItem, under which createTreeFromObject
		// hangs one node per nested item.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode("ROOT");
		if (e != null) {
			CourseItem parentCourseItem = new CourseItem();
			visit(e, parentCourseItem, 0);
			node = new DefaultMutableTreeNode(parentCourseItem);
			createTreeFromObject(parentCourseItem, node);
			// The whole parsed item tree is printed to standard output through CourseItem's
			// toString.
			System.out.println(parentCourseItem);
		}

		return node;
	}

	// add a tree node for every element and text node below child
	public static void visit(Node child, DefaultMutableTreeNode parent) {
		// Builds a raw view of the DOM: elements become nodes labelled with their tag name and
		// recurse into their children, and text nodes become leaves holding their text, including
		// whitespace-only text between tags; attributes, comments and other node types are
		// dropped.
		short type = child.getNodeType();

		if (type == Node.ELEMENT_NODE) {
			Element e = (Element) child;
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(
					e.getTagName());
			parent.add(node);

			if (e.hasChildNodes()) {
				NodeList list = e.getChildNodes();
				for (int i = 0; i < list.getLength(); i++) {
					visit(list.item(i), node);
				}
			}
		} else if (type == Node.TEXT_NODE) {
			Text t = (Text) child;
			String textContent = t.getTextContent();

			DefaultMutableTreeNode node = new DefaultMutableTreeNode(
					textContent);
			parent.add(node);
		}
	}

	static int count = 0;

	// recursive function for read from XML
	public static void visit(Node child, CourseItem parent, int indent) {
		// Fills parent from the element's attributes and then recurses; every element reached must
		// carry id, name, contentType, contentURL, testCaseInputURL, testCaseOutputURL and
		// questionType, or getNamedItem returns null and a NullPointerException ends the parse.
		// Only passcode may be missing, in which case it is set to null. indent only sets the
		// number of tabs in the debug trace, one more per nesting level.
		short type = child.getNodeType();
		System.out.print(type + ":");
		for (int i = 0; i < indent; i++) {
			System.out.print("\t");
		}
		// Each node is traced as value, name and type number, followed by the constant codes for
		// element, text and attribute nodes so the type number can be read against them.
		System.out.println(child.getNodeValue() + "-" + child.getNodeName()
				+ "-" + child.getNodeType() + "(" + Node.ELEMENT_NODE + ","
				+ Node.TEXT_NODE + "," + Node.ATTRIBUTE_NODE + ")");
		// A text node has no attributes to read, so it stops here before the attribute lookups.
		if (child.getNodeType() == Node.TEXT_NODE)
			return;
		NamedNodeMap map = child.getAttributes();
		parent.id = map.getNamedItem("id").getNodeValue();
		parent.name = map.getNamedItem("name").getNodeValue();
		parent.contentType = map.getNamedItem("contentType").getNodeValue();
		parent.contentURL = map.getNamedItem("contentURL").getNodeValue();
		parent.testCaseInputURL = map.getNamedItem("testCaseInputURL")
				.getNodeValue();
		parent.testCaseOutputURL = map.getNamedItem("testCaseOutputURL")
				.getNodeValue();
		parent.questionType = map.getNamedItem("questionType").getNodeValue();
		if (map.getNamedItem("passcode") == null) {
			parent.passcode = null;
		} else {
			parent.passcode = map.getNamedItem("passcode").getNodeValue();
		}

		// Children are not taken directly: only a child element named ListOfInnerContent is looked
		// into, and each element inside it becomes a new CourseItem, appended in document order
		// before its own visit fills it. For example, a lesson whose ListOfInnerContent holds two
		// elements gets two items, while whitespace text and any other child element of the lesson
		// are ignored.
		Element e = (Element) child;
		// Each visited element gets a fresh list, so a leaf item ends with an empty list rather
		// than null.
		parent.items = new ArrayList<CourseItem>();
		if (child.getChildNodes().getLength() > 0) {
			NodeList list = e.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				if (list.item(i).getNodeType() == Node.ELEMENT_NODE && list.item(i).getNodeName().equals("ListOfInnerContent")) {
					for (int j = 0; j < list.item(i).getChildNodes()
							.getLength(); j++) {
						if (list.item(i).getChildNodes().item(j).getNodeType() == Node.ELEMENT_NODE) {
							CourseItem x = new CourseItem();
							parent.items.add(x);
							visit(list.item(i).getChildNodes().item(j), x,
									indent + 1);
						}
					}
				}
			}
		}
	}

	// create tree view from parsed object
	public static void createTreeFromObject(CourseItem courseItem,
			DefaultMutableTreeNode tree_item_parent) {
		// Walks the CourseItem tree depth first, adding one child node per item in list order and
		// recursing, so the Swing tree has the same shape; a null items list counts as no
		// children.
		if (courseItem.items != null) {
			for (int i = 0; i < courseItem.items.size(); i++) {
				DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(
						courseItem.items.get(i));
				tree_item_parent.add(treeNode);
				createTreeFromObject(courseItem.items.get(i), treeNode);
			}
		}
	}

	// parse xml return database result
	public static HashMap<String, DatabaseResult> parseXMLToDataBaseResultHashMap(
			String xml) throws ParserConfigurationException,
			UnsupportedEncodingException, SAXException, IOException {
		// Only direct children of the root element are read. Each must have a testID attribute
		// holding a decimal integer, which becomes both DatabaseResult.testID and the map key as a
		// string, while passCode is copied or left null. Children without testID are skipped, a
		// later entry with the same testID replaces an earlier one, and a non-numeric value throws
		// NumberFormatException.
		HashMap<String, DatabaseResult> result = new HashMap<String, DatabaseResult>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// keep external entities out of the parsed document
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document d = builder.parse(new InputSource(new ByteArrayInputStream(
				xml.getBytes("utf-8"))));
		Element e = d.getDocumentElement();

		if (e.hasChildNodes()) {
			NodeList list = e.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				if (list.item(i).getNodeType() != Node.TEXT_NODE) {
					NamedNodeMap atribute = list.item(i).getAttributes();
					DatabaseResult resultItem = new DatabaseResult();

					// Comments and other non-element nodes return null from getAttributes, so this
					// check skips them as well.
					if (atribute != null) {
						if (atribute.getNamedItem("testID") != null) {
							if (atribute.getNamedItem("testID").getNodeValue() != null) {
								resultItem.testID = Integer.parseInt(atribute
										.getNamedItem("testID").getNodeValue());
								resultItem.passCode = atribute.getNamedItem("passCode") == null ? null
										: atribute.getNamedItem("passCode").getNodeValue();
								result.put(resultItem.testID + "", resultItem);
							}
						}
					}
				}
			}
			return result;
		}

		// A root with no child nodes yields an empty map.
		return result;
	}

	// open web browser by java desktop
	public static void openWebBrowserFromURL(String url) {
		// Tries the Desktop browse action first. When Desktop or its BROWSE action is unsupported,
		// the URL is appended to an xdg-open command line and started through Runtime.exec without
		// waiting for it. Errors on either path are printed rather than passed to the caller.
		if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
			if (desktop.isSupported(Desktop.Action.BROWSE)) {
				try {
					desktop.browse(new URI(url));
				} catch (IOException | URISyntaxException e) {
					e.printStackTrace();
				}
			} else {
				Runtime runtime = Runtime.getRuntime();
				try {
					runtime.exec("xdg-open " + url);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			Runtime runtime = Runtime.getRuntime();
			try {
				runtime.exec("xdg-open " + url);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// play the error sound for the given number of seconds
	public static void playErrorSound(final int second) {
		// creating a JFXPanel starts the JavaFX toolkit
		new JFXPanel();
		// The player is built and started on the JavaFX application thread, which the JFXPanel
		// created just above has brought up.
		Platform.runLater(() -> {
			String bip = "computer_error.mp3";
			Media hit = null;
			try {
				hit = new Media(GlobalData.getResource(bip).toString());
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
			final MediaPlayer mediaPlayer = new MediaPlayer(hit);
			mediaPlayer.play();
			// A separate thread waits second seconds (for example, 3 gives a 3000 ms sleep) and
			// then stops and disposes the player, so the clip is cut at that length without
			// blocking the JavaFX thread.
			Thread t = new Thread(() -> {
				try {
					Thread.sleep(second * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mediaPlayer.stop();
				mediaPlayer.dispose();
			});
			t.start();
		});
	}

	private static int countWrongSong = 0;// use for play wrong song with
											// correct order (not rand)
	private static JFXPanel theJFXPanel;
	/**
	 * mediaPlayer holds the most recently created player, mediaViewer is a single MediaView reused
	 * for every sound, and randForSound is created on first use.
	 */
	private static MediaPlayer mediaPlayer;
	private static MediaView mediaViewer;
	private static Random randForSound;

	// start play sound with soundtype
	public static void playSound(String soundtype) {
		// Nothing plays while sound is muted. A correct sound is picked at random from
		// soundCorrectList, a wrong sound is taken in turn from soundWrongList, and any other
		// soundtype falls back to computer_error.mp3; an empty list makes the lookup throw.
		if(GlobalData.isMuteSound)
			return;
		
		String filename = "computer_error.mp3";
		if(randForSound == null)
			randForSound = new Random();
		if (soundtype.equals("correct")) {
			SoundModel sm = GlobalData.soundCorrectList.get(randForSound.nextInt(GlobalData.soundCorrectList.size()));
			
			filename = sm.filename;
		} else if (soundtype.equals("wrong")) {
			SoundModel sm = GlobalData.soundWrongList.get(countWrongSong);
			// The index wraps to zero after the last entry, so with three wrong sounds successive
			// calls play entries 0, 1, 2, 0, 1 and so on.
			countWrongSong++;

			if (countWrongSong >= GlobalData.soundWrongList.size())
				countWrongSong = 0;

			filename = sm.filename;
		}
		if(GlobalData.DEBUG_MODE)
			System.out.println(">play soundfile: " + filename);
		playJAVAFX(filename);
	}

	// play sound using javafx
	public static void playJAVAFX(String filename) {
		// Each call creates a JFXPanel, which starts the JavaFX toolkit if it is not running, and
		// stores it in theJFXPanel; the end-of-media handler clears that field again.
		theJFXPanel = new JFXPanel();
		Platform.runLater(() -> {
			Media hit = null;
			try {
				hit = new Media(GlobalData.getSoundResource(filename).toString());
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
			final MediaPlayer player = new MediaPlayer(hit); // the handlers keep to their own sound
			// The static field only tracks the latest sound; an earlier sound that is still
			// playing keeps running until its own end handler disposes it.
			mediaPlayer = player;
			mediaPlayer.setOnEndOfMedia(() -> {
				player.stop();
				player.dispose();
				theJFXPanel = null;
			});
			// The shared MediaView is created from the first player and then switched to each new
			// one.
			if(mediaViewer == null)
				mediaViewer = new MediaView(mediaPlayer);
			mediaViewer.setMediaPlayer(mediaPlayer);

			mediaPlayer.setOnError(() -> {
				System.out.println("play soundfile: "+filename+" Current error: " + player.getError());
			});
			// Playback begins only once the media reports ready, rewound to zero first, so this
			// method returns before any sound is heard.
			mediaPlayer.setOnReady(() -> {
				player.seek(new Duration(0));
				player.play();
			});
		});
	}

	// try to find 'Windows' look and feel
	public static void setLookAndFeel() {
		// Runs on the Swing event thread. When DEBUG_MODE is set, the installed look and feels are
		// listed, and the first one named Windows is applied. If none matches, the current look
		// stays. An exception from setLookAndFeel is swallowed and also skips the finish message.
		javax.swing.SwingUtilities.invokeLater(() -> {
			try {
					for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
						if (GlobalData.DEBUG_MODE)
							System.out.println(info.getName());
					}
					for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
						if ("Windows".equals(info.getName())) {
							UIManager.setLookAndFeel(info.getClassName());
							break;
						}
					}
				System.out.println("Select Look And Fell Finish...");
			} catch (Exception E) {
			}
		});
	}

	// make image smoother when resize it using SWT lib
	public static Image scaleImage(Image image, int width, int height) {
		// Draws the whole source image into a new image of the requested size on the default
		// Display, using antialiasing and high interpolation. The aspect ratio is not kept, so a
		// 200x100 source scaled to 50x50 is squeezed, not cropped. The source image is disposed
		// here, so callers must use only the returned one; the GC holds native resources and is
		// disposed before returning.
		Image scaled = new Image(Display.getDefault(), width, height);
		GC gc = new GC(scaled);
		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);
		gc.drawImage(image, 0, 0, image.getBounds().width,
				image.getBounds().height, 0, 0, width, height);
		gc.dispose();
		image.dispose();
		return scaled;
	}

	// load font using filename to Font Object
	public static Font getResourceFont(String FontName)
			throws FontFormatException, IOException {
		// FontName is resolved relative to the view package unless it starts with a slash, and the
		// stream is closed once the font is read; the returned Font has size 1 and needs
		// deriveFont for a usable size.
		try (InputStream is = UIUtils.class.getResourceAsStream(FontName)) {
			return Font.createFont(Font.TRUETYPE_FONT, is);
		}
	}

	// use for let UI wait for millisec
	public static void sleep(int millisec) {
		// Blocks the calling thread; an interrupt ends the wait early and is only printed.
		try {
			Thread.sleep(millisec);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
