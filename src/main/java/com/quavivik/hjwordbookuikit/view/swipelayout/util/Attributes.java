/*
 * Holds Mode, an enum with the two values Single and Multiple.
 */
package com.quavivik.hjwordbookuikit.view.swipelayout.util;

public class Attributes {

    public enum Mode {
        Single,
        Multiple
    }

}
