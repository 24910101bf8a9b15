package nenok.va;

/**
 * A variable of a valuation algebra; its toString() is its name.
 */
public interface Variable {
}
