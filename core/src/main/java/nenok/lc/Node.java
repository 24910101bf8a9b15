package nenok.lc;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import nenok.adapt.Labeled;
import nenok.net.IdentityLocator;
import nenok.net.Locator;
import nenok.va.Domain;
import nenok.va.Identity;
import nenok.va.Valuation;

/**
 * A node of a join tree. Its parents lie away from the root, its child toward it.
 */
public class Node {

	private Domain domain;
	Labeled content;
	private List<Node> parents = new ArrayList<Node>();
	private Node child;

	Node(Domain domain, Labeled content) {
		this.domain = domain;
		this.content = content;
	}

	public Domain getDomain() {
		return domain;
	}

	/**
	 * @return Labeled the valuation of this node, Identity.INSTANCE for none, or a Locator.
	 */
	public Labeled getContent() {
		return content;
	}

	/**
	 * @return Valuation the content as a valuation.
	 * @throws RemoteException if the content is held by a remote processor.
	 */
	public Valuation getValuation() throws RemoteException {
		if (content instanceof Locator)
			throw new RemoteException("The valuation of node " + domain + " is held by a remote processor.");
		return (Valuation) content;
	}

	public List<Node> getParents() {
		return parents;
	}

	/**
	 * @return Node the next node toward the root; null at the root.
	 */
	public Node getChild() {
		return child;
	}

	void setChild(Node child) {
		this.child = child;
		child.parents.add(this);
	}

	/**
	 * @return boolean true if the content is no identity element.
	 */
	public boolean isFull() {
		return !(content instanceof Identity || content instanceof IdentityLocator);
	}
}
