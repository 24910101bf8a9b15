package hypergraph.graphApi;

/**
 * Stand-in for the graph exception of the Hypergraph library, which no registry serves.
 */
public class GraphException extends Exception {

	public GraphException(String message) {
		super(message);
	}
}
