package o;

/** The query screen's shared state; the screen declares it and sets nothing in it. */
public class SharedState {
}
