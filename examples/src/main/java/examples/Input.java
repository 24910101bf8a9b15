/*
 * Builds the probability knowledgebases and queries for Demo's examples. Each static factory
 * declares its variables with var, writes flat tables through p and v, and adds Indicator
 * evidence. It then hands the valuations and query variables to the private constructor, which
 * wraps them into a named Knowledgebase and one-variable query domains. Every table must hold one
 * value per configuration, so its length is the product of the frame sizes, for example 2 * 2 * 2
 * = 8 for three yes/no variables.
 */
package examples;

import instances.Indicator;
import instances.Potential;

import java.util.Arrays;

import nenok.Knowledgebase;
import nenok.va.Domain;
import nenok.va.FiniteVariable;
import nenok.va.Valuation;
import nenok.va.Variable;

/**
 * The knowledgebases and queries of the textbook examples of Demo. Tables list the values with the
 * last variable varying fastest; evidence is an indicator of the observed value.
 */
public class Input {

	public Knowledgebase knowledgebase;
	/**
	 * One single-variable domain per query variable; LCFactory.create rejects any query the
	 * knowledgebase does not cover.
	 */
	public Domain[] queries;

	/**
	 * Shared by every variable declared without a frame, so this array must never be changed.
	 */
	private static final String[] BOOL = {"yes", "no"};

	private Input(String name, Valuation[] vals, FiniteVariable... queries) {
		knowledgebase = Knowledgebase.create(vals, name);
		this.queries = new Domain[queries.length];
		for (int i = 0; i < queries.length; i++)
			this.queries[i] = new Domain(new Variable[] {queries[i]});
	}

	/**
	 * @return FiniteVariable a variable with the frame given, or yes and no.
	 */
	private static FiniteVariable var(String name, String... frame) {
		return new FiniteVariable(name, (frame.length == 0) ? BOOL : frame);
	}

	/**
	 * Varargs turn the listed variables into the array Potential takes; their order fixes the
	 * table layout, the last variable varying fastest.
	 */
	private static FiniteVariable[] v(FiniteVariable... vars) {
		return vars;
	}

	private static Potential p(FiniteVariable[] vars, double... values) {
		return new Potential(vars, values);
	}

	private static Indicator evidence(FiniteVariable var, String value) {
		int[] values = new int[var.getFrame().length];
		// The observed value's position gets 1 and all others stay 0; a value outside the frame
		// gives index -1, and the array access throws.
		values[Arrays.asList(var.getFrame()).indexOf(value)] = 1;
		return new Indicator(v(var), values);
	}

	/**
	 * @return Potential the genotype of the child by Mendel's rule.
	 */
	private static Potential mendel(FiniteVariable father, FiniteVariable mother, FiniteVariable child) {
		// Probability that a parent of genotype AA, Aa or aa passes A.
		double[] passA = {1, 0.5, 0};
		// There are 27 = 3 * 3 * 3 configurations of father, mother and child genotype, with the
		// child varying fastest, so row (f, m) starts at 9f + 3m.
		double[] values = new double[27];
		for (int f = 0; f < 3; f++)
			for (int m = 0; m < 3; m++) {
				double a = passA[f], b = passA[m];
				values[9 * f + 3 * m] = a * b;
				// The child is Aa when exactly one parent passes A; e.g. father Aa (a = 0.5) and
				// mother aa (b = 0) give 0 for AA, 0.5 for Aa and 0.5 for aa.
				values[9 * f + 3 * m + 1] = a * (1 - b) + (1 - a) * b;
				values[9 * f + 3 * m + 2] = (1 - a) * (1 - b);
			}
		return p(v(father, mother, child), values);
	}

	public static Input getAsiaInput() {
		FiniteVariable a = var("Asia"), s = var("Smoker"), t = var("Tuberculosis"), l = var("LungCancer"),
				b = var("Bronchitis"), e = var("Either"), x = var("XRay"), d = var("Dyspnea");
		return new Input("Asia", new Valuation[] {p(v(a), 0.01, 0.99), p(v(s), 0.5, 0.5),
				p(v(a, t), 0.05, 0.95, 0.01, 0.99), p(v(s, l), 0.1, 0.9, 0.01, 0.99),
				p(v(s, b), 0.6, 0.4, 0.3, 0.7), p(v(t, l, e), 1, 0, 1, 0, 1, 0, 0, 1),
				p(v(e, x), 0.98, 0.02, 0.05, 0.95), p(v(e, b, d), 0.9, 0.1, 0.7, 0.3, 0.8, 0.2, 0.1, 0.9),
				evidence(a, "yes"), evidence(d, "yes")}, t, l, b);
	}

