package common;

/** Screen scale of the first app version, relative to a 320x480 baseline (set by BaseActivity). */
public class DisplayScale {
	public static float scaleX = 1f;
	public static float scaleY = 1f;
}
