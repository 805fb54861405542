import java.util.ArrayList;

/**
  Builds boards and a move list from a sequence of FEN positions.
 */

class ttchess_fenhax {
    
    int halfMoves = 0;
    /**
     * getMoveList and the print methods treat even indices as white's moves and odd indices as
     * black's.
     */
    ArrayList moves;
    /**
     * Piece-placement strings only; the last entry is the position the next one is compared with.
     */
    ArrayList fen;
    
    
    // Initialize
    ttchess_fenhax() {
        moves = new ArrayList();
        fen = new ArrayList();
        // New game:
        fen.add("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR");
    }
    
    
    
    // Compute the difference between two boards
    // old + diff -> new
    // moved pieces are negative
    int[] mask(int[] o, int[] n) {
        
        // Squares hold piece characters with '.' for empty, as fen2board builds them. In the
        // result a negative value marks a square a piece left (minus its character), a positive
        // value is the piece now on a changed square (a capturing piece too), and 0 means
        // unchanged. Example: a white pawn e2-e4 gives -80 at index 52 and 80 at index 36.
        int[] diff = new int[64];
        
        // Check all boardsquares in both arrays
        for (int i=0; i < 64; i++) {
            
            // if piece is moved.
            if (n[i] != o[i]) {
                // If tile is empty in new, but not in old
                // save negative number of the moved piece
                if (n[i] == '.') {
                    diff[i] = - o[i]; 
                }
                // else, just save the new piece
                else {
                    diff[i] = n[i];
                }
            }
            // If square is unchanged, save 0.
            else {
                diff[i] = n[i] - o[i];
            }
        }
        return diff;
    }
    
    
    
    
    
    // Add new fen, check validity,
    // convert these strings to boards,
    // analyze each board for capture/moves.
    void add(String l) {
        
        // Invalid strings are reported and dropped, leaving fen and moves untouched.
        if (!validateFen(l)) {
            System.out.println("Invalid FEN: "+l);
            return;
        }
        // Only the placement is kept and compared, without the side to move and the other fields.
        if (l.indexOf(' ') > 0)
            l = l.substring(0, l.indexOf(' '));

        // Empty board is ignored
        if (l.equals("8/8/8/8/8/8/8/8"))
            return;

        // Start position: begin a new game
        if (l.equals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR")) {
            // A start position always resets the game, even in the middle of one.
            fen.clear();
            moves.clear();
            // Stored twice on purpose: with the add below the list holds two entries, so the next
            // position already passes fen.size() > 2 and is compared with the start.
            fen.add(l);
        }
        
        // Save the FEN-position string
        fen.add(l);
        
        // On first add, no moves!
        if (fen.size() > 2) {
            // notice fen.size - 2 
            // fen[old]
            int[] o =  fen2board((String) fen.get(fen.size() - 2));
            
            // fen[new]
            int[] n =  fen2board(l); 
            
            // new = old + diff
            int[] diff = mask(o, n);
            
            // Only reached from the third entry on. A first position added after construction that
            // is not the start position is only stored and yields no move.
            add2moveList(diff);
        } 
    }
    
    
    /**
     * Checks the placement field only. Text after the first space is dropped, there must be
     * exactly seven '/', and every rank must add up to eight squares. A digit counts as that many
     * squares and a piece letter as one; any other character is refused. Example: "4P3" is 4+1+3 = 8.
     */
    boolean validateFen(String ff) {
        
        // Strip flags
        if (ff.indexOf(' ') > 0)
            ff = ff.substring(0, ff.indexOf(' '));
        
        
        // Count ranks
        int nSlash = 0;
        for (int i=0; i < ff.length(); i++)
            if (ff.charAt(i) == '/')
                nSlash++;
        if (nSlash != 7)
            return false;
        
        int nF = 0;
        for (int i=0; i < ff.length(); i++) {
            if (ff.charAt(i) == '/') {
                if (nF != 8)
                    return false;
                nF = 0;
            }
            // Add spaces
            else {
                if (ff.charAt(i) >= '1' && ff.charAt(i) <= '8') {
                    // Together with the increment below, a digit d adds d squares.
                    nF += ff.charAt(i) - '1';
                }
                // or just the piece
                else if ("rnbqkpRNBQKP".indexOf(ff.charAt(i)) < 0)
                    return false;
                nF++;
            }
        }
        // The eighth rank has no closing '/', so it is checked after the loop.
        if (nF != 8)
            return false;

        return true;
        
    }
    
    // Debug print fen-list    
    void printFenList() {
        for(int i=0; i < fen.size(); i++) {
            System.out.println(i+"\t"+fen.get(i));
        }
    }
    
    void printFenListBoards() {
        for(int i=0; i < fen.size(); i++) {
            printBoard(fen2board((String) fen.get(i)));
            System.out.print(fen.get(i)+"\n\n");
        }
    }
    
    
    
