package examples;

import instances.Indicator;

import nenok.va.FiniteVariable;
import nenok.va.Valuation;

/**
 * Factory for indicators of in- and output relations of logic gates.
 */
public class Gates {

	/*
	 * Helper variables for adder.
	 */
	private static int varCounter = 1;
	/**
	 * Helper variables are named v1, v2, ... from a static counter that is never reset, so their
	 * names stay distinct across every adder built in one run.
	 */
	private static final String VAR = "v";
	private static final String[] frame = {"0", "1"};

	/**
	 * Generates indicator of AND_GATE with two inputs.
	 * 
	 * @param in1 FiniteVariable var.
	 * @param in2 FiniteVariable var.
	 * @param out FiniteVariable var.
	 * @return Indicator Indicator.
	 */
	public static final Indicator AND_GATE(FiniteVariable in1, FiniteVariable in2,
			FiniteVariable out) {
		FiniteVariable[] vars = new FiniteVariable[] { in1, in2, out };
		// Read with out varying fastest, the 1 entries are exactly the (in1,in2,out) rows where
		// out equals in1 AND in2; the last entry is (1,1,1).
		int[] indicator = new int[] { 1, 0, 1, 0, 1, 0, 0, 1 };
		return new Indicator(vars, indicator);
	}

	/**
	 * Generates indicator of OR_GATE with two inputs.
	 * 
	 * @param in1 FiniteVariable var.
	 * @param in2 FiniteVariable var.
	 * @param out FiniteVariable var.
	 * @return Indicator Indicator.
	 */
	public static final Indicator OR_GATE(FiniteVariable in1, FiniteVariable in2, FiniteVariable out) {
		FiniteVariable[] vars = new FiniteVariable[] { in1, in2, out };
		// Same layout; the 1 entries are (0,0,0), (0,1,1), (1,0,1) and (1,1,1).
		int[] indicator = new int[] { 1, 0, 0, 1, 0, 1, 0, 1 };
		return new Indicator(vars, indicator);
	}

	/**
	 * Generates indicator of XOR_GATE with two inputs.
	 * 
	 * @param in1 FiniteVariable var.
	 * @param in2 FiniteVariable var.
	 * @param out FiniteVariable var.
	 * @return Indicator Indicator.
	 */
	public static final Indicator XOR_GATE(FiniteVariable in1, FiniteVariable in2, FiniteVariable out) {
		FiniteVariable[] vars = new FiniteVariable[] { in1, in2, out };
		// Differs from OR only where in1=in2=1, which here requires out=0.
		int[] indicator = new int[] { 1, 0, 0, 1, 0, 1, 1, 0 };
		return new Indicator(vars, indicator);
	}

	/**
	 * Generates indicator of NOT_GATE with one input.
	 * 
	 * @param in FiniteVariable in.
	 * @param out FiniteVariable out.
	 * @return Indicator ind.
	 */
	public static final Indicator NOT_GATE(FiniteVariable in, FiniteVariable out) {
		FiniteVariable[] vars = new FiniteVariable[] { in, out };
		int[] indicator = new int[] { 0, 1, 1, 0 };
		return new Indicator(vars, indicator);
	}

	/**
	 * Generates indicators of basic adder with carry.
	 * 
	 *            (msb)   in1
	 *               	in2
	 * (msb) outc    out_i      inc	
	 *                   
	 * @param in1 FiniteVariable in1.
	 * @param in2 FiniteVariable in2.
	 * @param inc FiniteVariable input carry.
	 * @param out FiniteVariable out.
	 * @param outc FiniteVariable output carry.
	 * @return Indicator[] Indicators.
	 */
	public static final Indicator[] Adder_1(FiniteVariable in1, FiniteVariable in2,
			FiniteVariable inc, FiniteVariable out, FiniteVariable outc) {
		
		// Internal helper variables
		FiniteVariable v1 = new FiniteVariable(VAR + varCounter, frame);
		varCounter++;
		FiniteVariable v2 = new FiniteVariable(VAR + varCounter, frame);
		varCounter++;
		FiniteVariable v3 = new FiniteVariable(VAR + varCounter, frame);
		varCounter++;
		
		// Indicators
		Indicator xor1 = XOR_GATE(in1, in2, v1);
		// Full adder: v1 = in1 XOR in2, v3 = in1 AND in2, v2 = v1 AND inc, out = v1 XOR inc, outc
		// = v2 OR v3. For 1+1+1: v1=0, v3=1, v2=0, so out=1 and outc=1, binary 11.
		Indicator and1 = AND_GATE(in1, in2, v3);
		Indicator and2 = AND_GATE(v1, inc, v2);
		Indicator xor2 = XOR_GATE(v1, inc, out);
		Indicator or1 = OR_GATE(v2, v3, outc);
		
		// Return
		return new Indicator[] { xor1, and1, and2, xor2, or1 };
	}

