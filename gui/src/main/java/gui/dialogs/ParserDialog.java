package gui.dialogs;

import gui.Viewer;
import gui.util.JarClassLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import nenok.Knowledgebase;
import nenok.LCFactory;
import nenok.constr.ConstrException;
import nenok.lc.JoinTree;
import nenok.parser.JT_Parser;
import nenok.parser.KB_Parser;
import nenok.parser.Parser;
import nenok.parser.ResultSet;

/**
 * This class represents a dialog box which can be used to load 
 * external parser implementations and use them in order to parse
 * a provided data file. The dialog can act in different modes, which are 
 * definable by the particular purpose for which a parser is required. Depending
 * on this mode, either a knowledgebase or a jointree can be returned back.
 * Even though the instantiation of this object implies already the visible 
 * appearance of it, the result could be retrieved by other classes with the private 
 * variables representing either knowledgebase or jointree objects.
 * 
 * @see Viewer
 */
public class ParserDialog extends JDialog {

	/*
	 ***********************************************************************************
	 * ======================================= MODES ===================================
	 */

	// Available operation modes for the dialog.
	public enum Mode {
		Knowledgebase, JoinTree
	};

	/*
	 ***********************************************************************************
	 * =================================== VARIABLES ===================================
	 */

	// Parent -> Self
	private Viewer viewer;

	// Files to be considered
	private File file;
	/**
	 * The Parse button is enabled once both file and parser are non-null.
	 */
	private File parser;

	// Operation parameters.
	private Knowledgebase kb;
	/**
	 * Set only by a successful parse in JoinTree mode, just as kb is only in Knowledgebase mode;
	 * both stay null otherwise.
	 */
	private JoinTree tree;
	private Mode mode;

	// Paths for already addressed files.
	private File filePath;
	/**
	 * Hold the last chosen files; JFileChooser opens in a file's parent directory when given a
	 * non-directory.
	 */
	private File parserPath;

	/*
	 ***********************************************************************************
	 * ==================================== CONSTRUCTOR ================================
	 */

	/**
	 * Constructor.
	 * 
	 * @param viewer
	 *            Parent GUI viewer which have initiated this dialog.
	 * @param mode
	 *            Requested operation mode.
	 */
	public ParserDialog(Viewer viewer, Mode mode) {
		// Modal: setVisible(true) below blocks the constructor until the dialog is hidden, so the
		// caller can read the result right after construction returns.
		super(viewer, true);
		this.viewer = viewer;
		this.mode = mode;
		this.setTitle("Parse Data File");
		this.setBackground(Color.white);
		this.setBounds(new Rectangle(0, 0, 0, 0));
		this.setResizable(false);
		this.setContentPane(new ParserPanel());
		this.setSize(new Dimension(350, 180));
		// Centers horizontally and sits a third of the way down, measured from the viewer's size
		// only, e.g. viewer 800x600 gives x = (800-350)/2 = 225, y = (600-180)/3 = 140.
		this.setLocation((this.viewer.getWidth() - this.getWidth()) / 2,
				(this.viewer.getHeight() - this.getHeight()) / 3);
		// Must stay last: it blocks until a successful parse hides the dialog or the user closes
		// it.
		this.setVisible(true);
	}

	/*
	 ***********************************************************************************
	 * ==================================== CONTENT ====================================
	 */

	/**
	 * Most important panel of this dialog class which is responsible for the 
	 * arrangement and organization of visual components.
	 */
	public class ParserPanel extends JPanel {

		/**
		 * The fields are read-only, so only the choosers change their text; " -" means nothing is
		 * chosen yet.
		 */
		private JTextField fileField;
		private JTextField parserField;
		private JButton fileButton;
		private JButton parserButton;
		private JButton parseButton;

		/**
		 * Constructor.
		 */
		public ParserPanel() {
			initialize();
		}

