/**
 * Records one square-level change between two successive boards: which piece, whether it arrived
 * or left, and the square index, where index 0 is a8 and 63 is h1. The int constructors take a
 * signed value from a difference board, where a negative number marks a departure. The
 * four-argument form also keeps the older and newer board, so later check tests can inspect the
 * newer position. toString gives a compact text, and equals compares piece, square and direction
 * but not the boards.
 */
class fendiff {

    fenboard before;
    fenboard after;

    public fenboard getBefore() {
        return before;
    }
    public fenboard getAfter() {
        return after;
    }

    char piece;     ///< Piece that has changed.
    boolean added;  ///< This piece was a arrival (Otherwise departure).
    int square;     ///< What square did this change happen

    public char getPiece() {
        return piece;
    }

    public boolean isAdded() {
        return added;
    }

    public int getSquare() {
        return square;
    }

    public boolean isWhite() {
        if ( ( piece > 'A' ) && ( piece < 'Z' ) )
            return true;
        return false;
    }

    public boolean equals(fendiff a) {
        if ( this.getPiece() != a.getPiece() ) {
            return false;
        }
        if ( this.getSquare() != a.getSquare() ) {
            return false;
        }
        if ( this.isAdded() != a.isAdded() ) {
            return false;
        }
        return true;
    }

    public fendiff() {}
    public fendiff(char n, boolean _added, int _square) {
        set(n, _added, _square);
    }
    public fendiff(int n, int _square) {
        if ( n < 0 ) {
            piece = (char) -n;
            added = false;
        } else {
            piece = (char) n;
            added = true;
        }
        square = _square;
    }

    public fendiff(int n, int _square, fenboard a, fenboard b) {
        before = a;
        after = b;
        if ( n < 0 ) {
            piece = (char) -n;
            added = false;
        } else {
            piece = (char) n;
            added = true;
        }
        square = _square;
    }

    public void set(char n, boolean _added, int _square) {
        piece = n;
        added = _added;
        square = _square;
    }

    public String toString() {
        String t = "" + piece;
        if ( added ) {
            // piece arrived on the square
            t = t + "@";
        } else {
            // piece left the square
            t = t + "&";
        }
        // Column comes from index mod 8 and rank from 8 minus the row; e.g. a departing 'N' on
        // square 57 gives "N&b1".
        t = t + (char) (square % 8 + 'a') + "" + (8-square/8);
        return t;
    }
}
