package nenok;

import nenok.va.Domain;
import nenok.va.Valuation;
import nenok.va.Variable;

/**
 * A named set of valuations.
 */
public class Knowledgebase {

	private Valuation[] vals;
	private String name;

	private Knowledgebase(Valuation[] vals, String name) {
		this.vals = vals;
		this.name = name;
	}

	/**
	 * @param vals Valuation[] the valuations.
	 * @param name String the name of the knowledgebase.
	 * @return Knowledgebase a knowledgebase of the valuations.
	 */
	public static Knowledgebase create(Valuation[] vals, String name) {
		return new Knowledgebase(vals, name);
	}

	public Valuation[] getValuations() {
		return vals;
	}

	/**
	 * @return Domain the union of the labels of all valuations.
	 */
	public Domain getDomain() {
		Domain domain = new Domain(new Variable[] {});
		for (Valuation val : vals)
			domain = domain.union(val.label());
		return domain;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
