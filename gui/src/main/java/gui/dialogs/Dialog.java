package gui.dialogs;

import gui.Viewer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * A window of the viewer that draws a join tree and saves the drawing.
 */
public abstract class Dialog extends JDialog {

	protected Viewer viewer;
	/**
	 * The size the dialog opens with.
	 */
	protected Dimension normal = new Dimension(700, 500);
	private JMenuBar menu;

	public Dialog(Viewer viewer) {
		super(viewer, false);
		this.viewer = viewer;
		setSize(normal);
		setLocationRelativeTo(viewer);
		setJMenuBar(getMenu());
	}

	/**
	 * @return JMenuBar the menu bar, with a File menu: Save as DOT..., Save as PNG..., Close.
	 */
	protected JMenuBar getMenu() {
		if (menu == null) {
			menu = new JMenuBar();
			JMenu file = new JMenu("File");
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (e.getActionCommand().equals("Close")) {
						dispose();
						return;
					}
					File target = viewer.chooseFile(Dialog.this);
					if (target == null)
						return;
					try {
						if (e.getActionCommand().equals("Save as DOT...")) {
							saveDOT(target);
						} else {
							JPanel canvas = getCanvas();
							BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(),
									BufferedImage.TYPE_INT_RGB);
							canvas.paint(image.getGraphics());
							ImageIO.write(image, "png", target);
						}
					} catch (IOException ex) {
						viewer.error("I/O Error", ex);
					}
				}
			};
			for (String item : new String[] {"Save as DOT...", "Save as PNG...", "Close"})
				file.add(item).addActionListener(listener);
			menu.add(file);
		}
		return menu;
	}

	/**
	 * @return JPanel the panel that draws the join tree.
	 */
	protected abstract JPanel getCanvas();

	/**
	 * @param file File the file to write the join tree to in the DOT language.
	 */
	protected abstract void saveDOT(File file) throws IOException;
}
