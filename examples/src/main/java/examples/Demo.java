package examples;

import gui.Viewer;

import java.util.Arrays;

import nenok.Architecture;
import nenok.Knowledgebase;
import nenok.LCFactory;
import nenok.lc.JoinTree;
import nenok.va.Domain;

/**
 * Small example to demonstrate and test the program.
 */
public class Demo {

	/**
	 * Main method for calculations of probabilities or views.  
	 *
	 * @param args String[] First argument specifies instance, second target of application.
	 */
	public static void main(String[] args) {
		// Checks number of given arguments
		if (args.length != 2){
			System.out.println("Missing argument.");
			System.out.println("Usage: Demo example (Interactive | Console)");
			System.exit(1);
		}
		// Get input
		Input input = null;
		// Example names match case-insensitively; an unknown name throws before the try block, so
		// the handler below never catches it.
		if(args[0].equalsIgnoreCase("Asia"))
			input = Input.getAsiaInput();
		else if (args[0].equalsIgnoreCase("Dog"))
			input = Input.getDogInput();
		else if (args[0].equalsIgnoreCase("Studfarm"))
			input = Input.getStudfarmInput();
		else if (args[0].equalsIgnoreCase("Montyhall"))
			input = Input.getMontyHallInput();
		else if (args[0].equalsIgnoreCase("Earthquake"))
			input = Input.getEarthquakeInput();
		else if (args[0].equalsIgnoreCase("Cancer"))
			input = Input.getCancerInput();
		else if (args[0].equalsIgnoreCase("Oil"))
			input = Input.getOilInput();
		else if (args[0].equalsIgnoreCase("Elisa"))
			input = Input.getElisaInput();
		else
			throw new IllegalArgumentException("Example " + args[0] + " not found.");
		
		// If console application is chosen ...
		try{
			if (args[1].equalsIgnoreCase("CONSOLE")){
				// Create JoinTree for given Demo bundle
				LCFactory factory = new LCFactory();
				factory.setArchitecture(Architecture.Shenoy_Shafer);
				// The queries go to the factory so the join tree is built to cover each of them
				// before answer is called.
				JoinTree tree = factory.create(input.knowledgebase, Arrays.asList(input.queries));
				tree.propagate(new boolean[]{true});
				
				// Output of result
				System.out.println("Marginals of the " + args[0] + " example:");
				System.out.println();
				for (Domain query : input.queries) {
					System.out.println("Query: " + query);
					System.out.println(tree.answer(query));
				}
			}
			// If graphical application is chosen ...
			else if(args[1].equalsIgnoreCase("Interactive")){
				Viewer.display(new Knowledgebase[] {input.knowledgebase});
			}
			else{
				System.out.println("Wrong second argument.");
				System.out.println("Usage: Demo example (Interactive | Console)");
				System.exit(1);
			}
		}
		catch (Exception ex) {
			// Any failure while building, propagating or displaying prints the stack trace and
			// ends the program with status 1, as usage errors do.
			ex.printStackTrace();
			System.exit(1);
		}
	}
}
