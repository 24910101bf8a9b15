package nenok.net;

import net.jini.id.Uuid;

import nenok.adapt.Labeled;
import nenok.va.Domain;

/**
 * Stands for a valuation that a remote processor stores.
 */
public class Locator implements Labeled {

	private Uuid pid;
	private String type;
	private Domain domain;

	/**
	 * @param pid Uuid the processor that stores the valuation.
	 * @param type String the type name of the valuation.
	 * @param domain Domain its label.
	 */
	public Locator(Uuid pid, String type, Domain domain) {
		this.pid = pid;
		this.type = type;
		this.domain = domain;
	}

	public Uuid getPID() {
		return pid;
	}

	public String getType() {
		return type;
	}

	public Domain label() {
		return domain;
	}
}
