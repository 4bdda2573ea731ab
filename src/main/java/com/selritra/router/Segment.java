/*
 * Singly linked list of path pieces: next(Segment) grows the chain, and equals lets a parameter
 * segment match any value.
 */
package com.selritra.router;

/**
 * One path segment of a route, linked to the next. A segment written ":name" is a parameter: it
 * matches any segment, whose value becomes the parameter name's value.
 */
final class Segment {

    private final String value;
    private Segment next;

    Segment(String value) {
        this.value = value;
    }

    /** Appends the segment at the end of this chain. */
    void next(Segment segment) {
        Segment last = this;
        while (last.next != null) {
            last = last.next;
        }
        last.next = segment;
    }

    Segment next() {
        return next;
    }

    boolean isParameter() {
        // A lone ":" is a literal, not a parameter.
        return value.length() > 1 && value.charAt(0) == ':';
    }

    String parameter() {
        // ":id" yields "id".
        return value.substring(1);
    }

    String value() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Segment)) {
            return false;
        }
        // Only the receiver's kind counts. A parameter receiver equals any Segment, while a
        // literal one needs the same value, so ":id" equals "42" but "42" does not equal ":id".
        return isParameter() || value.equals(((Segment) o).value);
    }

    @Override
    public int hashCode() {
        // parameter segments equal every segment, so only a constant hash is consistent with equals
        return 0;
    }

    @Override
    public String toString() {
        // Renders the chain from this segment on, for example "users/:id".
        return next == null ? value : value + "/" + next;
    }
}
