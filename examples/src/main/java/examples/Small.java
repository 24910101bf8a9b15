package examples;

import gui.Viewer;

import java.util.Arrays;

import nenok.Architecture;
import nenok.Knowledgebase;
import nenok.LCFactory;
import nenok.lc.JoinTree;
import nenok.va.Domain;
import nenok.va.FiniteVariable;
import nenok.va.Variable;

import sdf.SDF;

/**
 * Minimal example with 5 variables.
 * Two valuation with two intersection variables.
 */
public class Small {
	
	/**
	 * Main method for the evaluation an application of architecture.
	 * @param args
	 */
	public static void main(String[] args){
		
		if(args.length != 1){ 
			System.out.println("Wrong number of Arguments.");
			System.out.println("Usage: Small (Interactive | Console)");
			System.exit(1);
		}
		
		// C o n s t r u c t    K n o w l e d g e b a s e
		// Variables
		FiniteVariable a = new FiniteVariable("A", null);
		FiniteVariable b = new FiniteVariable("B", null);
		FiniteVariable c = new FiniteVariable("C", null);
		FiniteVariable d = new FiniteVariable("D", null);
		FiniteVariable e = new FiniteVariable("E", null);
		// Large factor
		double inf = Double.POSITIVE_INFINITY;
		// Each matrix has one row and one column per variable of its SDF: 4 for phi, 3 for psi.
		double[][] dists1 = { 
				{0, 3, 2, inf}, 
				{7, 0, inf, 1}, 
				{3, 10, 0, inf}, 
				{inf, inf, 2, 0} 
		};
		SDF phi = new SDF(
				new FiniteVariable[] {a, b, c, d}, 
				dists1);
		// Small factor
		double[][] dists2 = {
				{0, inf, 3},
				{2, 0, inf},
				{5, 1, 0}
		};
		// psi shares C and D with phi; these two variables are where the factors intersect.
		SDF psi = new SDF(
				new FiniteVariable[] {c, d, e}, 
				dists2);
		
		// Knowledgebase, Queries
		SDF[] sdfs = new SDF[] {phi, psi};
		// Queries range from the empty domain to all five variables, and the join tree must cover
		// each of them.
		Domain[] queries = new Domain[] {
				new Domain(new Variable[] {}), 
				new Domain(new Variable[] {a}), 
				new Domain(new Variable[] {c, e}), 
				new Domain(new Variable[] {a, b, c, d}), 
				new Domain(new Variable[] {a, b, c, d, e})
		};
		
		try{
			// Create Knowledgebase
			Knowledgebase kb = Knowledgebase.create(sdfs, "Small Map");
			
			// C o n s o l e    A p p l i c a t i o n
			// Create join tree and propagate marginals
			if (args[0].equalsIgnoreCase("Console")){
				LCFactory factory = new LCFactory();
				// Unlike Demo, this uses the Idempotent architecture and passes an empty flag
				// array to propagate.
				factory.setArchitecture(Architecture.Idempotent);
				JoinTree tree = factory.create(kb, Arrays.asList(queries));
				tree.propagate(new boolean[]{});
				// Output of result
				System.out.println("Marginals of the Small-Map Example:\n");
				for (Domain query : queries)
					System.out.println("Query: " + query + "\n" + tree.answer(query));
			}
			// G r a p h i c a l    A p p l i c a t i o n
			else if(args[0].equalsIgnoreCase("Interactive"))
				Viewer.display(new Knowledgebase[] {kb});
			else { 
				// No exit status is set on this path, so main returns normally after the message.
				System.out.println("Wrong Argument.");
				System.out.println("Usage: Small (Interactive | Console)");
			}
		}
		// Exception handler
		catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
	}
}
