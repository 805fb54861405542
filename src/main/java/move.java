/**
 * Holds one decoded move as a departure entry and an arrival entry plus optional prepared text,
 * and renders it in long or short algebraic style. Rendering and the check test read the newer
 * board held by the arrival entry, so that entry must come from the four-argument fendiff
 * constructor. The scan helpers look outward from a square on that board for a given piece letter;
 * they serve both short-notation disambiguation and isCheck. Capture marks depend on take, which
 * both constructors set false until setTake changes it.
 */
class move {

    fendiff from;
    fendiff to;
    boolean take;
    String special;

    public move(fendiff _from, fendiff _to) {

        from = _from;
        to = _to;
        take = false;
        special = "";
    }

    public move(fendiff _from, fendiff _to, String spec) {
        from = _from;
        to = _to;
        take = false;
        special = spec;
    }

    public fendiff getFrom() {
        return from;
    }

    public fendiff getTo() {
        return to;
    }

    /**
     * The piece comes from the departure, so a promotion reports the pawn.
     */
    public char getPiece() {
        return from.getPiece();
    }

    public int getFromSquare() {
        return from.getSquare();
    }

    public int getToSquare() {
        return to.getSquare();
    }


    public String getFromCor() {
        return pos2xy(getFromSquare());
    }

    public String getToCor() {
        return pos2xy(getToSquare());
    }

    public boolean isWhite() {
        return from.isWhite();
    }

    public String longNotation() {
        return moveString(false);
    }

    public String shortNotation() {
        return moveString(true);
    }

    public void setTake(boolean b) {
        take = b;
    }

    public boolean getTake() {
        return take;
    }

    /**
     * A non-empty special text replaces all other formatting; only the check mark is added to it.
     */
    String moveString(boolean useShort) {
        if ( !special.equals("") ) {
            if ( isCheck(isWhite()) )
                return special + "+";
            return special;
        }
        boolean epF = false;
        // '-' joins origin and target unless take is set, which switches it to 'x'.
        int aN = '-';
        if ( take ) aN = 'x';
        String tS = "";
        if ( (getPiece() != 'p') && ( getPiece() != 'P' ) )
            tS = tS + ("" + getPiece()).toUpperCase();
        // With no special text, the long form always carries the origin, e.g. a knight from b1 to
        // c3 gives "Nb1-c3" and a pawn "e2-e4".
        if ( !useShort ) {
            tS = tS + getFromCor() + (char) aN;
        } else {
            // Short notation: add the origin only when another piece of the same kind reaches the target
            if ( ( ( getPiece() == 'R' ) || ( getPiece() == 'r' ) ) && ( findRookLength(getToSquare() % 8, getToSquare() / 8, getPiece()) ) )
                tS = tS + getFromCor() + (char) aN;
            if ( ( ( getPiece() == 'N' ) || ( getPiece() == 'n' ) ) && ( findNightLength(getToSquare() % 8, getToSquare() / 8, getPiece()) ) )
                tS = tS + getFromCor() + (char) aN;
            if ( ( ( getPiece() == 'B' ) || ( getPiece() == 'b' ) ) && ( findBishopLength(getToSquare() % 8, getToSquare() / 8, getPiece()) ) )
                tS = tS + getFromCor() + (char) aN;
            if ( ( ( getPiece() == 'Q' ) || ( getPiece() == 'q' ) ) && ( findQueenLength(getToSquare() % 8, getToSquare() / 8, getPiece()) ) )
                tS = tS + getFromCor() + (char) aN;
            // En passant march can be identified by changed x
            if (  ( ( getPiece() == 'P' ) || ( getPiece() == 'p' ) ) && ( !getFromCor().substring(0,1).equals(getToCor().substring(0,1)) ) ) {
                tS = tS + getFromCor().substring(0,1)  + "x";
                // Without take, a pawn that changed file is labelled en passant, e.g. "exd6 ep.".
                if ( !take ) epF = true;
            }
            // A pawn keeping its file leaves tS empty, so no 'x' is added; a knight taking on c3
            // becomes "Nxc3".
            if ( take && ( tS.length() >= 1 ) && ( tS.charAt(tS.length()-1) != 'x' ) ) {
                tS = tS + "x";
            }
        }
        tS = tS + getToCor();
        if ( epF )
            tS = tS + " ep.";
        if ( isCheck(isWhite()) )
            tS = tS + '+';
        return tS;
    }

    // Return if the enemy king is attacked after this move.
    boolean isCheck(boolean w)
    {
        // A missing king keeps -1, which Java's % and / turn into x = -1, y = 0, so the scans then
        // start beside a8.
        int wK = -1, bK = -1;
        for ( int i = 0; i < 64; i++ ) {
            if ( to.getAfter().getPieceAt(i%8,i/8) == 'k' ) bK = i;
            if ( to.getAfter().getPieceAt(i%8,i/8) == 'K' ) wK = i;
        }
        boolean check = false;
        // w is the mover's colour: the mover's pieces are searched around the opposing king.
        if ( w ) {
            // See if any white piece attacks the black king
            if ( findQueenLength(bK%8, bK/8, 'Q' ) )
                check = true;
            if ( findRookLength(bK%8, bK/8, 'R' ) )
                check = true;
            if ( findBishopLength(bK%8, bK/8, 'B' ) )
                check = true;
            if ( findNightLength(bK%8, bK/8, 'N' ) )
                check = true;
            if ( findPawnLength(bK%8, bK/8, 'P' ) )
                check = true;
        } else {
            if ( findQueenLength(wK%8, wK/8, 'q' ) )
                check = true;
            if ( findRookLength(wK%8, wK/8, 'r' ) )
                check = true;
            if ( findBishopLength(wK%8, wK/8, 'b' ) )
                check = true;
            if ( findNightLength(wK%8, wK/8, 'n' ) )
                check = true;
            if ( findPawnLength(wK%8, wK/8, 'p' ) )
                check = true;
        }
        return check;
    }

