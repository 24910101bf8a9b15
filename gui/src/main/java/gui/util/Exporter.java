/*
 * Writes Graphviz DOT text for a join tree or for a knowledgebase's valuation network to a file.
 * Each method builds the whole graph as one string, edges first and then node declarations, and
 * prints it in one call before closing the stream. A null tree or knowledgebase returns before the
 * file is opened.
 */
package gui.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import nenok.Knowledgebase;
import nenok.lc.JoinTree;
import nenok.lc.Node;
import nenok.va.Valuation;
import nenok.va.Variable;

public class Exporter 
{
	public static void saveTreeAsDOT(File file, JoinTree tree, boolean colorFull) throws IOException
	{
	if (tree == null) return;

	PrintStream writer = new PrintStream(file);
	
	String result = 
		"digraph Jointree {\n";
	
	// Copies the tree's iteration order into a list, so a node's position becomes its DOT ID and
	// indexOf can look up a child's ID.
	ArrayList<Node> nodes = new ArrayList<Node>();

	for (Node node : tree)
		{
		nodes.add(node);
		}
	
	// Edges are drawn from each node's child to the node itself, identified by list index
	for (int i = 0; i < nodes.size(); i++)
		{
		// A node whose getChild is null adds no edge.
		if (nodes.get(i).getChild() != null) 
			result += "\t"
					+nodes.indexOf(nodes.get(i).getChild())
					+ " -> "
					+i
					+" [arrowhead=none];\n";
		}
	
	for (int i = 0; i < nodes.size(); i++)
		{
		result += "\t"
			+ i + " [" 
			+ "label=\"" + nodes.get(i).getDomain() + "\", ";
		// Gold fill needs both the colorFull flag and a node that reports isFull.
		if (colorFull && nodes.get(i).isFull())
			result += "style=filled, fillcolor=gold2, ";
		result += "fontsize=12"
			+"];\n";
		}
		
	result += 
		"}";
	
	writer.print(result);
	writer.close();
	}
	
	public static void saveNetworkAsDOT(File file, Knowledgebase kb) throws Exception
	{
	if (kb == null) return;

	PrintStream writer = new PrintStream(file);
	
	String result = 
		"digraph ValNet {\n";
	
	List<Variable> variables = kb.getDomain().asList();
	Valuation[] valuations = kb.getValuations();
	
	// Valuation nodes are numbered by index, variable nodes are prefixed with "v"
	for (int i = 0; i < valuations.length; i++)
		{
		// Each variable in a valuation's label adds one edge, numbered by its position in the
		// knowledgebase domain list.
		for (Variable var : valuations[i].label())
			result += "\t"
				+i
				+ " -> "
				+"v"+variables.indexOf(var)
				+" [arrowhead=none];\n";
		}
	
	for (int i = 0; i < variables.size(); i++)
		{
		result += "\tv"
			+ i + " [" 
			+ "label=\"" + variables.get(i) + "\", "
			+ "style=filled, "
			+ "shape=circle, "
			+ "fontsize=12"
			+"];\n";
		}
	
	// Box nodes reuse bare indices, matching the edge sources above.
	for (int i = 0; i < valuations.length; i++)
		{
		result += "\t"
			+ i + " [" 
			+ "label=\"" + "Val "+i + "\", "
			+ "style=filled, "
			+ "shape=box, "
			+ "fontsize=12"
			+"];\n";
		}
	
	result += 
		"}";
	
	writer.print(result);
	writer.close();
	}
	
}
