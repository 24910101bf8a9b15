/*
 * Draws a join tree as a JUNG tree graph and lets the user choose how nodes are coloured, open a
 * node's valuation by clicking it, and answer the tree's queries. The constructor builds the menu
 * and then mirrors the join tree into a SparseTree by walking from the root through each node's
 * parents. It then sets up the renderer and mouse, and finally centers and scales the view. The
 * menu listeners change the mode and labeling flags and repaint, and the render callbacks read
 * those flags on every paint. Processor colours are cached by processor id, so a processor keeps
 * its colour across repaints.
 */
package gui.dialogs;

import edu.uci.ics.jung.graph.ArchetypeVertex;
import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.decorators.GradientEdgePaintFunction;
import edu.uci.ics.jung.graph.decorators.VertexFontFunction;
import edu.uci.ics.jung.graph.decorators.VertexPaintFunction;
import edu.uci.ics.jung.graph.decorators.VertexStringer;
import edu.uci.ics.jung.graph.impl.DirectedSparseEdge;
import edu.uci.ics.jung.graph.impl.DirectedSparseVertex;
import edu.uci.ics.jung.graph.impl.SparseTree;
import edu.uci.ics.jung.utils.UserData;
import edu.uci.ics.jung.visualization.DefaultGraphLabelRenderer;
import edu.uci.ics.jung.visualization.PickSupport;
import edu.uci.ics.jung.visualization.PluggableRenderer;
import edu.uci.ics.jung.visualization.ShapePickSupport;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.contrib.TreeLayout;
import edu.uci.ics.jung.visualization.control.CrossoverScalingControl;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ScalingControl;

import gui.Viewer;
import gui.util.Exporter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.border.MatteBorder;

import nenok.adapt.Labeled;
import nenok.lc.JoinTree;
import nenok.lc.Node;
import nenok.net.IdentityLocator;
import nenok.net.Locator;
import nenok.va.Domain;
import nenok.va.Identity;
import nenok.va.Valuation;

import net.jini.id.Uuid;

/**
 * A graphical rendering of a join tree using the JUNG library.
 * 
 */
public class FlatDialog extends Dialog {

	/**
	 * The join tree being shown; it also feeds the query menu, the check that enables processor
	 * mode, and DOT export.
	 */
	private JoinTree tree;
	/**
	 * Mirror of the join tree built by buildTree; each vertex carries its join tree node under the
	 * key "Node".
	 */
	private SparseTree graph;
	private TreeLayout layout;
	/**
	 * Used by the click handler to find the vertex under the mouse.
	 */
	private PickSupport pickSupport;
	private VisualizationViewer vv;
	/**
	 * Show processors in label nodes
	 */
	private boolean procMode = false;
	/**
	 * Show content in label nodes
	 */
	private boolean contentMode = true;
	/**
	 * Show nothing in label nodes
	 */
	private boolean none = false;
	/**
	 * Show domain labels on the nodes
	 */
	private boolean labeling = true;

	/**
	 * Fill colour for nodes with non-identity content in content mode.
	 */
	private static final Color FULL = new Color(255, 215, 0);
	/**
	 * Kept as a field so the Freeze menu item can switch its mode later.
	 */
	private DefaultModalGraphMouse mouse;

	/**
	 * The leaf vertices of the tree
	 */
	private ArrayList<Vertex> leaves = new ArrayList<Vertex>();

	/**
	 * The colors assigned to processors.
	 */
	private Hashtable<Uuid, Color> processors = new Hashtable<Uuid, Color>();

