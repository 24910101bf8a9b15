/*
 * Drives the Swing viewer that Demo opens in Interactive mode. Each test opens a viewer through
 * Demo.main and finds its list and menu items by walking the component tree. It clicks items on
 * the event thread and then polls Window.getWindows until a dialog with the expected title is
 * visible. The checks cover answer text, saved DOT files, node counts and tooltips. The parser
 * tests set the private file and parser fields of ParserDialog by reflection before clicking
 * Parse. main is a separate entry point that one test runs in a child JVM.
 */
package gui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.uci.ics.jung.visualization.VisualizationViewer;

import examples.Demo;
import examples.Input;
import gui.util.Exporter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The jobs of the viewer and its dialogs, under a display.
 */
public class ViewerTest {

	@After
	public void close() {
		// Disposes every window after each test, so that visible dialogs of one test cannot be
		// matched by the title search of the next.
		for (Window window : Window.getWindows())
			window.dispose();
	}

	/**
	 * @return Component the first component of the type in the container.
	 */
	private static <T> T find(Container container, Class<T> type) {
		// Searches depth first in pre-order: each child is tested, then its own subtree, before
		// the next sibling; null when nothing matches.
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			T found = (c instanceof Container) ? find((Container) c, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static JMenuItem item(JMenuBar bar, String text) {
		// Only the direct items of each top-level menu are searched, not submenus; a missing item
		// fails the test with its text.
		for (int i = 0; i < bar.getMenuCount(); i++)
			for (Component c : bar.getMenu(i).getMenuComponents())
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
					return (JMenuItem) c;
		throw new AssertionError(text);
	}

	/**
	 * Clicks the button on the event thread and returns the dialog titled title that shows then.
	 */
	private static JDialog click(final javax.swing.AbstractButton button, String title) throws Exception {
		// The click is queued on the event thread with invokeLater, so a modal dialog it opens
		// blocks that thread but not this test thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		// Polls up to 100 times at 100 ms, about ten seconds, for a visible JDialog with exactly
		// this title; the first match in getWindows order wins.
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows())
				if (window.isVisible() && window instanceof JDialog && title.equals(((JDialog) window).getTitle()))
					return (JDialog) window;
			Thread.sleep(100);
		}
		throw new AssertionError("No window " + title);
	}

	/**
	 * Opens the example in the viewer as Demo does; selects it if select.
	 */
	private static JFrame viewer(String example, boolean select) {
		Demo.main(new String[] {example, "Interactive"});
		// Takes the last entry of Frame.getFrames as the viewer just opened by Demo.main.
		JFrame viewer = (JFrame) Frame.getFrames()[Frame.getFrames().length - 1];
		assertTrue(viewer.isShowing());
		JList<?> list = find(viewer.getContentPane(), JList.class);
		assertEquals(example, list.getModel().getElementAt(0).toString());
		// Tree View and Hypergraph View need a selected knowledgebase; the tests of the No
		// Knowledgebase error pass false here.
		if (select)
			list.setSelectedIndex(0);
		return viewer;
	}

	@Test
	public void treeViewAnswersQueries() throws Exception {
		JFrame viewer = viewer("Elisa", true);
		FlatDialog tree = (FlatDialog) click(item(viewer.getJMenuBar(), "Tree View..."), "Join Tree");
		// The {HIV} item of the tree dialog opens an answer window titled with that query domain,
		// whose text starts with the yes state and its probability.
		JDialog answer = click(item(tree.getJMenuBar(), "{HIV}"), "{HIV}");
		assertTrue(find(answer.getContentPane(), JTextArea.class).getText().startsWith("yes\t0.04721030042"));
		File dot = File.createTempFile("tree", ".dot");
		// saveDOT is called directly, bypassing the file chooser behind the dialog's Save as DOT
		// menu item.
		tree.saveDOT(dot);
		assertTrue(Files.readString(dot.toPath()).contains("fillcolor=gold2"));
	}

	@Test
	public void hypergraphViewShowsTheTreeWithTooltips() throws Exception {
		JFrame viewer = viewer("Dog", true);
		HyperDialog hyper = (HyperDialog) click(item(viewer.getJMenuBar(), "Hypergraph View..."), "Join Tree Hypergraph");
		HyperDialog.HyperPanel panel = hyper.getCanvas();
		// The Dog join tree must give five nodes in the hypergraph panel, and hovering the first
		// one without a repaint must set its tooltip.
		assertEquals(5, panel.getGraph().getNodes().size());
		panel.setHoverNode(panel.getGraph().getNodes().get(0), false);
		assertEquals("No reference", panel.getToolTipText());
	}

