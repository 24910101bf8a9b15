package gui.util;

import gui.dialogs.ParserDialog;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import nenok.parser.JT_Parser;
import nenok.parser.KB_Parser;
import nenok.parser.Parser;

/**
 * Loads parser implementations from a JAR. As system class loader (named by
 * -Djava.system.class.loader) it lets ParserDialog add JARs to the class path.
 */
public class JarClassLoader extends URLClassLoader {

	private String jarPath;

	/**
	 * @param jarPath String the path of the JAR.
	 */
	public JarClassLoader(String jarPath) {
		super(new URL[] {toURL(jarPath)});
		this.jarPath = jarPath;
	}

	/**
	 * @param parent ClassLoader the parent, when this is the system class loader.
	 */
	public JarClassLoader(ClassLoader parent) {
		super(new URL[] {}, parent);
	}

	private static URL toURL(String path) {
		try {
			return new File(path).toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * @param file File the data file to parse.
	 * @param mode ParserDialog.Mode the kind of parser.
	 * @return Parser a new instance of the first class in the JAR of the mode's parser type that
	 *         accepts the file; null when none.
	 * @throws Exception if the JAR or a class can not be read.
	 */
	public Parser loadParser(File file, ParserDialog.Mode mode) throws Exception {
		Class<?> type = (mode == ParserDialog.Mode.Knowledgebase) ? KB_Parser.class : JT_Parser.class;
		try (JarFile jar = new JarFile(jarPath)) {
			for (JarEntry entry : Collections.list(jar.entries())) {
				String name = entry.getName();
				if (!name.endsWith(".class"))
					continue;
				Class<?> c = loadClass(name.substring(0, name.length() - 6).replace('/', '.'));
				if (type.isAssignableFrom(c) && !c.isInterface()
						&& !Modifier.isAbstract(c.getModifiers())) {
					Parser parser = (Parser) c.getDeclaredConstructor().newInstance();
					if (parser.accept(file))
						return parser;
				}
			}
		}
		return null;
	}
}
