package nenok;

/**
 * The architectures of local computation.
 */
public enum Architecture {
	Shenoy_Shafer, Idempotent
}
