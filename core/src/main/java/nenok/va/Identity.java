package nenok.va;

/**
 * The neutral element of every valuation algebra, labeled with the empty domain.
 */
public class Identity implements Valuation {

	/**
	 * The only instance.
	 */
	public static final Identity INSTANCE = new Identity();

	private Identity() {
	}

	public Domain label() {
		return new Domain(new Variable[] {});
	}

	public Valuation combine(Valuation val) {
		return val;
	}

	public Valuation marginalize(Domain domain) {
		return this;
	}

	public Valuation scale() {
		return this;
	}

	@Override
	public String toString() {
		return "Identity";
	}
}
