/*
 * Reads a knowledgebase or join tree of Potential valuations from an XML file with the JDK DOM
 * parser. Variable elements are collected by name first. Then each potential or node element
 * becomes a domain, an optional Potential and a child index in the ResultSet, which
 * LCFactory.rebuild turns into a JoinTree. Any failure is thrown as a plain Exception.
 */
package examples;

import instances.Potential;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import nenok.parser.JT_Parser;
import nenok.parser.KB_Parser;
import nenok.parser.ResultSet;
import nenok.va.Domain;
import nenok.va.FiniteVariable;
import nenok.va.Valuation;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads knowledgebases and join trees of potentials from XML files:
 * &lt;knowledgebase&gt; with &lt;variable name="A" frame="yes no"/&gt; and
 * &lt;potential domain="A" values="0.2 0.8"/&gt;, or &lt;jointree&gt; with variables and
 * &lt;node domain="A B" child="-1" values="..."/&gt; (values optional).
 */
public class XmlParser implements KB_Parser, JT_Parser {

	public boolean accept(File file) {
		return file.getName().endsWith(".xml");
	}

	public ResultSet parse(File file) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		Map<String, FiniteVariable> vars = new HashMap<String, FiniteVariable>();
		// Searches all descendants, so variables may be nested anywhere; a repeated name keeps the
		// later variable.
		NodeList list = root.getElementsByTagName("variable");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			vars.put(e.getAttribute("name"), new FiniteVariable(e.getAttribute("name"), split(e, "frame")));
		}
		// The root tag alone chooses the mode; any other root is read as a knowledgebase, whose
		// entries all get child -1.
		boolean tree = root.getTagName().equals("jointree");
		list = root.getElementsByTagName(tree ? "node" : "potential");
		ResultSet set = new ResultSet();
		set.vals = new Valuation[list.getLength()];
		set.domains = new Domain[list.getLength()];
		set.child = new int[list.getLength()];
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			String[] names = split(e, "domain");
			FiniteVariable[] domain = new FiniteVariable[names.length];
			int size = 1;
			for (int j = 0; j < names.length; j++) {
				domain[j] = vars.get(names[j]);
				if (domain[j] == null)
					throw new Exception("Unknown variable " + names[j] + ".");
				// A variable without a frame attribute has an empty frame, which makes size 0.
				size *= domain[j].getFrame().length;
			}
			String[] values = split(e, "values");
			// Without values the entry stays null, which JoinTree turns into an identity content.
			if (values.length > 0) {
				if (values.length != size)
					throw new Exception("Domain " + e.getAttribute("domain") + " needs " + size + " values.");
				double[] numbers = new double[size];
				for (int j = 0; j < size; j++)
					numbers[j] = Double.parseDouble(values[j]);
				set.vals[i] = new Potential(domain, numbers);
			}
			set.domains[i] = new Domain(domain);
			// A missing child attribute parses as the empty string and throws
			// NumberFormatException.
			set.child[i] = tree ? Integer.parseInt(e.getAttribute("child")) : -1;
		}
		return set;
	}

	/**
	 * @return String[] the words of the attribute.
	 */
	private static String[] split(Element e, String attribute) {
		String text = e.getAttribute(attribute).trim();
		// Trimming first keeps leading blanks from yielding an empty first word.
		return text.isEmpty() ? new String[0] : text.split("\\s+");
	}
}