		/**
		 * Initialization of the panel.
		 */
		private void initialize() {

			// Only the fields and labels in column 0 get weightx, so extra width goes to them and
			// the buttons in column 1 keep their natural size.
			GridBagConstraints gbc01 = new GridBagConstraints();
			gbc01.fill = GridBagConstraints.BOTH;
			gbc01.gridx = 0;
			gbc01.gridy = 0;
			gbc01.weightx = 1.0;
			gbc01.insets = new Insets(10, 10, 5, 5);

			GridBagConstraints gbc02 = new GridBagConstraints();
			gbc02.fill = GridBagConstraints.BOTH;
			gbc02.gridx = 0;
			gbc02.gridy = 1;
			gbc02.weightx = 1.0;
			gbc02.insets = new Insets(5, 10, 5, 5);

			GridBagConstraints gbc03 = new GridBagConstraints();
			gbc03.fill = GridBagConstraints.BOTH;
			gbc03.gridx = 1;
			gbc03.gridy = 1;
			gbc03.insets = new Insets(5, 5, 5, 10);

			GridBagConstraints gbc04 = new GridBagConstraints();
			gbc04.fill = GridBagConstraints.BOTH;
			gbc04.gridx = 0;
			gbc04.gridy = 2;
			gbc04.weightx = 1.0;
			gbc04.insets = new Insets(5, 10, 5, 5);

			GridBagConstraints gbc05 = new GridBagConstraints();
			gbc05.fill = GridBagConstraints.BOTH;
			gbc05.gridx = 0;
			gbc05.gridy = 3;
			gbc05.weightx = 1.0;
			gbc05.insets = new Insets(5, 10, 5, 5);

			GridBagConstraints gbc06 = new GridBagConstraints();
			gbc06.fill = GridBagConstraints.BOTH;
			gbc06.gridx = 1;
			gbc06.gridy = 3;
			gbc06.insets = new Insets(5, 5, 5, 10);

			GridBagConstraints gbc07 = new GridBagConstraints();
			gbc07.fill = GridBagConstraints.VERTICAL;
			gbc07.gridx = 0;
			gbc07.gridy = 4;
			// The Parse button spans both columns.
			gbc07.gridwidth = 2;
			gbc07.insets = new Insets(5, 10, 10, 10);

			this.setLayout(new GridBagLayout());
			this.add(this.getFileLabel(), gbc01);
			this.add(this.getFileField(), gbc02);
			this.add(this.getFileButton(), gbc03);
			this.add(this.getParserLabel(), gbc04);
			this.add(this.getParserField(), gbc05);
			this.add(this.getParserButton(), gbc06);
			this.add(this.getParseButton(), gbc07);

		}

		/**
		 * Returns the file label.
		 * 
		 * @return
		 */
		private JLabel getFileLabel() {
			JLabel label = new JLabel();
			// Any mode other than Knowledgebase gets the jointree label.
			if (mode.equals(Mode.Knowledgebase)) {
				label.setText("Choose Knowledgebase File: ");
			} else {
				label.setText("Choose Jointree File: ");
			}
			return label;
		}

		/**
		 * Returns the dialog for choosing the input data file.
		 * 
		 * @return
		 */
		private JTextField getFileField() {
			if (fileField == null) {
				fileField = new JTextField();
				fileField.setText(" -");
				fileField.setEditable(false);
				fileField.setBackground(Color.WHITE);
			}
			return fileField;
		}

