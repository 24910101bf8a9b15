/*
 * Shows a join tree as a hypergraph panel, with one labelled graph node per join tree node and an
 * edge from each node to each of its parents. getCanvas creates the panel lazily. The constructor
 * calls it only after storing the tree, because the panel's constructor reads the tree to build
 * its nodes. Hovering over a node shows its xlink:href attribute as a tooltip.
 */
package gui.dialogs;

import gui.Viewer;
import gui.hyper.MyGraphPanel;
import gui.util.Exporter;

import hypergraph.graph.GraphImpl;
import hypergraph.graphApi.AttributeManager;
import hypergraph.graphApi.Graph;
import hypergraph.graphApi.GraphException;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.border.MatteBorder;

import nenok.lc.JoinTree;
import nenok.lc.Node;

/**
 * Renders the join tree nodes as a hypergraph panel.
 * 
 */
public class HyperDialog extends Dialog {

	private JoinTree tree;
	private HyperPanel panel;

	public HyperDialog(JoinTree tree, Viewer viewer) {
		super(viewer);
		this.tree = tree;
		setTitle("Join Tree Hypergraph");
		setContentPane(getCanvas());
	}

	@Override
	protected HyperPanel getCanvas() {
		// Returns the same panel on every call after the first.
		if (panel == null)
			panel = new HyperPanel();
		return panel;
	}

	@Override
	protected void saveDOT(File file) throws IOException {
		Exporter.saveTreeAsDOT(file, tree, false);
	}

	// Panel that builds its graph from the join tree
	public class HyperPanel extends MyGraphPanel {

		/**
		 * Source of node ids, assigned in depth-first order, so the root is "0" and its first
		 * parent is "1".
		 */
		private int counter = 0;

		public HyperPanel() {
			super(new GraphImpl());
			setBackground(Color.WHITE);
			Graph graph = getGraph();
			setBorder(new MatteBorder(5, 5, 5, 5, Color.WHITE));

			Node root = tree.getRoot();
			buildNodes(root, graph, null);
		}

		private void buildNodes(Node node, Graph graph,
				hypergraph.graphApi.Node childGraphNode) {
			// A GraphException is swallowed and ends the walk of this node's branch.
			try {
				hypergraph.graphApi.Node graphNode = graph.createNode(counter
						+ "");
				graphNode.setLabel(node.getDomain().toString());
				counter++;

				// The root has no child node, so it gets no incoming edge.
				if (childGraphNode != null)
					graph.createEdge(childGraphNode, graphNode);

				Iterator<Node> iter = node.getParents().iterator();
				while (iter.hasNext()) {
					Node parent = iter.next();
					buildNodes(parent, graph, graphNode);
				}
			} catch (GraphException e) {
			}
		}

		@Override
		public void setHoverNode(hypergraph.graphApi.Node node, boolean repaint) {
			// The tooltip is reset only when the hovered node changes; nodes without an href show
			// "No reference".
			if (getHoverNode() != node) {
				if (node == null) {
					setToolTipText(null);
				} else {
					AttributeManager attrMgr = getGraph().getAttributeManager();
					String href = (String) attrMgr.getAttribute("xlink:href",
							node);
					if (href == null)
						href = "No reference";
					setToolTipText(href);
				}
			}
			super.setHoverNode(node, repaint);
		}

		protected void logoClicked(MouseEvent e) {
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			super.mouseMoved(e);
		}

		@Override
		public void nodeClicked(int clickCount, hypergraph.graphApi.Node node) {
			super.nodeClicked(clickCount, node);
		}
	}
}
