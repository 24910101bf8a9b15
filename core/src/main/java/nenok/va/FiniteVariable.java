package nenok.va;

/**
 * A variable with a finite frame of values; variables are equal by name.
 */
public class FiniteVariable implements Variable {

	private String name;
	private String[] frame;

	/**
	 * @param name String name of the variable.
	 * @param frame String[] its values, or null where it has none.
	 */
	public FiniteVariable(String name, String[] frame) {
		this.name = name;
		this.frame = frame;
	}

	/**
	 * @return String[] the values of this variable.
	 */
	public String[] getFrame() {
		return frame;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof FiniteVariable) && ((FiniteVariable) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