    /**
     * getPieceAt returns 0 for off-board squares, so offsets past an edge never match.
     */
    boolean findNightLength(int x, int y, char filter) {
        fenboard b = to.getAfter();
        if ( b.getPieceAt(x-1,y-2) == filter ) return true;
        if ( b.getPieceAt(x+1,y-2) == filter ) return true;
        if ( b.getPieceAt(x-2,y-1) == filter ) return true;
        if ( b.getPieceAt(x+2,y-1) == filter ) return true;
        if ( b.getPieceAt(x-2,y+1) == filter ) return true;
        if ( b.getPieceAt(x+2,y+1) == filter ) return true;
        if ( b.getPieceAt(x-1,y+2) == filter ) return true;
        if ( b.getPieceAt(x+1,y+2) == filter ) return true;
        return false;
    }

    // Detect 'r'/'R'
    boolean findRookLength(int x, int y, char filter) {

        fenboard b = to.getAfter();

        // Each do-while steps one square, stops on a match and continues only over '.'; an
        // off-board 0 ends the ray at the edge, and any other piece blocks it.
        int j = 0, k = 0;
        // Right
        do {
            j++;
            if ( b.getPieceAt(x+j,y+k) == filter ) return true;
        } while ( b.getPieceAt(x+j,y+k) == '.' );
        // Left
        j = 0;
        do {
            j--;
            if ( b.getPieceAt(x+j,y+k) == filter ) return true;
        } while ( b.getPieceAt(x+j,y+k) == '.' );
        j = 0;
        // Towards row 0
        do {
            k--;
            if ( b.getPieceAt(x+j,y+k) == filter ) return true;
        } while ( b.getPieceAt(x+j,y+k) == '.' );
        k = 0;
        // Towards row 7
        do {
            k++;
            if ( b.getPieceAt(x+j,y+k) == filter ) return true;
        } while ( b.getPieceAt(x+j,y+k) == '.' );
        return false;
    }

    // Detect 'b'/'B'
    boolean findBishopLength(int x, int y, char filter) {
        fenboard b = to.getAfter();

        // The same ray walk on the diagonals; the last loop swaps j and k, so there j counts rows
        // and k columns.
        int j = 0, k = 0;
        // Right, towards row 7
        do {
            j++;
            k++;
            if ( b.getPieceAt(x+j,y+k) == filter ) return true;
        } while ( b.getPieceAt(x+j,y+k) == '.' );
        // Left, towards row 0
        j = 0;
        k = 0;
        do {
            j--;
            k--;
            if ( b.getPieceAt(x+j,y+k) == filter ) return true;
        } while ( b.getPieceAt(x+j,y+k) == '.' );
        // Right, towards row 0
        j = 0;
        k = 0;
        do {
            k--;
            j++;
            if ( b.getPieceAt(x+j,y+k) == filter ) return true;
        } while ( b.getPieceAt(x+j,y+k) == '.' );
        // Left, towards row 7
        j = 0;
        k = 0;
        do {
            j++;
            k--;
            if ( b.getPieceAt(x+k,y+j) == filter ) return true;
        } while ( b.getPieceAt(x+k,y+j) == '.' );
        return false;
    }

    // Detect 'q'/'Q'
    boolean findQueenLength(int x, int y, char filter) {
        // Rook and bishop lines together cover a queen; isCheck also runs those scans separately
        // with their own letters.
        if ( findRookLength(x, y, filter) )
            return true;
        if ( findBishopLength(x, y, filter) )
            return true;
        return false;
    }

    // Detect a pawn attacking this square
    boolean findPawnLength(int x, int y, char filter) {
        // Examines only the two squares from which such a pawn would capture onto (x, y).
        fenboard b = to.getAfter();

        // P moves upwards, so it attacks from the row below
        if ( filter == 'P' ) {
            if ( b.getPieceAt(x-1,y+1) == filter ) return true;
            if ( b.getPieceAt(x+1,y+1) == filter ) return true;
            return false;
        }

        // p moves down
        if ( b.getPieceAt(x-1,y-1) == filter ) return true;
        if ( b.getPieceAt(x+1,y-1) == filter ) return true;
        return false;
    }


    // To string for difftable.
    public String toString() {
        // Joins the two entries, e.g. "P&e2-P@e4".
        return "" + from.toString() + "-" + to.toString();
    }

    /**
     * Compares both entries by piece, square and direction; special and take are ignored.
     */
    public boolean equals(move f) {
        if ( !from.equals(f.getFrom()) ) return false;
        if ( !to.equals(f.getTo()) ) return false;
        return true;
    }

    /**
     * Same mapping as in fenhax: index 0 is a8 and 63 is h1.
     */
    String pos2xy(int x) {
        return "" +  (char)(x%8 + 'a') + "" + (8-x/8);
    }
}
