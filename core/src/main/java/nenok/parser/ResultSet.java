package nenok.parser;

import nenok.va.Domain;
import nenok.va.Valuation;

/**
 * What a parser read. Node i of a join tree has the domain domains[i], the content vals[i] (null:
 * none) and the child child[i] (-1: the root).
 */
public class ResultSet {

	public Valuation[] vals;
	public Domain[] domains;
	public int[] child;
}
