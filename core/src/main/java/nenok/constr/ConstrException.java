package nenok.constr;

/**
 * Thrown when a join tree cannot be built.
 */
public class ConstrException extends Exception {

	public ConstrException(String message) {
		super(message);
	}

	public ConstrException(String message, Throwable cause) {
		super(message, cause);
	}
}