	/**
	 * Generates indicators of adder of n=1,2,3,... bit with carry.
	 * 
	 * Recurrence is performed with Adder_1.
	 * 
	 *                (msb)   in1....in1[0]
	 *                   	in2....in2[0]
	 * (msb) outc    out_i....out[0]      inc 
	 *                   
	 * @param in FiniteVariable[] in.
	 * @param inc FiniteVariable input carry.
	 * @param out FiniteVariable[] out.
	 * @param outc FiniteVariable output carry.
	 * @return Indicator[] adder.
	 */
	public static final Indicator[] Adder_N(FiniteVariable[] in, FiniteVariable inc,
			FiniteVariable[] out, FiniteVariable outc) {
		// Security check
		if (in.length != 2 * out.length)
			throw new IllegalArgumentException(
					"Wrong array dimension. Expected: in.length == 2*out.length");
		// Helper variables
		int size = in.length / 2;
		// size equals out.length; zero bits give an empty result in which inc and outc are never
		// used.
		FiniteVariable carry = inc;
		int j = 0;
		// Return value
		Indicator[] result = new Indicator[5 * size];
		// Sequential adding of adders.
		for (int i = 0; i < size; i++) {
			FiniteVariable carryOut;
			// Only the last stage writes outc; each earlier carry is a fresh helper linking stage
			// i to stage i+1.
			if (i == size - 1)
				carryOut = outc;
			else {
				carryOut = new FiniteVariable(VAR + varCounter, frame);
				varCounter++;
			}
			
			// Arguments are evaluated left to right, so bit i reads in[2i] and then in[2i+1].
			Indicator[] adder = Adder_1(in[j++], in[j++], carry, out[i], carryOut);
			// Writing of indicators into field.
			for (int k = (i * 5), s = 0; k < (5 * (i + 1)); k++, s++) {
				result[k] = adder[s];
			}
			carry = carryOut;
		}
		return result;
	}

	/**
	 * Generates indicators of line (1,0)^T or (0,1)^T.
	 * 
	 * 1|0  0|1
	 * 
	 * @param line FiniteVariable line.
	 * @param value int value of the line, 0 or 1.
	 * @return Indicator lin.
	 */
	public static final Indicator LINE(FiniteVariable line, int value) {
		FiniteVariable[] vars = new FiniteVariable[] { line };
		int[] indicator = null;
		// Indicators
		if (value == 1) {
			indicator = new int[] { 0, 1 };
			return new Indicator(vars, indicator);
		}
		else if (value == 0) {
			indicator = new int[] { 1, 0 };
			return new Indicator(vars, indicator);
		}
		else throw new IllegalArgumentException("Only values from set {0,1} are accepted. Given: " + value);
	}
	
	/**
	 * Adder-module consisting of adder and inputs.
	 * 
	 * Inputs set to 0.
	 * 
	 * @param size int size
	 * @return Indicator[] adder.
	 */
	public static Indicator[] adder(int size) {
		// All Variables
		FiniteVariable[] in = new FiniteVariable[2 * size];
		for (int i = 0; i < in.length; i++)
			in[i] = new FiniteVariable("in" + i, frame);
		FiniteVariable inc = new FiniteVariable("inc", frame);
		FiniteVariable[] out = new FiniteVariable[size];
		for (int i = 0; i < out.length; i++)
			out[i] = new FiniteVariable("out" + i, frame);
		FiniteVariable outc = new FiniteVariable("outc", frame);
		// All Inputs
		Valuation[] lines = new Valuation[2 * size + 1];
		for (int i = 0; i < lines.length - 1; i++) {
			lines[i] = LINE(in[i], 0);
		}
		lines[lines.length - 1] = LINE(inc, 0);
		// All indicators
		Indicator[] adder = Adder_N(in, inc, out, outc);
		Indicator[] vals = new Indicator[adder.length + lines.length];
		System.arraycopy(adder, 0, vals, 0, adder.length);
		// Valuations are stored in an Indicator array, which holds only because LINE returns
		// Indicator instances. For size 2: 10 adder indicators plus 5 lines gives 15.
		System.arraycopy(lines, 0, vals, adder.length, lines.length);
		return vals;
	}
}
