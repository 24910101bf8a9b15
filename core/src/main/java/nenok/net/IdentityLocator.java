package nenok.net;

import net.jini.id.Uuid;

import nenok.va.Domain;
import nenok.va.Identity;

/**
 * Stands for an identity element that a remote processor stores.
 */
public class IdentityLocator extends Locator {

	public IdentityLocator(Uuid pid, Domain domain) {
		super(pid, Identity.INSTANCE.toString(), domain);
	}
}
