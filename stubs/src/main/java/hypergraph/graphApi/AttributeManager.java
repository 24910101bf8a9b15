package hypergraph.graphApi;

/**
 * Stand-in for the attribute store of the Hypergraph library, which no registry serves. The
 * program sets no attributes, so the stand-in stores none.
 */
public class AttributeManager {

	/**
	 * @return Object the value of the attribute of the element; null when not set.
	 */
	public Object getAttribute(String name, Object element) {
		return null;
	}
}
