/*
 * Plain holder for one formatted span of note text, with the colour carried only by highlight
 * spans.
 */
package pelrozo.com.dashnotes;

/**
 * A span of the note body, from start (inclusive) to end (exclusive), with the highlight colour
 * for background spans (0 for the other kinds).
 */
public class TextRange {
    private int start;
    private int end;
    private int color;

    /**
     * Spans made without a colour get 0, the value the other span kinds carry.
     */
    public TextRange(int start, int end) {
        this(start, end, 0);
    }

    public TextRange(int start, int end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /**
     * End is the only field that can change after construction, so a span can be stretched or cut
     * while its start stays fixed.
     */
    public void setEnd(int end) {
        this.end = end;
    }

    public int getColor() {
        return color;
    }
}
