package nenok.va;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of variables; the order of construction is kept.
 */
public class Domain implements Iterable<Variable> {

	private Set<Variable> vars = new LinkedHashSet<Variable>();

	/**
	 * @param vars Variable[] the variables of the domain.
	 */
	public Domain(Variable[] vars) {
		this.vars.addAll(Arrays.asList(vars));
	}

	/**
	 * @return List the variables of this domain.
	 */
	public List<Variable> asList() {
		return new ArrayList<Variable>(vars);
	}

	/**
	 * @return int the number of variables.
	 */
	public int size() {
		return vars.size();
	}

	/**
	 * @param domain Domain another domain.
	 * @return boolean true if every variable of this domain is in the other.
	 */
	public boolean subSetOf(Domain domain) {
		return domain.vars.containsAll(vars);
	}

	/**
	 * @param domain Domain another domain.
	 * @return Domain the variables of both domains.
	 */
	public Domain union(Domain domain) {
		List<Variable> list = asList();
		list.addAll(domain.vars);
		return new Domain(list.toArray(new Variable[0]));
	}

	/**
	 * @param domain Domain another domain.
	 * @return Domain the variables of this domain that are in the other too.
	 */
	public Domain intersect(Domain domain) {
		List<Variable> list = asList();
		list.retainAll(domain.vars);
		return new Domain(list.toArray(new Variable[0]));
	}

	public Iterator<Variable> iterator() {
		return Collections.unmodifiableSet(vars).iterator();
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof Domain) && ((Domain) o).vars.equals(vars);
	}

	@Override
	public int hashCode() {
		return vars.hashCode();
	}

	@Override
	public String toString() {
		String list = vars.toString();
		return "{" + list.substring(1, list.length() - 1) + "}";
	}
}