    // Print board corresponding to this fen
    void printBoard(int i) {
        // Indices past the end print nothing.
        if (i >= fen.size())
            return;
        printBoard(fen2board((String) fen.get(i)));
    }
    
    
    // Print a board
    // negative number = moved piece
    // else = boarded piece.
    void printBoard(int[] b) {
        // Each square prints two characters to keep columns aligned. 0 appears only in diffs,
        // since full boards use '.' for empty squares.
        for (int i=0; i < 64; i++) {
            // Format for alignment
            // Negative numbers
            if (b[i] < 0) {
                System.out.print("-" + (char)(Math.abs(b[i])));
            }
            else if (b[i] == 0) {
                System.out.print(", ");
            }
            // All other numbers
            else {
                System.out.print((char)(b[i]) + " ");
            }
                
            if ((i+1) % 8 == 0)
                System.out.print("\n");
        }
    }
    
    
    // convert 0-63 to algebraic: a8, b4 and so on...
    String pos2xy(int pos) {
        // Index 0 is a8 and 63 is h1: the rank falls by one every eight squares.
        // Example: 52 gives 'e' and 8 - 6 = 2, so e2.
        return "" + ((char) (pos % 8 + 'a')) + "" + (8 - pos / 8);
    }
    
    
    // basically new - old. moved piece has value negative.
    void add2moveList(int[] diff) {
        
        // Generate moves based on the difference with previous board
        for (int k=0; k < 64; k++)
            if (diff[k] < 0) {
                // Each square a piece left starts a new entry such as "Pe2-".
                String k1 = ""+(char)Math.abs(diff[k])+"" + pos2xy(k);
                moves.add(k1+"-");
            }
        // Append the destination squares to the last move
        for (int k=0; k < 64; k++)
            if (diff[k] > 0) {
                // Every destination goes onto the newest entry only. If king and rook both move in
                // one step, the result is "Ke1-" and "Rh1-f1g1".
                String k1 = (String) moves.get(moves.size()-1);
                k1 = k1 + "" + pos2xy(k);
                moves.set(moves.size()-1, k1);
            }
        
        // catch combined moves
        if (moves.size() >= 2 && !((String) moves.get(moves.size()-1)).endsWith("-"))
            if (((String) moves.get(moves.size()-1)).charAt(0) == ((String) moves.get(moves.size()-2)).charAt(0)
                ) {
                    // Same first character means the same piece letter and colour in two
                    // consecutive entries. They merge into one move from the first origin to the
                    // second destination: "Pe2-e3" then "Pe3-e4" become "Pe2-e4". A removal entry
                    // such as "Pd5-", with no destination, is not merged.
                    String tmp1 = ((String) moves.get(moves.size()-2)).substring(0, 3);
                    String tmp2 = ((String) moves.get(moves.size()-1)).substring(3, 6);
                    moves.set(moves.size()-1, tmp1 + tmp2);
                    moves.remove(moves.size()-2);
            }
        
        // castle
        if (moves.size() >= 2) {
            // Matches castling seen as two separate changes, king first and rook second, and turns
            // them into one entry. Rook first, or both pieces in one step, does not match.
            if (((String) moves.get(moves.size()-2)).equals("Ke1-g1")
                        &&
                        ((String) moves.get(moves.size()-1)).equals("Rh1-f1"))  {
                            moves.remove(moves.size()-1);
                            moves.set(moves.size()-1, "O-O");
                        }
            if (((String) moves.get(moves.size()-2)).equals("Ke1-c1")
                        &&
                        ((String) moves.get(moves.size()-1)).equals("Ra1-d1"))  {
                            moves.remove(moves.size()-1);
                            moves.set(moves.size()-1, "O-O-O");
                        }

            if (((String) moves.get(moves.size()-2)).equals("ke8-g8")
                        &&
                        ((String) moves.get(moves.size()-1)).equals("rh8-f8"))  {
                            moves.remove(moves.size()-1);
                            moves.set(moves.size()-1, "O-O");
                        }
            if (((String) moves.get(moves.size()-2)).equals("ke8-c8")
                        &&
                        ((String) moves.get(moves.size()-1)).equals("ra8-d8"))  {
                            moves.remove(moves.size()-1);
                            moves.set(moves.size()-1, "O-O-O");
                        }
        }
        
        
        // en passant
        if (moves.size() > 3) {
            
            // captured black pawn en passant
            String m0 = (String) moves.get(moves.size()-1);
            // Pattern: black pawn to rank 5, then white pawn from rank 5 to rank 6 on the same
            // file, then a black pawn leaving rank 5. The removal entry is dropped and the capture
            // is marked " ep". Character 2 is the origin rank, 4 the destination file and 5 the
            // destination rank.
            if (m0.endsWith("-") && m0.charAt(0) == 'p' && m0.charAt(2) == '5')  {
                String m1f = (String) moves.get(moves.size()-3);
                String m1s = (String) moves.get(moves.size()-2);
                if (// two full moves, not removals such as "pd5-"
                    m1f.length() >= 6 && m1s.length() >= 6 &&
                    // black pawn move
                    m1f.charAt(0) == 'p' && m1f.charAt(2) == '7' && m1f.charAt(5) == '5'
                            &&
                    // white pawn capture
                    m1s.charAt(0) == 'P' && m1s.charAt(2) == '5' && m1s.charAt(5) == '6'
                            &&
                    // same column
                    m1f.charAt(4) == m1s.charAt(4)
                ){
                    moves.remove(moves.size()-1);
                    moves.set(moves.size()-1, m1s + " ep");
                }
            }
            
            // captured white pawn en passant
            if (m0.endsWith("-") && m0.charAt(0) == 'P' && m0.charAt(2) == '4')  {
                // Mirror case: a white pawn from rank 2 to 4, taken by a black pawn moving from
                // rank 4 to rank 3.
                String m1f = (String) moves.get(moves.size()-3);
                String m1s = (String) moves.get(moves.size()-2);
                if (// two full moves, not removals such as "Pe4-"
                    m1f.length() >= 6 && m1s.length() >= 6 &&
                    // white pawn move
                    m1f.charAt(0) == 'P' && m1f.charAt(2) == '2' && m1f.charAt(5) == '4'
                            &&
                    // black pawn capture
                    m1s.charAt(0) == 'p' && m1s.charAt(2) == '4' && m1s.charAt(5) == '3'
                            &&
                    // same column
                    m1f.charAt(4) == m1s.charAt(4)
                ){
                    moves.remove(moves.size()-1);
                    moves.set(moves.size()-1, m1s + " ep");
                }
            }


        }
    }
    
    
    
