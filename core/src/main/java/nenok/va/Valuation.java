package nenok.va;

import nenok.adapt.Labeled;

/**
 * An element of a valuation algebra.
 */
public interface Valuation extends Labeled {

	/**
	 * @param val Valuation the other factor.
	 * @return Valuation the combination of both, labeled with the union of their labels.
	 */
	public Valuation combine(Valuation val);

	/**
	 * @param domain Domain the domain to keep.
	 * @return Valuation the marginal to the part of the domain in this label.
	 */
	public Valuation marginalize(Domain domain);

	/**
	 * @return Valuation the scaled (normalized) valuation.
	 */
	public Valuation scale();
}
