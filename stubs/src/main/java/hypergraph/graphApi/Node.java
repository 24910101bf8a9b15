package hypergraph.graphApi;

/**
 * Stand-in for a node of the Hypergraph library, which no registry serves.
 */
public interface Node {

	public void setLabel(String label);

	public String getLabel();
}