    // print AN
    void printMoves() {
        System.out.println("\nMoves: ");
        for (int i=0; i < moves.size(); i++) {
            System.out.print("\t\t"+moves.get(i));
            // Two moves per line, with a break after each black move.
            if (i % 2 != 0) 
                System.out.print("\n");
        }
        System.out.println("\n");
    }
    
    
    
    // Return move list as text
    String getMoveList() {
        // Output looks like "1.e2-e4 e7-e5 2.Ng1-f3 ", with a number before every even index.
        String s = "";
        for (int i=0; i < moves.size(); i++) {
            
            // Move nr
            if (i % 2 == 0)
                s = s+ "" + (i/2 + 1) + ".";
            
            // Process move: turn lowercase to uppercase at start of
            // string. pb7-b5 --> Pb7-b5
            String m0 = (String) moves.get(i);
            String m1 = m0.substring(0, 1).toUpperCase() + m0.substring(1);
            
            // Pawn moves are written without the piece letter
            if (m1.charAt(0) != 'P' && m1.charAt(0) != 'p')
                s = s + m1 + " ";
            else
                s = s + m1.substring(1) + " ";
        }
        return s;        
    }

    
    String getMoveListTable() {
        String s = "<TABLE>";
        // i is declared outside the loop so that its final value, moves.size(), decides the filler
        // cell below. An odd count ends with a "..." cell; three moves give two rows.
        int i=0;
        for ( i=0; i < moves.size(); i++) {
            
            // Move nr
            if (i % 2 == 0)
                s = s+ "<TR><TD>" + (i/2 + 1) + ".";
            else
                s = s + "<TD>";
            
            // Process move: turn lowercase to uppercase at start of
            // string. pb7-b5 --> Pb7-b5
            String m0 = (String) moves.get(i);
            String m1 = m0.substring(0, 1).toUpperCase() + m0.substring(1);
            
            // Pawn moves are written without the piece letter
            if (m1.charAt(0) != 'P' && m1.charAt(0) != 'p')
                s = s + m1 + " ";
            else
                s = s + m1.substring(1) + " ";
    
            // Close the cell.
            s = s + "</TD>";
            
            // End TR after black's move (odd index).
            if (i % 2 != 0)
                s = s + "</TR>";
        }
        
        // Add trailing dots if last move was white.
        if (i % 2 != 0)
            s = s + "<TD>...</TD></TR>";
        
        return s + "</TABLE>";
    }
    
    
    
    // Convert a FEN string to a 64-square board
    int[] fen2board(String fl) {
        

        // Make new, empty board
        int[] b = new int[64];
        
        // Insert data
        int w = 0;
        // w is the next square to fill and i the next character. '/' and any other unknown
        // character are skipped without filling a square. The string must encode 64 squares;
        // anything after them, such as the flags, is never read.
        int i = 0;
        while (w < 64) {
            char ch = fl.charAt(i);
            
            // if character is letter, it is a piece
            // just save piece.
                if (ch == 'r' || ch == 'R'
                    ||
                    ch == 'n' || ch == 'N'
                    ||
                    ch == 'b' || ch == 'B'
                    ||
                    ch == 'q' || ch == 'Q'
                    ||
                    ch == 'k' || ch == 'K'
                    ||
                    ch == 'p' || ch == 'P'
                ) {
                    b[w] = ch;
                    w++;
                }
                // If character is a number, it represents
                // that many spaces.
                    if (ch >= '1' && ch <= '8')
                        for (int j=0; j < (ch-'1')+1; j++) {
                            // Empty squares get '.', which mask relies on to spot a vacated
                            // square.
                            b[w] = '.';
                            w++;
                        }
                i++;
        }
        return b;
    }

}
