package nenok.lc;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nenok.Architecture;
import nenok.constr.ConstrException;
import nenok.net.Locator;
import nenok.va.Domain;
import nenok.va.Identity;
import nenok.va.Valuation;

/**
 * A join tree that answers queries by local computation.
 */
public class JoinTree implements Iterable<Node> {

	private Node root;
	/**
	 * The nodes, each after its child.
	 */
	private List<Node> nodes = new ArrayList<Node>();
	private List<Domain> queries;
	private Architecture architecture;
	private boolean scale;
	/**
	 * Shenoy_Shafer messages: toward the root by sender, away from it by receiver.
	 */
	private Map<Node, Valuation> up = new HashMap<Node, Valuation>();
	private Map<Node, Valuation> down = new HashMap<Node, Valuation>();

	/**
	 * @param domains Domain[] the domain of each node.
	 * @param contents Valuation[] the content of each node; null for none.
	 * @param child int[] the child of each node; -1 for the root.
	 * @param queries List the queries the tree was built for.
	 * @param architecture Architecture the architecture of propagation.
	 * @throws ConstrException if there is not one root or a content is not covered by its node.
	 */
	public JoinTree(Domain[] domains, Valuation[] contents, int[] child, List<Domain> queries,
			Architecture architecture) throws ConstrException {
		this.queries = queries;
		this.architecture = architecture;
		Node[] all = new Node[domains.length];
		for (int i = 0; i < all.length; i++) {
			Valuation content = (contents == null || contents[i] == null) ? Identity.INSTANCE : contents[i];
			if (!content.label().subSetOf(domains[i]))
				throw new ConstrException("Content " + content.label() + " is not covered by node " + domains[i] + ".");
			all[i] = new Node(domains[i], content);
		}
		for (int i = 0; i < all.length; i++) {
			if (child[i] >= 0)
				all[i].setChild(all[child[i]]);
			else if (root == null)
				root = all[i];
			else
				throw new ConstrException("The join tree has more than one root.");
		}
		if (root != null)
			order(root);
		if (nodes.size() != all.length || root == null)
			throw new ConstrException("The nodes do not form a tree with a single root.");
	}

	private void order(Node node) {
		nodes.add(node);
		for (Node parent : node.getParents())
			order(parent);
	}

	public Node getRoot() {
		return root;
	}

	public Iterator<Node> iterator() {
		return nodes.iterator();
	}

	/**
	 * @return List the queries this tree was built for.
	 */
	public List<Domain> getQueries() {
		return queries;
	}

	/**
	 * @return boolean true if a node's content is held by a remote processor.
	 */
	public boolean containsRemoteData() {
		for (Node node : nodes)
			if (node.getContent() instanceof Locator)
				return true;
		return false;
	}

	/**
	 * Collects toward the root and distributes back.
	 *
	 * @param flags boolean[] flags[0] true: answers are scaled.
	 * @throws RemoteException if a content is held by a remote processor.
	 */
	public void propagate(boolean[] flags) throws RemoteException {
		scale = flags.length > 0 && flags[0];
		for (int i = nodes.size() - 1; i > 0; i--)
			send(nodes.get(i), nodes.get(i).getChild(), up, nodes.get(i));
		for (Node node : nodes)
			for (Node parent : node.getParents())
				send(node, parent, down, parent);
	}

	private void send(Node from, Node to, Map<Node, Valuation> box, Node key) throws RemoteException {
		Valuation message = marginal(from, to).marginalize(from.getDomain().intersect(to.getDomain()));
		if (architecture == Architecture.Idempotent)
			to.content = combine(to.getValuation(), message);
		else
			box.put(key, message);
	}

	/**
	 * @return Valuation the content of the node with the messages it received, but the one from
	 *         except.
	 */
	private Valuation marginal(Node node, Node except) throws RemoteException {
		Valuation val = node.getValuation();
		if (architecture == Architecture.Idempotent)
			return val;
		for (Node parent : node.getParents())
			if (parent != except)
				val = combine(val, up.get(parent));
		if (node.getChild() != null && node.getChild() != except)
			val = combine(val, down.get(node));
		return val;
	}

	private static Valuation combine(Valuation val, Valuation other) {
		return (other instanceof Identity) ? val : val.combine(other);
	}

	/**
	 * @param query Domain a domain that a node covers.
	 * @return Valuation the marginal of the whole knowledge to the query.
	 * @throws RemoteException if a content is held by a remote processor.
	 */
	public Valuation answer(Domain query) throws RemoteException {
		for (Node node : nodes)
			if (query.subSetOf(node.getDomain())) {
				Valuation val = marginal(node, null).marginalize(query);
				return scale ? val.scale() : val;
			}
		throw new IllegalArgumentException("No node covers the query " + query + ".");
	}
}
