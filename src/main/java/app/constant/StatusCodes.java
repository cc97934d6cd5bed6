/*
 * Holds one shared integer status constant, SUCCESS, whose value is one.
 */
package app.constant;

public class StatusCodes {
    public static final int SUCCESS = 1;
}