	/**
	 * buildTree must run before the TreeLayout is created because it assigns graph. extendMenu may
	 * run earlier since its listeners only touch vv and mouse when a menu event arrives.
	 */
	public FlatDialog(JoinTree tree, Viewer viewer) {
		super(viewer);
		setLayout(new BorderLayout());
		this.tree = tree;
		setTitle("Join Tree");
		extendMenu();
		buildTree(tree.getRoot(), null);
		final PluggableRenderer pr = new PluggableRenderer();

		// ********** Create the layout ***********
		layout = new TreeLayout(graph);
		vv = new VisualizationViewer(layout, pr);
		vv.setBackground(Color.WHITE);
		vv.setBorder(new MatteBorder(5, 5, 5, 5, vv.getBackground()));
		pickSupport = new ShapePickSupport();
		vv.setPickSupport(pickSupport);
		setContentPane(vv);

		pr
				.setEdgePaintFunction(new GradientEdgePaintFunction(new Color(
						0xE5, 0xE5, 0xE5), new Color(0x0, 0x40, 0x0), vv, vv));
		pr.setGraphLabelRenderer(new DefaultGraphLabelRenderer(Color.BLACK,
				Color.BLACK));
		pr.setVertexStringer(new VertexStringer() {
			public String getLabel(ArchetypeVertex v) {

				if (!labeling)
					return ("");

				// buildTree stores a node under "Node" on every vertex, so this cast holds; the
				// HTML div of width 100 makes long domain strings wrap.
				Node node = (Node) v.getUserDatum("Node");
				Domain dom = node.getDomain();
				return "<html><div width='100'>" + dom.toString() + "</div></html>";
			}
		});
		pr.setVertexFontFunction(new VertexFontFunction() {

			private final Font font = new Font("Dialog", Font.PLAIN, 10);

			public Font getFont(Vertex v) {
				return font;
			}
		});
		pr.setVertexPaintFunction(new VertexPaintFunction() {

			public Paint getDrawPaint(Vertex v) {
				return Color.BLACK;
			}

			public Color getFillPaint(Vertex v) {
				Node node = (Node) v.getUserDatum("Node");
				Labeled content = node.getContent();
				// In processor mode the content is cast to Locator; empty nodes, nodes without a
				// processor id, and locators of identity type stay in the background colour.
				if (procMode) {
					if (content == null) {
						return vv.getBackground();
					} else {
						Locator loc = (Locator) content;
						Uuid proc = loc.getPID();
						if (proc == null || loc.getType().equals(Identity.INSTANCE.toString()))
							return vv.getBackground();
						// The first request for a processor picks a random colour and stores it,
						// so later repaints reuse the same colour.
						if (processors.containsKey(proc))
							return processors.get(proc);

						Color c = chooseColor();
						processors.put(proc, c);
						return c;
					}
				}

				// In content mode, identity contents (plain or behind an IdentityLocator) stay
				// unfilled and every other node is filled gold.
				if (contentMode) {
					if ((content instanceof Identity) || (content instanceof IdentityLocator)) {
						return vv.getBackground();
					}
					return FULL;
				}
				// In none mode, don't paint the nodes as anything
				return vv.getBackground();
			}
		});
		mouse = new DefaultModalGraphMouse() {
			public void mouseClicked(MouseEvent e) {
				try {
					// The screen point is mapped back into layout coordinates, which are the
					// coordinates the pick support uses to look up vertices.
					Point2D p = vv.inverseViewTransform(e.getPoint());
					Vertex v = pickSupport.getVertex(p.getX(), p.getY());
					if (v == null)
						return;
					Node node = (Node) v.getUserDatum("Node");
					Valuation val = node.getValuation();
					// Identity valuations are not opened in a frame.
					if (val instanceof Identity)
						return;
					FlatDialog.this.viewer.addValuationFrame(val);
				} catch (RemoteException ex) {
					System.err.println(ex.getMessage());
				}
			}
		};
		vv.setGraphMouse(mouse);
		// Pauses the viewer's layout updating so vertices stay where TreeLayout placed them.
		vv.suspend();

		center();
		scale();
	}

	/**
	 * Centers the layout around the root. Assumes the viewer a constant size.
	 */
	private void center() {
		// Moves the root to the view point (normal.width / 2, 80); for example, with normal.width
		// 800 the root lands at (400, 80).
		Point2D center = new Point2D.Double(layout.getX(graph.getRoot()), layout
				.getY(graph.getRoot()));
		Point2D viewCenter = new Point2D.Float(normal.width / 2, 80f);
		viewCenter = vv.inverseTransform(viewCenter);
		double xdist = viewCenter.getX() - center.getX();
		double ydist = viewCenter.getY() - center.getY();
		vv.getViewTransformer().translate(xdist, ydist);
		vv.repaint();
	}

	/**
	 * Scale to fit better inside the viewing window.
	 */
	private void scale() {
		// Only leaves are measured, since in this layout they span the widest row.
		double left = Double.MAX_VALUE;
		double right = Double.MIN_VALUE;
		for (Vertex v : leaves) {
			left = (layout.getX(v)<left)?(layout.getX(v)):(left);
			right = (layout.getX(v)>right)?(layout.getX(v)):(right);
		}
		double graphwidth = right - left;
		ScalingControl scaler = new CrossoverScalingControl();
		// the top centered point of the viewer
		Point point = new Point(normal.width / 2, 100);

		// make wide graphs smaller to visible whole graph
		float f = 0.8f;
		// Example: with normal.width 800 and a leaf span of 1000, one 0.8 step gives 800, which no
		// longer exceeds the width, so shrinking stops. Because 800 is not below 600, no enlarging
		// follows.
		while (graphwidth > normal.width) {
			scaler.scale(vv, f, point);
			graphwidth *= f;
		}

		// The counter caps enlarging at ten steps. A single-leaf tree has span 0, which
		// multiplying by 1.1 never grows, so without the cap the next loop would not end.
		int counter = 10;
		// make small graphs bigger until given up
		f = 1.1f;
		while ((graphwidth < (normal.width - 200)) && counter-- > 0) {
			scaler.scale(vv, f, point);
			graphwidth *= f;
		}
	}

	@Override
	public boolean isShowing() {
		// Every visibility check also pulls keyboard focus to the graph viewer.
		vv.requestFocus();
		return super.isShowing();
	}

	@Override
	protected JPanel getCanvas() {
		return vv;
	}

