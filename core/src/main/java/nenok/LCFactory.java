package nenok;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nenok.constr.ConstrException;
import nenok.lc.JoinTree;
import nenok.parser.JT_Parser;
import nenok.parser.ResultSet;
import nenok.va.Domain;
import nenok.va.Valuation;
import nenok.va.Variable;

/**
 * Builds join trees for local computation.
 */
public class LCFactory {

	private Architecture architecture = Architecture.Shenoy_Shafer;

	/**
	 * @param architecture Architecture the architecture of the trees built from now on.
	 */
	public void setArchitecture(Architecture architecture) {
		this.architecture = architecture;
	}

	/**
	 * Builds a join tree by variable elimination: eliminating a variable makes a node of all open
	 * domains that hold it, and leaves their union without the variable open; that node is the
	 * child of the nodes whose rests it joins. Each valuation goes to the first node covering it.
	 *
	 * @param kb Knowledgebase the valuations.
	 * @param queries List the domains a node must cover each.
	 * @return JoinTree the join tree.
	 * @throws ConstrException if a query holds a variable outside the knowledgebase.
	 */
	public JoinTree create(Knowledgebase kb, List<Domain> queries) throws ConstrException {
		List<Domain> open = new ArrayList<Domain>();
		// Node that left the open domain of the same index, or -1 for a label or query.
		List<Integer> owner = new ArrayList<Integer>();
		for (Valuation val : kb.getValuations())
			open.add(val.label());
		Domain all = kb.getDomain();
		for (Domain query : queries) {
			if (!query.subSetOf(all))
				throw new ConstrException("Query " + query + " is not covered by knowledgebase " + kb + ".");
			open.add(query);
		}
		while (owner.size() < open.size())
			owner.add(-1);
		List<Domain> domains = new ArrayList<Domain>();
		List<Integer> child = new ArrayList<Integer>();
		while (true) {
			// Eliminates the variable whose node has the smallest domain.
			Variable best = null;
			Domain node = null;
			for (Domain domain : open)
				for (Variable var : domain) {
					Domain union = new Domain(new Variable[] {});
					for (Domain other : open)
						if (other.asList().contains(var))
							union = union.union(other);
					if (node == null || union.size() < node.size()) {
						best = var;
						node = union;
					}
				}
			if (best == null)
				break;
			for (int i = open.size() - 1; i >= 0; i--)
				if (open.get(i).asList().contains(best)) {
					if (owner.get(i) >= 0)
						child.set(owner.get(i), domains.size());
					open.remove(i);
					owner.remove(i);
				}
			List<Variable> rest = node.asList();
			rest.remove(best);
			open.add(new Domain(rest.toArray(new Variable[0])));
			owner.add(domains.size());
			domains.add(node);
			child.add(-1);
		}
		if (domains.isEmpty()) {
			domains.add(new Domain(new Variable[] {}));
			child.add(-1);
		}
		// The last node is the root; the roots of other parts hang on it.
		int root = domains.size() - 1;
		for (int i = 0; i < root; i++)
			if (child.get(i) < 0)
				child.set(i, root);
		Valuation[] contents = new Valuation[domains.size()];
		for (Valuation val : kb.getValuations()) {
			int i = 0;
			while (!val.label().subSetOf(domains.get(i)))
				i++;
			contents[i] = (contents[i] == null) ? val : contents[i].combine(val);
		}
		int[] children = new int[child.size()];
		for (int i = 0; i < children.length; i++)
			children[i] = child.get(i);
		return new JoinTree(domains.toArray(new Domain[0]), contents, children, queries, architecture);
	}

	/**
	 * @param file File a join tree file.
	 * @param parser JT_Parser the parser that reads it.
	 * @return JoinTree the join tree the file describes.
	 * @throws ConstrException if the file can not be read or describes no join tree.
	 */
	public JoinTree rebuild(File file, JT_Parser parser) throws ConstrException {
		try {
			ResultSet set = parser.parse(file);
			return new JoinTree(set.domains, set.vals, set.child, new ArrayList<Domain>(), architecture);
		} catch (ConstrException e) {
			throw e;
		} catch (Exception e) {
			throw new ConstrException("The join tree in " + file.getName() + " can not be read: " + e, e);
		}
	}
}
