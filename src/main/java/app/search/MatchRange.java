package app.search;

// Character range [start, end) of a match inside an app name.
public final class MatchRange {
    public final int end;
    public final int start;

    /**
     * Nothing checks that start <= end. Callers build end from start plus the query length.
     */
    public MatchRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
