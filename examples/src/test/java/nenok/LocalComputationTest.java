/*
 * Checks join-tree answers against brute force and the errors raised while trees are built.
 * numbers turns the printed table of a valuation into its last column, so answers and reference
 * values are compared number by number within 1e-12. The first test combines every Asia valuation
 * into one joint valuation and expects each answer to equal the scaled marginal of that valuation.
 * The other tests build trees from a file or from arrays, and check that the ConstrException
 * message names the fault.
 */
package nenok;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import examples.Input;
import examples.XmlParser;

import instances.Potential;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nenok.constr.ConstrException;
import nenok.lc.JoinTree;
import nenok.va.Domain;
import nenok.va.FiniteVariable;
import nenok.va.Identity;
import nenok.va.Valuation;
import nenok.va.Variable;

import org.junit.Test;

/**
 * Join trees against the whole knowledge, and the errors of their construction.
 */
public class LocalComputationTest {

	/**
	 * @return double[] the last number of each line of the valuation.
	 */
	private static double[] numbers(Valuation val) {
		// Each value is the text after the last tab of its line, so "yes\t0.3" gives 0.3; in a
		// line without a tab, lastIndexOf gives -1 and the whole line is parsed.
		String[] lines = val.toString().split("\n");
		double[] numbers = new double[lines.length];
		for (int i = 0; i < lines.length; i++)
			numbers[i] = Double.parseDouble(lines[i].substring(lines[i].lastIndexOf('\t') + 1));
		return numbers;
	}

	private static Domain domain(String... names) {
		Variable[] vars = new Variable[names.length];
		for (int i = 0; i < names.length; i++)
			vars[i] = new FiniteVariable(names[i], null);
		return new Domain(vars);
	}

	@Test
	public void answersAreTheMarginalsOfTheWholeKnowledge() throws Exception {
		Knowledgebase kb = Input.getAsiaInput().knowledgebase;
		// The fold starts from Identity.INSTANCE, so all valuations can be combined in one loop;
		// an empty knowledgebase would leave the identity.
		Valuation all = Identity.INSTANCE;
		for (Valuation val : kb.getValuations())
			all = all.combine(val);
		List<Domain> queries = new ArrayList<Domain>(Arrays.asList(domain("Asia", "Dyspnea"), domain()));
		for (Variable var : kb.getDomain())
			queries.add(new Domain(new Variable[] {var}));
		JoinTree tree = new LCFactory().create(kb, queries);
		tree.propagate(new boolean[] {true});
		for (Domain query : queries)
			assertArrayEquals(query.toString(), numbers(all.marginalize(query).scale()), numbers(tree.answer(query)), 1e-12);
	}

	@Test
	public void rebuildReadsTheTreeOfTheFile() throws Exception {
		JoinTree tree = new LCFactory().rebuild(new File("data/tree.xml"), new XmlParser());
		tree.propagate(new boolean[] {true});
		// The marginal of Wet expected from the stored tree: 0.44838 and 0.55162, which sum to 1.
		assertArrayEquals(new double[] {0.44838, 0.55162}, numbers(tree.answer(domain("Wet"))), 1e-12);
	}

	@Test
	public void constructionErrors() throws Exception {
		try {
			// Asking the Elisa knowledgebase for {Rain} must fail with a ConstrException that
			// names that domain.
			new LCFactory().create(Input.getElisaInput().knowledgebase, Arrays.asList(domain("Rain")));
			fail();
		} catch (ConstrException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("{Rain}"));
		}
		try {
			FiniteVariable b = new FiniteVariable("B", new String[] {"y", "n"});
			// The single node, with domain {A} and child -1, receives a potential over B only; B
			// is in no node domain, which the constructor rejects as not covered.
			new JoinTree(new Domain[] {domain("A")}, new Valuation[] {new Potential(new FiniteVariable[] {b},
					new double[] {1, 0})}, new int[] {-1}, new ArrayList<Domain>(), Architecture.Shenoy_Shafer);
			fail();
		} catch (ConstrException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("not covered"));
		}
		// Two nodes with child -1 give two roots; the child index x is not a number and cannot be
		// read.
		String[] trees = {"<node domain='A' child='-1'/><node domain='A' child='-1'/>",
				"<node domain='A' child='-1'/><node domain='A' child='x'/>"};
		String[] messages = {"more than one root", "can not be read"};
		for (int i = 0; i < trees.length; i++) {
			File file = File.createTempFile("tree", ".xml");
			// Each file declares variable A with frame y n before its nodes.
			Files.writeString(file.toPath(), "<jointree><variable name='A' frame='y n'/>" + trees[i] + "</jointree>");
			try {
				new LCFactory().rebuild(file, new XmlParser());
				fail(trees[i]);
			} catch (ConstrException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(messages[i]));
			}
		}
	}
}
