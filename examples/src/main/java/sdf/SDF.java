/*
 * Keeps the shortest distances among a set of places as a valuation. The constructor copies the
 * matrix and closes it with the Floyd–Warshall loop, so every instance holds shortest path
 * lengths. Combine merges two matrices over their union by minimum and lets that closure find
 * paths crossing both. Marginalize keeps the rows and columns of the chosen places.
 */
package sdf;

import java.util.Arrays;

import nenok.va.Domain;
import nenok.va.FiniteVariable;
import nenok.va.Valuation;

/**
 * Shortest distances between variables (places); an idempotent valuation.
 */
public class SDF implements Valuation {

	private FiniteVariable[] vars;
	private double[][] dists;

	/**
	 * @param vars FiniteVariable[] the places.
	 * @param dists double[][] dists[i][j] is the length of the direct way from vars[i] to
	 *            vars[j], POSITIVE_INFINITY for none.
	 */
	public SDF(FiniteVariable[] vars, double[][] dists) {
		this.vars = vars;
		// Rows are cloned so the closure below leaves the caller's matrix unchanged.
		this.dists = new double[vars.length][];
		for (int i = 0; i < vars.length; i++)
			this.dists[i] = dists[i].clone();
		// With k outermost, e.g. a to b of 2 and b to c of 3 turn an infinite a to c into 5;
		// infinite sums stay infinite.
		for (int k = 0; k < vars.length; k++)
			for (int i = 0; i < vars.length; i++)
				for (int j = 0; j < vars.length; j++)
					this.dists[i][j] = Math.min(this.dists[i][j], this.dists[i][k] + this.dists[k][j]);
	}

	public Domain label() {
		return new Domain(vars);
	}

	public Valuation combine(Valuation val) {
		SDF other = (SDF) val;
		FiniteVariable[] all = label().union(other.label()).asList().toArray(new FiniteVariable[0]);
		double[][] result = new double[all.length][all.length];
		for (int i = 0; i < all.length; i++) {
			// Pairs known to neither operand stay infinite; each place is 0 from itself.
			Arrays.fill(result[i], Double.POSITIVE_INFINITY);
			result[i][i] = 0;
		}
		for (SDF sdf : new SDF[] {this, other}) {
			int[] at = positions(sdf.vars, all);
			// Places in both labels take the shorter of the two distances.
			for (int i = 0; i < at.length; i++)
				for (int j = 0; j < at.length; j++)
					result[at[i]][at[j]] = Math.min(result[at[i]][at[j]], sdf.dists[i][j]);
		}
		return new SDF(all, result);
	}

	public Valuation marginalize(Domain domain) {
		FiniteVariable[] kept = label().intersect(domain).asList().toArray(new FiniteVariable[0]);
		int[] at = positions(kept, vars);
		double[][] result = new double[kept.length][kept.length];
		for (int i = 0; i < kept.length; i++)
			for (int j = 0; j < kept.length; j++)
				result[i][j] = dists[at[i]][at[j]];
		return new SDF(kept, result);
	}

	/**
	 * @return int[] the position of each of the variables among all.
	 */
	private static int[] positions(FiniteVariable[] vars, FiniteVariable[] all) {
		int[] at = new int[vars.length];
		for (int i = 0; i < vars.length; i++)
			at[i] = Arrays.asList(all).indexOf(vars[i]);
		return at;
	}

	/**
	 * Distances need no normalizing, so scaling returns this valuation.
	 */
	public Valuation scale() {
		return this;
	}

	@Override
	public String toString() {
		String result = "";
		for (FiniteVariable var : vars)
			result += "\t" + var;
		for (int i = 0; i < vars.length; i++) {
			result += "\n" + vars[i];
			for (double dist : dists[i])
				result += "\t" + dist;
		}
		return result + "\n";
	}
}
