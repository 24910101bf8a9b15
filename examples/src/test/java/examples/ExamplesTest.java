/*
 * Checks the console runs of Demo and Small, and the gate builders of Gates. Console output is
 * caught by swapping System.out for a buffer around a direct call to main. Runs whose exit status
 * is checked go through a child JVM on the same class path, so that an exit there cannot end the
 * test JVM. The adder test builds a knowledgebase from Gates.adder(2), compiles a join tree for
 * three single-variable queries, propagates it once and compares the text of each answer.
 */
package examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import instances.Indicator;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nenok.Knowledgebase;
import nenok.LCFactory;
import nenok.lc.JoinTree;
import nenok.va.Domain;
import nenok.va.FiniteVariable;
import nenok.va.Variable;

import org.junit.Test;

/**
 * The console jobs of Demo, Small and Gates.
 */
public class ExamplesTest {

	/**
	 * Runs Demo when demo is true, else Small, and returns everything it printed to System.out.
	 */
	private static String output(boolean demo, String... args) {
		// The current stream is kept so the finally block can put it back even when main throws;
		// later tests then print to the console again.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			if (demo)
				Demo.main(args);
			else
				Small.main(args);
		} finally {
			System.setOut(out);
		}
		// Decoded with the platform default charset, the same one the PrintStream used to encode.
		return buffer.toString();
	}

	/**
	 * Runs the class in a new JVM and returns its exit status and output.
	 */
	private static String exit(String... args) throws Exception {
		// The child runs the java executable of the running JRE with the test's class path, so it
		// finds the classes under test; args begin with the main class name.
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(args));
		// redirectErrorStream merges stderr into stdout, so usage text printed to either stream
		// lands in the returned string.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// All output is read to its end before waitFor, so a child cannot block on a full pipe
		// while the test waits for it.
		String text = new String(process.getInputStream().readAllBytes());
		// The result reads like "1 Missing argument.\n...": the exit status, a space, then the
		// output.
		return process.waitFor() + " " + text;
	}

	@Test
	public void demoConsolePrintsScaledPosteriors() {
		// The expected lines give state 1 a third and state 2 two thirds of the mass, matched on
		// their leading digits only.
		String out = output(true, "montyHALL", "Console");
		assertTrue(out, out.startsWith("Marginals of the montyHALL example:"));
		assertTrue(out, out.contains("Query: {Prize}\n1\t0.333333333333"));
		assertTrue(out, out.contains("2\t0.666666666666"));
	}

	@Test
	public void demoAndSmallMistakes() throws Exception {
		// An unknown example name throws out of main itself, so Demo is called in this JVM rather
		// than in a child.
		try {
			Demo.main(new String[] {"Atlantis", "Console"});
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Example Atlantis not found.", e.getMessage());
		}
		// These argument errors are run in a child JVM because the expected output begins with
		// exit status 1.
		assertTrue(exit("examples.Demo", "Asia").startsWith("1 Missing argument.\nUsage: Demo"));
		assertTrue(exit("examples.Demo", "Asia", "Web").startsWith("1 Wrong second argument.\nUsage: Demo"));
		assertTrue(exit("examples.Small").startsWith("1 Wrong number of Arguments.\nUsage: Small"));
		// A wrong single argument to Small returns normally after printing the usage text, so
		// output can capture it in-process.
		assertEquals("Wrong Argument.\nUsage: Small (Interactive | Console)\n", output(false, "Web"));
	}

	@Test
	public void smallConsolePrintsShortestDistances() {
		// The lower-case argument must be accepted, although the usage line spells it Console.
		String out = output(false, "console");
		assertTrue(out, out.contains("Query: {}\n"));
		assertTrue(out, out.contains("Query: {C, E}\n\tC\tE\nC\t0.0\t3.0\nE\t3.0\t0.0\n"));
		assertTrue(out, out.contains("E\t6.0\t9.0\t3.0\t1.0\t0.0\n"));
	}

	@Test
	public void adderOfZerosGivesZeros() throws Exception {
		Knowledgebase kb = Knowledgebase.create(Gates.adder(2), "Adder");
		List<Domain> queries = new ArrayList<Domain>();
		for (String name : new String[] {"out0", "out1", "outc"})
			queries.add(new Domain(new Variable[] {new FiniteVariable(name, null)}));
		JoinTree tree = new LCFactory().create(kb, queries);
		tree.propagate(new boolean[] {true});
		// Every output bit must print state 0 with 1.0 and state 1 with 0.0, so it is certainly 0.
		for (Domain query : queries)
			assertEquals("0\t1.0\n1\t0.0\n", tree.answer(query).toString());
	}

	@Test
	public void gatesRefuseWrongInput() {
		FiniteVariable[] vars = {new FiniteVariable("a", null), new FiniteVariable("b", null)};
		try {
			Gates.Adder_N(vars, vars[0], vars, vars[1]);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("Wrong array dimension."));
		}
		try {
			// If LINE wrongly accepts 2, the failure message shows the indicator it built.
			Indicator line = Gates.LINE(vars[0], 2);
			fail(line.toString());
		} catch (IllegalArgumentException e) {
			assertEquals("Only values from set {0,1} are accepted. Given: 2", e.getMessage());
		}
	}
}