		/**
		 * Returns the button for input data file.
		 * 
		 * @return
		 */
		private JButton getFileButton() {
			if (fileButton == null) {
				fileButton = new JButton();
				fileButton.setText("...");
				fileButton.setFocusPainted(false);
				fileButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// choice dialog appearance
						JFileChooser fileChooser = new JFileChooser();
						if (filePath == null) {
							fileChooser.setCurrentDirectory(new File(System
									.getProperty("user.dir")));
						} else {
							fileChooser.setCurrentDirectory(filePath);
						}
						fileChooser.setDialogTitle(mode.equals(Mode.Knowledgebase) ? "Choose Knowledgebase File"
								: "Choose Jointree File");
						// The built-in accept-all filter is dropped and replaced by the custom
						// "all" filter; the filter set last is the one selected when the chooser
						// opens.
						fileChooser.setAcceptAllFileFilterUsed(false);

						// file filter for choosable items
						FileFilter all = new FileFilter() {
							public boolean accept(File file) {
								return true;
							}

							public String getDescription() {
								return " *.*";
							}
						};
						FileFilter xml = new FileFilter() {
							public boolean accept(File file) {
								String filename = file.getName();
								// Directories must pass so the user can still navigate.
								if (filename.endsWith(".xml")
										|| file.isDirectory()) {
									return true;
								} else {
									return false;
								}
							}

							public String getDescription() {
								return " *.xml (XML File)";
							}
						};
						fileChooser.setFileFilter(xml);
						fileChooser.setFileFilter(all);

						// value of the dialog
						int value = fileChooser.showOpenDialog(viewer);
						if (value == JFileChooser.APPROVE_OPTION) {
							file = fileChooser.getSelectedFile();
							filePath = file;
							fileField
									.setText(" " + file.getName());
							// if this es the last necessary file
							if ((file != null) && (parser != null)) {
								parseButton.setEnabled(true);
							}
						}
					}
				});
			}
			return fileButton;
		}

		/**
		 * Returns the parser label.
		 * 
		 * @return
		 */
		private JLabel getParserLabel() {
			return new JLabel("Choose JAR with Parser Implementation: ");
		}

		/**
		 * Returns the dialog for choosing the parser class.
		 * 
		 * @return
		 */
		private JTextField getParserField() {
			if (parserField == null) {
				parserField = new JTextField();
				parserField.setText(" -");
				parserField.setEditable(false);
				parserField.setBackground(Color.WHITE);
			}
			return parserField;
		}

		/**
		 * Returns the button for parser class.
		 * 
		 * @return
		 */
		private JButton getParserButton() {
			if (parserButton == null) {
				parserButton = new JButton();
				parserButton.setFocusPainted(false);
				parserButton.setText("...");
				parserButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// choice dialog appearance
						JFileChooser fileChooser = new JFileChooser();
						if (parserPath == null) {
							fileChooser.setCurrentDirectory(new File(System
									.getProperty("user.dir")));
						} else {
							fileChooser.setCurrentDirectory(parserPath);
						}
						fileChooser.setDialogTitle("Choose Parser Class");
						fileChooser.setAcceptAllFileFilterUsed(false);

						// file filter for choosable items
						FileFilter format = new FileFilter() {
							public boolean accept(File file) {
								String filename = file.getName();
								if (filename.endsWith(".jar")
										|| file.isDirectory()) {
									return true;
								} else {
									return false;
								}
							}

							public String getDescription() {
								return " *.jar (Java Archive)";
							}
						};
						// This filter only hides other files; a name typed into the chooser can
						// still be any file, so the Parse action checks the extension again.
						fileChooser.addChoosableFileFilter(format);

						// Value of the dialog
						int value = fileChooser.showOpenDialog(viewer);
						if (value == JFileChooser.APPROVE_OPTION) {
							parser = fileChooser.getSelectedFile();
							parserPath = parser;
							parserField.setText(" " + parser.getName());
							// if this is the last missing file ...
							if ((file != null) && (parser != null)) {
								parseButton.setEnabled(true);
							}
						}
					}
				});
			}
			return parserButton;
		}

		/**
		 * Returns the parse button, which is responsible for contacting chosen
		 * parser and parsing the chosen file.
		 * 
		 * @return
		 */
		private JButton getParseButton() {
			if (parseButton == null) {
				parseButton = new JButton();
				parseButton.setFocusPainted(false);
				parseButton.setEnabled(false);
				parseButton.setText("Parse");
				parseButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Every failure below returns with the dialog still open and kb and tree
						// untouched, so the user can pick other files and retry.
						if (file != null && parser != null) {

							// parser loading
							Parser instance = null;
							if (parser.getName().endsWith(".jar")) {

								// The JAR is put on the system class path before the
								// JarClassLoader on the same path loads the parser for this mode.
								try {addFile(parser);} 
								catch (IOException e1) {
									viewer.error("Class Loader Error", e1);
									return;
								}
								JarClassLoader jarLoader = new JarClassLoader(parser.getAbsolutePath());
								try {instance = jarLoader.loadParser(file, mode);} 
								catch (Exception e1) {
									viewer.error("Class Loader Error", e1);
									return;									
								}
								if(instance == null){
									viewer.error("Initialization Problem", "Unable to initialize parser instance. Null obtained.");
									return;
								}
								
							} else {
								JOptionPane.showMessageDialog(viewer,
										"The given file is not a Java archive.",
										"I/O Error", JOptionPane.WARNING_MESSAGE);
								return;
							}

							// parse
							if (mode.equals(Mode.Knowledgebase)) {
								
								ResultSet set = null;
								// The cast sits inside the try, so an instance that is not a
								// KB_Parser is reported as a parsing error.
								try { set = ((KB_Parser)instance).parse(file); } 
								catch (Exception e1) {
									viewer.error("Parsing Error", e1);
									return;
								}
								if(set != null){
									// The knowledgebase is named after the parsed file.
									kb = Knowledgebase.create(set.vals, file.getName());
									// Hiding the dialog ends the modal wait in the constructor.
									ParserDialog.this.setVisible(false);
								} else  {
									viewer.error("Parsing Error", "Obtained null as result set.");
								}
								
							} else if (mode.equals(Mode.JoinTree)) {
								
								try { 
									LCFactory factory = new LCFactory();
									tree = factory.rebuild(file, (JT_Parser)instance); 
									ParserDialog.this.setVisible(false);
								} 
								catch (ConstrException e1) {
									viewer.error("Construction Error", e1);
									return;
								}
								
							}
							return;
						}
						// Reached only when the file or the parser is missing.
						parseButton.setEnabled(false);
					}
				});
			}
			return parseButton;
		}
	}

	/*
	 ***********************************************************************************
	 * ==================================== INTERFACE ==================================
	 */

	/**
	 * Returns the knowledgebase instance. This is null, if this dialog has
	 * been started in a different mode.
	 * 
	 * @return
	 */
	public Knowledgebase getKnowledgebase() {
		// Null until a parse in Knowledgebase mode succeeds.
		return this.kb;
	}

	/**
	 * Returns the join tree. This is null, if this dialog has been started
	 * with a different mode.
	 * 
	 * @return
	 */
	public JoinTree getJoinTree() {
		return this.tree;
	}
	
	/**
	 * Returns the name of parsed file.
	 * 
	 * @return
	 */
	public String getFileName() {
		// The name is set at selection, so it is returned even when parsing failed or was never
		// started.
		if (this.file != null)
			return this.file.getName();
		return null;
	}	
	
	/*
	 ***********************************************************************************
	 * ======================================= UTIL ====================================
	 */

	/**
	 * Adds file to the classpath. 
	 * @param f
	 * @throws IOException
	 */
	private static void addFile(File f) throws IOException {
        addURL(f.toURI().toURL());
    }

	/**
	 * Adds an URL to the system class loader.
	 * @param u
	 * @throws IOException
	 */
	private static void addURL(URL u) throws IOException {
        // Makes the JAR visible to the system class loader for the rest of the JVM's life; every
        // parse adds the URL again.
        Class sysclass = URLClassLoader.class;
        try {
            URLClassLoader sysloader = (URLClassLoader) ClassLoader
                    .getSystemClassLoader();
            Method method = sysclass.getDeclaredMethod("addURL", new Class[]{URL.class});
            // URLClassLoader.addURL is protected, so it is reached through reflection.
            method.setAccessible(true);
            method.invoke(sysloader, new Object[]{u});
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure inside the try becomes an IOException, which the Parse action reports as
            // a class loader error.
            throw new IOException("Error, could not add URL to system classloader");
        }
    }	
}