	/**
	 * Extends the menu with the display modes and the queries.
	 */
	private void extendMenu() {
		JMenu modeMenu = new JMenu("Mode");
		getMenu().add(modeMenu);
		ButtonGroup group = new ButtonGroup();

		// show the content of each node
		JRadioButtonMenuItem contentItem = new JRadioButtonMenuItem("Content");
		contentItem.setSelected(contentMode);
		contentItem.setFocusable(false);
		contentItem.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Each mode listener sets its own flag and clears the other two, keeping the three
				// modes exclusive, then repaints so the paint function reads the new flags.
				contentMode = true;
				procMode = false;
				none = false;
				vv.repaint();
			}
		});
		group.add(contentItem);
		modeMenu.add(contentItem);

		// show which processors store each node
		JRadioButtonMenuItem procItem = new JRadioButtonMenuItem("Processor");
		procItem.setSelected(procMode);
		procItem.setFocusable(false);
		procItem.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				procMode = true;
				contentMode = false;
				none = false;
				vv.repaint();
			}
		});
		// Only for distributed trees
		if (!tree.containsRemoteData()) {
			procItem.setEnabled(false);
		}
		group.add(procItem);
		modeMenu.add(procItem);

		// Show neither content nor processor
		JRadioButtonMenuItem noneItem = new JRadioButtonMenuItem("None");
		noneItem.setSelected(none);
		noneItem.setFocusable(false);
		noneItem.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				none = true;
				contentMode = false;
				procMode = false;
				vv.repaint();
			}
		});
		group.add(noneItem);
		modeMenu.add(noneItem);

		modeMenu.add(new JSeparator());

		// Toggle the node labels
		final JCheckBoxMenuItem labelItem = new JCheckBoxMenuItem("Labels");
		labelItem.setSelected(true);
		labelItem.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Flips the flag rather than reading the checkbox; it stays in step because both
				// start as true.
				labeling = !labeling;
				vv.repaint();
			}
		});
		modeMenu.add(labelItem);

		modeMenu.add(new JSeparator());

		// Toggle dragging
		final JCheckBoxMenuItem freezeItem = new JCheckBoxMenuItem("Freeze");
		freezeItem.setSelected(false);
		freezeItem.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Picking mode stops mouse drags from moving or panning the view; transforming
				// mode allows them.
				if (freezeItem.isSelected()) {
					mouse.setMode(ModalGraphMouse.Mode.PICKING);
				} else {
					mouse.setMode(ModalGraphMouse.Mode.TRANSFORMING);
				}
			}
		});
		modeMenu.add(freezeItem);

		// The Queries menu appears only when the tree has queries, with one item per query domain.
		if (tree.getQueries().size() > 0) {
			JMenu queryMenu = new JMenu("Queries");
			getMenu().add(queryMenu);
			for (Domain query : tree.getQueries()) {
				JMenuItem queryItem = new JMenuItem(query.toString());
				queryItem.addActionListener(new QueryListener(query));
				queryMenu.add(queryItem);
			}
		}
	}

	@Override
	protected void saveDOT(File file) throws IOException {
		// Exports the join tree itself rather than the JUNG graph, passing along the current
		// contentMode flag.
		Exporter.saveTreeAsDOT(file, tree, contentMode);
	}

	/**
	 * Answers its query on the join tree when the menu item is chosen and opens the result; remote
	 * failures are reported through the viewer.
	 */
	private class QueryListener implements ActionListener {
		private Domain query;

		public QueryListener(Domain query) {
			this.query = query;
		}

		public void actionPerformed(ActionEvent event) {
			try {
				Valuation v = tree.answer(query);
				viewer.addValuationFrame(v);
			} catch (RemoteException e) {
				viewer.error("Communication Error", e);
			}
		}
	}

	/**
	 * Creates a sparse tree adjacency structure for subsequent rendering.
	 * 
	 * @param node the join tree node
	 * @param child the vertex of the child node, or null for the root
	 */
	private void buildTree(Node node, DirectedSparseVertex child) {
		// Edges run from the child vertex to the parent vertex, so the graph's root is the join
		// tree root and parents are drawn below it. A node with no parents is recorded as a leaf,
		// and that includes the root when it has none.
		DirectedSparseVertex vertex = new DirectedSparseVertex();
		// a node without any parents is a leaf
		if (node.getParents().size() == 0) {
			leaves.add(vertex);
		}
		vertex.addUserDatum("Node", node, UserData.SHARED);

		// The first call, made with a null child, creates the graph; every later call adds to it.
		if (child == null) {
			graph = new SparseTree(vertex);
		} else {
			graph.addVertex(vertex);
			Edge edge = new DirectedSparseEdge(child, vertex);
			graph.addEdge(edge);
		}

		for (Node parent : node.getParents()) {
			buildTree(parent, vertex);
		}
	}

	private Color chooseColor() {
		// Each channel is drawn uniformly from 0 to 255.
		int r = (int) (Math.random() * 256);
		int g = (int) (Math.random() * 256);
		int b = (int) (Math.random() * 256);
		return new Color(r, g, b);
	}
}
