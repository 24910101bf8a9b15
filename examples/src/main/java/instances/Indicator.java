package instances;

import java.util.Arrays;

import nenok.va.FiniteVariable;

/**
 * A potential of zeros and ones.
 */
public class Indicator extends Potential {

	/**
	 * @param vars FiniteVariable[] the variables.
	 * @param values int[] 0 or 1 per configuration, the last variable varying fastest.
	 */
	public Indicator(FiniteVariable[] vars, int[] values) {
		super(vars, Arrays.stream(values).asDoubleStream().toArray());
	}
}
