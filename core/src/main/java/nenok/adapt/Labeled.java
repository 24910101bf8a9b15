package nenok.adapt;

import nenok.va.Domain;

/**
 * An object that carries a domain as its label.
 */
public interface Labeled {

	/**
	 * @return Domain the label of this object.
	 */
	public Domain label();
}
