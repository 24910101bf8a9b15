/*
 * The main window of the GUI: a list of knowledgebases with File and Join Tree menus. The menu
 * texts double as action commands, and command dispatches on them. Opening files goes through
 * ParserDialog and DOT export goes through Exporter; both views build a join tree with one
 * single-variable query for each variable of the selected knowledgebase. The radio items set the
 * architecture of the window's LCFactory, which every later tree built here uses. show propagates
 * a tree before handing it to FlatDialog or HyperDialog, and the error methods turn failures into
 * message boxes.
 */
package gui;

import gui.dialogs.FlatDialog;
import gui.dialogs.HyperDialog;
import gui.dialogs.ParserDialog;
import gui.util.Exporter;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import nenok.Architecture;
import nenok.Knowledgebase;
import nenok.LCFactory;
import nenok.constr.ConstrException;
import nenok.lc.JoinTree;
import nenok.va.Domain;
import nenok.va.Valuation;
import nenok.va.Variable;

/**
 * The main window: lists knowledgebases and shows their join trees.
 */
public class Viewer extends JFrame {

	/**
	 * The list is backed by model, so addElement from display or from Open Knowledgebase shows the
	 * entry at once.
	 */
	private DefaultListModel<Knowledgebase> model = new DefaultListModel<Knowledgebase>();
	private JList<Knowledgebase> list = new JList<Knowledgebase>(model);
	/**
	 * There is one factory per window, so the architecture picked in the menu holds for every tree
	 * built afterwards.
	 */
	private LCFactory factory = new LCFactory();

	private Viewer() {
		super("Viewer");
		// Closing the window ends the whole JVM, like the Exit item.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		add(new JScrollPane(list));
		// One listener serves the plain items; their text is the action command that command
		// compares against, so renaming an item means changing command too.
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				command(e.getActionCommand());
			}
		};
		JMenu file = new JMenu("File");
		for (String item : new String[] {"Open Knowledgebase...", "Open Join Tree...", "Save Network as DOT...", "Exit"})
			file.add(item).addActionListener(listener);
		JMenu tree = new JMenu("Join Tree");
		ButtonGroup group = new ButtonGroup();
		// ButtonGroup keeps one architecture selected; Shenoy_Shafer is shown selected at start,
		// while the factory is set only when an item is clicked.
		for (final Architecture architecture : Architecture.values()) {
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(architecture.toString(),
					architecture == Architecture.Shenoy_Shafer);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					factory.setArchitecture(architecture);
				}
			});
			group.add(item);
			tree.add(item);
		}
		tree.addSeparator();
		tree.add("Tree View...").addActionListener(listener);
		tree.add("Hypergraph View...").addActionListener(listener);
		JMenuBar bar = new JMenuBar();
		bar.add(file);
		bar.add(tree);
		setJMenuBar(bar);
		setSize(400, 300);
		setLocationRelativeTo(null);
	}

	/**
	 * Shows a viewer that lists the knowledgebases.
	 *
	 * @param kbs Knowledgebase[] the knowledgebases.
	 */
	public static void display(Knowledgebase[] kbs) {
		// The constructor is private, so this method is the class's only way in: it fills the list
		// in array order, then shows the window.
		Viewer viewer = new Viewer();
		for (Knowledgebase kb : kbs)
			viewer.model.addElement(kb);
		viewer.setVisible(true);
	}

	private void command(String command) {
		if (command.equals("Exit")) {
			System.exit(0);
		} else if (command.equals("Open Knowledgebase...")) {
			// A null knowledgebase adds nothing to the list.
			Knowledgebase kb = new ParserDialog(this, ParserDialog.Mode.Knowledgebase).getKnowledgebase();
			if (kb != null)
				model.addElement(kb);
		} else if (command.equals("Open Join Tree...")) {
			// The join tree goes straight to show, which returns on null; it is not added to the
			// list.
			show(new ParserDialog(this, ParserDialog.Mode.JoinTree).getJoinTree(), false);
		} else {
			// Every remaining command needs a selection; Save Network, Tree View and Hypergraph
			// View report No Knowledgebase without one.
			Knowledgebase kb = list.getSelectedValue();
			if (kb == null) {
				error("No Knowledgebase", "Please select a knowledgebase.");
			} else if (command.equals("Save Network as DOT...")) {
				// A cancelled chooser gives null and nothing is written; any exception from the
				// export is shown as I/O Error.
				File target = chooseFile(this);
				try {
					if (target != null)
						Exporter.saveNetworkAsDOT(target, kb);
				} catch (Exception e) {
					error("I/O Error", e);
				}
			} else {
				// One query per variable, so a knowledgebase over A and B gives the queries {A}
				// and {B}.
				List<Domain> queries = new ArrayList<Domain>();
				for (Variable var : kb.getDomain())
					queries.add(new Domain(new Variable[] {var}));
				try {
					// Hypergraph View selects HyperDialog; every other command that reaches here,
					// Tree View, gets FlatDialog.
					show(factory.create(kb, queries), command.equals("Hypergraph View..."));
				} catch (ConstrException e) {
					error("Construction Error", e);
				}
			}
		}
	}

	/**
	 * Propagates the join tree and shows it.
	 */
	private void show(JoinTree tree, boolean hyper) {
		if (tree == null)
			return;
		try {
			// The tree is propagated before any dialog receives it; a RemoteException aborts with
			// an error box and no dialog.
			tree.propagate(new boolean[] {true});
		} catch (RemoteException e) {
			error("Communication Error", e);
			return;
		}
		(hyper ? new HyperDialog(tree, this) : new FlatDialog(tree, this)).setVisible(true);
	}

	/**
	 * @param parent Component the owner of the file chooser.
	 * @return File the file chosen to save to; null if none.
	 */
	public File chooseFile(Component parent) {
		JFileChooser chooser = new JFileChooser();
		// Any outcome other than approval, such as cancel or a chooser error, gives null.
		return (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) ? chooser.getSelectedFile() : null;
	}

	/**
	 * Shows a window titled with the label of the valuation that shows the valuation.
	 */
	public void addValuationFrame(Valuation val) {
		// The dialog is non-modal and owned by the viewer; the read-only text uses a monospaced
		// font so the tab-separated columns of the valuation line up.
		JDialog frame = new JDialog(this, val.label().toString());
		JTextArea text = new JTextArea(val.toString());
		text.setEditable(false);
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		frame.add(new JScrollPane(text));
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setVisible(true);
	}

	/**
	 * Shows an error message.
	 */
	public void error(String title, Exception e) {
		// Falls back to toString when the exception has no message, so the box never shows null; a
		// bare NullPointerException, for example, shows its class name.
		error(title, (e.getMessage() == null) ? e.toString() : e.getMessage());
	}

	public void error(String title, String message) {
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
	}
}
