/*
 * Keeps nodes by id and in insertion order, and edges as source–target pairs; a repeated id throws
 * GraphException.
 */
package hypergraph.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hypergraph.graphApi.AttributeManager;
import hypergraph.graphApi.Graph;
import hypergraph.graphApi.GraphException;
import hypergraph.graphApi.Node;

/**
 * Stand-in for the graph of the Hypergraph library, which no registry serves.
 */
public class GraphImpl implements Graph {

	private Map<String, Node> nodes = new HashMap<String, Node>();
	private List<Node> order = new ArrayList<Node>();
	private List<Node[]> edges = new ArrayList<Node[]>();
	private AttributeManager attributes = new AttributeManager();

	public Node createNode(String id) throws GraphException {
		if (nodes.containsKey(id))
			throw new GraphException("Node " + id + " exists.");
		Node node = new Node() {
			private String label;

			public void setLabel(String label) {
				this.label = label;
			}

			public String getLabel() {
				return label;
			}
		};
		nodes.put(id, node);
		order.add(node);
		return node;
	}

	public void createEdge(Node source, Node target) {
		edges.add(new Node[] {source, target});
	}

	public AttributeManager getAttributeManager() {
		return attributes;
	}

	public List<Node> getNodes() {
		return order;
	}

	public List<Node[]> getEdges() {
		return edges;
	}
}
