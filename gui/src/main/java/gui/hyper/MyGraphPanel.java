package gui.hyper;

import hypergraph.graphApi.Graph;
import hypergraph.visualnet.GraphPanel;

/**
 * The hypergraph panel of the program.
 */
public class MyGraphPanel extends GraphPanel {

	public MyGraphPanel(Graph graph) {
		super(graph);
	}
}
