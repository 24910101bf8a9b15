package hypergraph.graphApi;

import java.util.List;

/**
 * Stand-in for the graph interface of the Hypergraph library, which no registry serves: the
 * members that the program calls and that the stand-in panel draws with.
 */
public interface Graph {

	/**
	 * @throws GraphException if the id is taken.
	 */
	public Node createNode(String id) throws GraphException;

	public void createEdge(Node source, Node target);

	public AttributeManager getAttributeManager();

	public List<Node> getNodes();

	/**
	 * @return List each edge as its source and its target.
	 */
	public List<Node[]> getEdges();
}
