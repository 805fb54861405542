// This represents a singular position in a chess game.

class fenboard {
    /**
     * Index is y*8+x with row 0 holding rank 8, so index 0 is a8 and 63 is h1, in the same order
     * as FEN.
     */
    int itsBoard[];  ///< Stores pieces in ascii values, empty square is '.'
    String itsFen;   ///< Fen value of position

    public fenboard() {
        itsBoard = new int[64];
        for ( int i = 0; i < 64; i++ )
            itsBoard[i] = '.';
        itsFen = "";
    }
    public fenboard(String s) {
        this.setBoard(s);
    }
    public fenboard(int i[]) {
        this.setBoard(i);
    }

    // Set board from fen string.
    public boolean setBoard(String fen) {
        if ( !this.validateFen(fen) )
            return false;
        this.itsBoard = this.fen2board(fen);
        this.itsFen = fen;
        return true;
    }

    // Returns the piece at this location or 0 if none can be found.
    public int getPieceAt(int x, int y) {

        // Off-board reads give 0, which equals neither '.' nor any piece letter, so the ray scans
        // in move stop at the edge.
        if ( (x < 0) || (x > 7) ) return 0;
        if ( (y < 0) || (y > 7) ) return 0;
        return itsBoard[y*8+x];
    }

    // Set board from int arrays directly.
    public boolean setBoard(int fen[]) {
        if ( fen.length != 64 )
            return false;
        // Keeps the caller's array itself, so later writes to that array change this board.
        this.itsBoard = fen;
        return true;
    }

    // Print this.
    public void print() {
        this.printBoard(itsBoard);
    }

    // Get set to raw int values.
    public int[] getBoard() {
        // Returns the internal array, not a copy.
        return itsBoard;
    }

    // Difference board against b:
    // squares emptied in b hold the negated piece that left,
    // squares changed in b hold the piece of b,
    // unchanged squares hold '.'.
    public fenboard mask(fenboard b) {
        return new fenboard(this.mask(this.getBoard(),b.getBoard()));
    }

    // Returns how many miss matches there are between two boards.
    public int diffCount(fenboard b) {
        // Counts changed squares: a plain move or capture changes 2, en passant 3, castling 4.
        int t[] = (mask(b)).getBoard();
        int c = 0;
        for ( int i = 0; i < 64; i++ ) {
            if ( t[i] != '.' )
                c++;
        }
        return c;
    }

    // Converts FEN to a 64 tuple value.
    // empty squares = '.'
    int[] fen2board(String fen)
    {
        int j = 0;
        int k = 0;
        int b[] = new int[64];
        // Characters that are neither piece letters nor digits, such as '/', only advance j.
        while ( k < 64 ) {
            char c = fen.charAt(j);
            if ( (c == 'r') || (c == 'R') ||
                (c == 'n') || (c == 'N') ||
                (c == 'b') || (c == 'B') ||
                (c == 'q') || (c == 'Q') ||
                (c == 'k') || (c == 'K') ||
                (c == 'p') || (c == 'P')
                ) {
                b[k] = c;
                k++;
            }
            if ( (c >= '1') && (c <= '8') ) {
                // '3' gives '3'-'1'+1 = 3 empty squares.
                for (int w = 0; w < (c-'1'+1); w++ ) {
                    b[k] = '.';
                    k++;
                }
            }
            j++;
        }
        return b;
    }

    // Convert a 64 tuple of values to characters.
    // E.g. '-N' means a white knight left that square.
    String[] outputBoard(int b[]) {
        String s = "";
        String lines[] = new String[8];
        for ( int j = 0; j < 64; j++ ) {
            // Each cell is two characters wide, so a departure shows as "-N" and a piece as "N ".
            if ( b[j] < 0 ) {
                s = s + "-" + (char) Math.abs(b[j]);
            } else if ( b[j] == 0 ) {
                s = s + ", ";
            } else {
                s = s + (char) b[j] + " ";
            }
            if ( ((j+1)%8) == 0 ) {
                lines[j/8] = s;
                s = "";
            }
        }
        return lines;
    }

    // print the 64 tuple using the output function.
    void printBoard(int b[]) {
        int j = 0;
        String e[] = outputBoard(b);
        for ( j = 0; j < 8; j++ )
            System.out.println(e[j]);
        System.out.println();
    }

    // Generates a difference board
    int[] mask(int b[], int a[]) {

        int u[] = new int[64];
        for ( int i = 0; i < 64; i++ ) {
            if ( a[i] != b[i] ) {
                // A square emptied in the newer board a gets minus the piece that stood there in b.
                if ( a[i] == '.' ) {
                    u[i] = -b[i];
                } else {
                    u[i] = a[i];
                }
            } else {
                u[i] = '.';
            }
        }
        return u;
    }

    // Calulates if a fen is valid (Ignores where the pieces stand)
    // While it does not prevent illegal moves it does makes sure the boards are the right size.
    boolean validateFen(String fen) {
        int fL = 0;
        // Only the placement field before the first space is checked; the side to move and the
        // later fields are ignored.
        if ( fen.indexOf(" ") > 0 ) {
            fen = fen.substring(0, fen.indexOf(" "));
        }
        for ( int j = 0; j < fen.length(); j++ ) {
            if ( fen.charAt(j) == '/' ) fL++;
        }
        // Eight ranks need exactly seven separators.
        if ( fL != 7 ) return false;
        fL = 0;
        for ( int j = 0; j < fen.length(); j++ ) {
            if ( fen.charAt(j) == '/' ) {
                if ( fL != 8 ) return false;
                fL = 0;
                continue;
            }
            if ( (fen.charAt(j) >= '1') && (fen.charAt(j) <= '8') ) {
                // A digit adds its value minus one here, and the fL++ below adds the last one, so
                // "4P3" sums 4+1+3 = 8.
                fL = fL + (fen.charAt(j)-'1');
            }
            else if ( "rnbqkpRNBQKP".indexOf(fen.charAt(j)) < 0 ) return false;
            fL++;
        }
        // The last rank has no trailing '/', so it is checked here.
        if (fL != 8) return false;
        return true;
    }
}
