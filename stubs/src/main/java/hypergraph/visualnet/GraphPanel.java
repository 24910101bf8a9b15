package hypergraph.visualnet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPanel;

import hypergraph.graphApi.Graph;
import hypergraph.graphApi.Node;

/**
 * Stand-in for the graph panel of the Hypergraph library, which no registry serves: it draws the
 * labelled nodes on a circle with their edges, tracks the node under the mouse and reports clicks.
 * It has no hyperbolic view.
 */
public class GraphPanel extends JPanel {

	private Graph graph;
	private Node hoverNode;

	public GraphPanel(Graph graph) {
		this.graph = graph;
		MouseAdapter mouse = new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				GraphPanel.this.mouseMoved(e);
			}

			public void mouseClicked(MouseEvent e) {
				Node node = nodeAt(e.getPoint());
				if (node != null)
					nodeClicked(e.getClickCount(), node);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public Graph getGraph() {
		return graph;
	}

	public Node getHoverNode() {
		return hoverNode;
	}

	public void setHoverNode(Node node, boolean repaint) {
		hoverNode = node;
		if (repaint)
			repaint();
	}

	/**
	 * Makes the node under the mouse the hover node.
	 */
	public void mouseMoved(MouseEvent e) {
		setHoverNode(nodeAt(e.getPoint()), true);
	}

	/**
	 * Called when a node is clicked; the stand-in keeps the view as it is.
	 */
	public void nodeClicked(int clickCount, Node node) {
	}

	private Point position(Node node) {
		List<Node> nodes = graph.getNodes();
		double angle = 2 * Math.PI * nodes.indexOf(node) / nodes.size() - Math.PI / 2;
		int radius = Math.min(getWidth(), getHeight()) / 2 - 60;
		return new Point(getWidth() / 2 + (int) (radius * Math.cos(angle)),
				getHeight() / 2 + (int) (radius * Math.sin(angle)));
	}

	private Node nodeAt(Point point) {
		for (Node node : graph.getNodes())
			if (position(node).distance(point) < 20)
				return node;
		return null;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.GRAY);
		for (Node[] edge : graph.getEdges()) {
			Point a = position(edge[0]), b = position(edge[1]);
			g.drawLine(a.x, a.y, b.x, b.y);
		}
		for (Node node : graph.getNodes()) {
			Point p = position(node);
			g.setColor(node == hoverNode ? Color.ORANGE : new Color(0xDD, 0xEE, 0xFF));
			g.fillOval(p.x - 20, p.y - 20, 40, 40);
			g.setColor(Color.BLACK);
			g.drawOval(p.x - 20, p.y - 20, 40, 40);
			g.drawString(node.getLabel(), p.x - g.getFontMetrics().stringWidth(node.getLabel()) / 2, p.y + 35);
		}
	}
}