	public static Input getDogInput() {
		FiniteVariable f = var("FamilyOut"), b = var("BowelProblem"), l = var("LightOn"), d = var("DogOut"),
				h = var("HearBark");
		return new Input("Dog", new Valuation[] {p(v(f), 0.15, 0.85), p(v(b), 0.01, 0.99),
				p(v(f, l), 0.6, 0.4, 0.05, 0.95), p(v(f, b, d), 0.99, 0.01, 0.9, 0.1, 0.97, 0.03, 0.3, 0.7),
				p(v(d, h), 0.7, 0.3, 0.01, 0.99), evidence(l, "yes"), evidence(h, "no")}, f, d);
	}

	public static Input getStudfarmInput() {
		String[] g = {"AA", "Aa", "aa"};
		FiniteVariable l = var("L", g), ann = var("Ann", g), brian = var("Brian", g), cecily = var("Cecily", g),
				k = var("K", g), dorothy = var("Dorothy", g), eric = var("Eric", g), fred = var("Fred", g),
				gwenn = var("Gwenn", g), henry = var("Henry", g), irene = var("Irene", g), john = var("John", g);
		// One array shared by the five founder potentials, since Potential keeps the array it is
		// given.
		double[] founder = {0.99, 0.01, 0};
		return new Input("Studfarm", new Valuation[] {p(v(l), founder), p(v(ann), founder), p(v(brian), founder),
				p(v(cecily), founder), p(v(k), founder), mendel(brian, ann, dorothy), mendel(brian, cecily, eric),
				mendel(l, ann, fred), mendel(ann, k, gwenn), mendel(fred, dorothy, henry),
				mendel(eric, gwenn, irene), mendel(henry, irene, john), evidence(john, "aa")},
				l, ann, brian, cecily, k);
	}

	public static Input getMontyHallInput() {
		String[] doors = {"1", "2", "3"};
		FiniteVariable prize = var("Prize", doors), guest = var("Guest", doors), monty = var("Monty", doors);
		double[] opens = new double[27];
		for (int p = 0; p < 3; p++)
			for (int g = 0; g < 3; g++)
				for (int m = 0; m < 3; m++)
					opens[9 * p + 3 * g + m] = (m == p || m == g) ? 0 : ((p == g) ? 0.5 : 1);
		double third = 1.0 / 3;
		return new Input("Montyhall", new Valuation[] {p(v(prize), third, third, third),
				p(v(guest), third, third, third), p(v(prize, guest, monty), opens), evidence(guest, "1"),
				evidence(monty, "3")}, prize);
	}

	public static Input getEarthquakeInput() {
		FiniteVariable b = var("Burglary"), e = var("Earthquake"), a = var("Alarm"), j = var("JohnCalls"),
				m = var("MaryCalls");
		return new Input("Earthquake", new Valuation[] {p(v(b), 0.001, 0.999), p(v(e), 0.002, 0.998),
				p(v(b, e, a), 0.95, 0.05, 0.94, 0.06, 0.29, 0.71, 0.001, 0.999), p(v(a, j), 0.9, 0.1, 0.05, 0.95),
				p(v(a, m), 0.7, 0.3, 0.01, 0.99), evidence(j, "yes"), evidence(m, "yes")}, b, e);
	}

	public static Input getCancerInput() {
		FiniteVariable m = var("MetastaticCancer"), s = var("SerumCalcium"), b = var("BrainTumor"),
				c = var("Coma"), h = var("Headaches");
		return new Input("Cancer", new Valuation[] {p(v(m), 0.2, 0.8), p(v(m, s), 0.8, 0.2, 0.2, 0.8),
				p(v(m, b), 0.2, 0.8, 0.05, 0.95), p(v(s, b, c), 0.8, 0.2, 0.8, 0.2, 0.8, 0.2, 0.05, 0.95),
				p(v(b, h), 0.8, 0.2, 0.6, 0.4)}, c, h);
	}

	public static Input getOilInput() {
		// These variables list their own frames, so their joint table needs 3 * 3 = 9 values.
		FiniteVariable oil = var("Oil", "dry", "wet", "soaking"), test = var("Test", "closed", "open", "diffuse");
		return new Input("Oil", new Valuation[] {p(v(oil), 0.5, 0.3, 0.2),
				p(v(oil, test), 0.1, 0.3, 0.6, 0.3, 0.4, 0.3, 0.5, 0.4, 0.1), evidence(test, "closed")}, oil);
	}

	public static Input getElisaInput() {
		FiniteVariable hiv = var("HIV"), elisa = var("ELISA", "positive", "negative");
		return new Input("Elisa", new Valuation[] {p(v(hiv), 0.001, 0.999), p(v(hiv, elisa), 0.99, 0.01, 0.02, 0.98),
				evidence(elisa, "positive")}, hiv);
	}
}
