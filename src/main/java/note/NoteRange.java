package note;

/**
 * The characters of a text that a note explains, from start to end inclusive.
 */
public class NoteRange {
    public final int start;
    public final int end;

    public NoteRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
