package instances;

import java.util.Arrays;
import java.util.List;

import nenok.va.Domain;
import nenok.va.FiniteVariable;
import nenok.va.Valuation;
import nenok.va.Variable;

/**
 * A probability potential: a value per configuration of its variables, the last one varying
 * fastest.
 */
public class Potential implements Valuation {

	private FiniteVariable[] vars;
	private double[] values;

	/**
	 * @param vars FiniteVariable[] the variables.
	 * @param values double[] a value per configuration.
	 */
	public Potential(FiniteVariable[] vars, double[] values) {
		this.vars = vars;
		this.values = values;
	}

	public Domain label() {
		return new Domain(vars);
	}

	public Valuation combine(Valuation val) {
		Potential other = (Potential) val;
		FiniteVariable[] all = variables(label().union(other.label()));
		double[] result = new double[size(all)];
		for (int i = 0; i < result.length; i++) {
			int[] conf = configuration(all, i);
			result[i] = values[index(vars, all, conf)] * other.values[index(other.vars, all, conf)];
		}
		return new Potential(all, result);
	}

	public Valuation marginalize(Domain domain) {
		FiniteVariable[] kept = variables(label().intersect(domain));
		double[] result = new double[size(kept)];
		for (int i = 0; i < values.length; i++)
			result[index(kept, vars, configuration(vars, i))] += values[i];
		return new Potential(kept, result);
	}

	public Valuation scale() {
		double total = 0;
		for (double value : values)
			total += value;
		double[] result = new double[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = values[i] / total;
		return new Potential(vars, result);
	}

	private static FiniteVariable[] variables(Domain domain) {
		return domain.asList().toArray(new FiniteVariable[0]);
	}

	private static int size(FiniteVariable[] vars) {
		int size = 1;
		for (FiniteVariable var : vars)
			size *= var.getFrame().length;
		return size;
	}

	/**
	 * @return int[] the frame index of each variable in configuration number index.
	 */
	private static int[] configuration(FiniteVariable[] vars, int index) {
		int[] conf = new int[vars.length];
		for (int i = vars.length - 1; i >= 0; i--) {
			conf[i] = index % vars[i].getFrame().length;
			index /= vars[i].getFrame().length;
		}
		return conf;
	}

	/**
	 * @return int the number of the configuration of target that the configuration of all holds.
	 */
	private static int index(FiniteVariable[] target, FiniteVariable[] all, int[] conf) {
		List<Variable> list = Arrays.<Variable>asList(all);
		int index = 0;
		for (FiniteVariable var : target)
			index = index * var.getFrame().length + conf[list.indexOf(var)];
		return index;
	}

	@Override
	public String toString() {
		String result = "";
		for (int i = 0; i < values.length; i++) {
			int[] conf = configuration(vars, i);
			for (int j = 0; j < vars.length; j++)
				result += vars[j].getFrame()[conf[j]] + "\t";
			result += values[i] + "\n";
		}
		return result;
	}
}
