package nenok.parser;

import java.io.File;

/**
 * A parser of join tree files: the result holds the domains, contents and children of the nodes.
 */
public interface JT_Parser extends Parser {

	public ResultSet parse(File file) throws Exception;
}