	@Test
	public void viewerMistakesAndNetwork() throws Exception {
		JFrame viewer = viewer("Oil", false);
		// With nothing selected, Tree View shows an error box titled No Knowledgebase, which is
		// disposed at once.
		click(item(viewer.getJMenuBar(), "Tree View..."), "No Knowledgebase").dispose();
		File dot = File.createTempFile("net", ".dot");
		// The network of the Oil knowledgebase is exported directly, bypassing the Save Network
		// menu item, and the DOT text is checked for an undirected edge and a labelled node.
		Exporter.saveNetworkAsDOT(dot, Input.getOilInput().knowledgebase);
		String text = Files.readString(dot.toPath());
		assertTrue(text, text.contains("1 -> v0 [arrowhead=none];\n\t1 -> v1") && text.contains("v1 [label=\"Test\""));
	}

	/**
	 * Opens the parse dialog of the mode, gives it the files and clicks Parse.
	 */
	private static JDialog parse(JFrame viewer, String mode, String file, String jar, String title) throws Exception {
		// mode is "Knowledgebase" or "Join Tree", matching the menu texts Open Knowledgebase...
		// and Open Join Tree....
		ParserDialog dialog = (ParserDialog) click(item(viewer.getJMenuBar(), "Open " + mode + "..."), "Parse Data File");
		for (String[] field : new String[][] {{"file", file}, {"parser", jar}}) {
			// file and parser are private File fields of ParserDialog, written by reflection under
			// these names.
			Field f = ParserDialog.class.getDeclaredField(field[0]);
			f.setAccessible(true);
			f.set(dialog, new File(field[1]));
		}
		JButton parse = null;
		for (Component c : ((Container) dialog.getContentPane()).getComponents())
			if (c instanceof JButton && ((JButton) c).getText().equals("Parse"))
				parse = (JButton) c;
		// The Parse button is enabled by hand before it is clicked.
		parse.setEnabled(true);
		JDialog shown = click(parse, title);
		// The parse dialog already carries the title "Parse Data File", so click finds it at once
		// without waiting for the parse; it is returned undisposed, while any other shown window
		// is disposed together with the parse dialog.
		if (title.equals("Parse Data File"))
			return dialog;
		shown.dispose();
		dialog.dispose();
		return shown;
	}

	@Test
	public void parserDialogLoadsKnowledgebasesAndJoinTrees() throws Exception {
		JFrame viewer = viewer("Cancer", false);
		String jar = "target/examples-parser.jar";
		JDialog tree = parse(viewer, "Join Tree", "data/tree.xml", jar, "Join Tree");
		// The tree in data/tree.xml must give four vertices in the JUNG layout graph of the flat
		// dialog.
		assertEquals(4, ((VisualizationViewer) ((FlatDialog) tree).getCanvas()).getGraphLayout().getGraph().numVertices());
		parse(viewer, "Knowledgebase", "data/rain.xml", jar, "Parse Data File");
		// The knowledgebase parse may still be running when parse returns, so the list is polled
		// for up to five seconds until it has a second entry.
		for (int i = 0; i < 50 && find(viewer.getContentPane(), JList.class).getModel().getSize() < 2; i++)
			Thread.sleep(100);
		assertEquals("rain.xml", find(viewer.getContentPane(), JList.class).getModel().getElementAt(1).toString());
	}

	@Test
	public void parserDialogMistakes() throws Exception {
		JFrame viewer = viewer("Cancer", false);
		File bad = File.createTempFile("bad", ".xml");
		Files.writeString(bad.toPath(), "<jointree><node");
		String jar = "target/examples-parser.jar";
		parse(viewer, "Knowledgebase", "data/rain.xml", "data/tree.xml", "I/O Error");
		parse(viewer, "Knowledgebase", "data/rain.txt", jar, "Initialization Problem");
		parse(viewer, "Knowledgebase", bad.getPath(), jar, "Parsing Error");
		parse(viewer, "Join Tree", bad.getPath(), jar, "Construction Error");
		// Runs this class's main in a child JVM with the default system class loader; the test
		// passes only if that run exits with 0.
		Process plain = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), ViewerTest.class.getName()).inheritIO().start();
		assertEquals(0, plain.waitFor());
	}

	/**
	 * Without gui.util.JarClassLoader as system class loader, Parse reports that the JAR can not be
	 * added; exits with 0 if it does.
	 */
	public static void main(String[] args) throws Exception {
		// Status starts at 1, so any exception or missing dialog exits non-zero; the finally block
		// always calls exit, which also ends the Swing threads that would otherwise keep the JVM
		// alive.
		int status = 1;
		try {
			parse(viewer("Cancer", false), "Knowledgebase", "data/rain.xml", "target/examples-parser.jar", "Class Loader Error");
			status = 0;
		} finally {
			System.exit(status);
		}
	}
}
