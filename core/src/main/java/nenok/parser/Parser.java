package nenok.parser;

import java.io.File;

/**
 * A parser for data files.
 */
public interface Parser {

	/**
	 * @param file File a data file.
	 * @return boolean true if this parser reads the file.
	 */
	public boolean accept(File file);
}
