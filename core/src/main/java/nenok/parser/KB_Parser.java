package nenok.parser;

import java.io.File;

/**
 * A parser of knowledgebase files: the result holds the valuations.
 */
public interface KB_Parser extends Parser {

	public ResultSet parse(File file) throws Exception;
}
