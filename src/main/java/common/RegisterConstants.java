package common;

public class RegisterConstants {
	/** The account type the dictionary registers. */
	public static final int DEFAULT_TYPE = 1;
}
