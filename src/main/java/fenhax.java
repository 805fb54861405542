/*
 * Turns a stream of FEN positions into a move list. add validates each FEN and keeps it as a
 * board. When that board differs from the previous one on fewer than five squares, add appends the
 * pair's departures and arrivals to a shared diff table; the start position or a larger jump
 * instead clears all buffers and restarts from the new board. calcMoves, which getMoves and
 * getPlyCount run first, rebuilds the move list by splitting the diff table into per-side segments
 * and pairing departures with arrivals. add also sets the result text when kings are placed
 * mid-board while the other back-rank pieces and pawns stand at home.
 */
import java.util.ArrayList;

/**
 * Each instance keeps its own positions and moves, so every board can have one.
 */
public class fenhax {

    /**
     * When set, calcMoves prints each diff-table entry with its index, each segment's bounds and
     * the candidate moves it finds.
     */
    static boolean debug = false;

    movelist moves;

    /**
     * Boards in the order added; only the last two are compared.
     */
    ArrayList boards;
    /**
     * Flat list of fendiff entries for every accepted board pair, in the order add appended them;
     * calcMoves reads it without changing it.
     */
    ArrayList diffTable;

    String result;

    int plyCount;

    public fenhax() {
        boards = new ArrayList();
        moves = new movelist();
        diffTable = new ArrayList();
        result = "?-?";
        plyCount = 0;
    }

    /**
     * Recomputes the moves before each read, so the list matches the current diff table.
     */
    String getMoves(boolean useShort, boolean clear) {
        calcMoves();
        return moves.getAll(useShort, clear);
    }

    String getMoves() {
        return getMoves(false, false);
    }

    /**
     * Counts the moves calcMoves decodes, not the boards added.
     */
    int getPlyCount() {
        calcMoves();
        return moves.size();
    }

    // clear all buffers
    void clear() {
        boards.clear();
        moves.clear();
        diffTable.clear();
        result = "?-?";
    }

    String getResult() {
        return result;
    }

    // Add a FEN string to the system
    // Instantly processes and returns false if the FEN is invalid.
    boolean add(String fen) {
        fenboard a = new fenboard();
        if ( !a.setBoard(fen) ) {
            return false;
        }
        boards.add(a);
        // The start position begins a new game: everything is dropped and this board becomes the
        // only one, so no diff is made against the previous game.
        if ( fen.indexOf("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR") >= 0 ) {
            clear();
            boards.add(a);
        }
        // Check for game over.
        if ( (fen.indexOf("rnbq1bnr/pppppppp") >= 0 && fen.indexOf("PPPPPPPP/RNBQ1BNR") >= 0)
            || (fen.indexOf("rnbqkbnr/pppppppp") >=0 && fen.indexOf("PPPPPPPP/RNBQ1BNR") >= 0)
            || (fen.indexOf("rnbq1bnr/pppppppp") >= 0 && fen.indexOf("PPPPPPPP/RNBQKBNR") >= 0) ) {
            // Each condition needs at least one king off its home square; kings found on indices
            // 16..47 (ranks 6 to 3) decide the result: both gives a draw, only black 0-1, only
            // white 1-0, and none leaves the result unchanged.
            int p[] = a.getBoard();
            int b = 0;
            int w = 0;
            for ( int i = 16; i <= 47; i++ ) {
                if ( p[i] == 'k' ) b = 1;
                if ( p[i] == 'K' ) w = 1;
            }
            if ( (b != 0) && (w != 0) ) {
                result = "1/2-1/2";
            } else if ( b != 0 ) {
                result = "0-1";
            } else if ( w != 0 ) {
                result = "1-0";
            }
        }
        if ( boards.size() >= 2 ) {
            fenboard f1 = (fenboard) boards.get(boards.size()-1);
            fenboard f2 = (fenboard) boards.get(boards.size()-2);
            // A plain move changes two squares, en passant three and castling four; five or more
            // is treated as a break in the sequence.
            if ( f1.diffCount(f2) < 5 ) {
                System.out.print("!");
                // Change to Diff Table: the departures first, then the arrivals, as a board reports
                // a move, so that each departure is listed before its arrival.
                int u[] = f2.mask(f1).getBoard();
                // f2 is the older board, so departures come out negative and arrivals positive;
                // e.g. e2-e4 yields -'P' on e2 in pass 0, then 'P' on e4 in pass 1. A captured
                // piece leaves no entry, only the capturer's arrival.
                for ( int pass = 0; pass < 2; pass++ ) {
                    for ( int j = 0; j < 64; j++ ) {
                        if ( u[j] != '.' && ( u[j] < 0 ) == ( pass == 0 ) )
                            diffTable.add(new fendiff(u[j],j,f2, f1));
                    }
                }
                return true;
            } else {
                // Bad position clear and start over.
                clear();
                // The new board starts a fresh sequence with no diff against the discarded one.
                boards.add(a);
            }
        }
        return true;
    }

    /**
     * Clears moves and rebuilds them from the whole diff table on each call.
     */
    void calcMoves() {

        // parse moves from difftable
        movelist temporaryMoves;

        moves.clear();

        if ( debug ) {
            for ( int m = 0; m < diffTable.size(); m++ ) {
                System.out.print("" + m + ":" + ((fendiff)diffTable.get(m)).toString() + " ");
            }
            System.out.print("\n");
        }
        int m = 0;
        int ol = diffTable.size();

        boolean isW;
        int start, end, t;

        // Each pass takes a segment from start up to just before the next arrival of the other
        // colour, then moves m past the last same-colour arrival; e.g. [P&e2, P@e4, p&e7, p@e5]
        // gives 0..2 with m=2, then 2..3 with m=4, so segments can overlap.
        while ( m < ol ) {

            start = m;
            end = -1;

            isW = isWhite(((fendiff) diffTable.get(m)).getPiece());
            t = m;
            // scan for next mask
            while ( end == -1 ) {
                fendiff f2 = (fendiff) diffTable.get(t);

                // Departures of the other side stay inside the segment; only their arrivals close
                // it.
                if ( (isW != isWhite(f2.getPiece())) && f2.isAdded() ) {
                    end = (t-1);
                } else { t++; }
                if ( t >= ol )
                    end = (ol-1);
                // t has already been advanced here, so m lands one past this arrival.
                if ( (isW == isWhite(f2.getPiece())) && f2.isAdded() ) {
                    m = t;
                }

            }

            // No same-colour arrival was seen, so step by one to guarantee progress.
            if ( m == start ) m++;

            if ( debug )
                System.out.print("" + start + "-" + end + " ");

            // now we decode the masks.
            // look for a pick up that results into a drop.
            temporaryMoves = new movelist(true, true);
            // Only a departure listed before a matching arrival is paired. Within one board pair,
            // departures are listed first.
            for ( int j = start; j < end; j++ ) {
                fendiff f1 = (fendiff) diffTable.get(j);
                for ( int k = j + 1; k <= end; k++ ) {
                    fendiff f2 = (fendiff) diffTable.get(k);

                    // First check to see if pickup/drop are similar pieces.
                    if ( ( f1.getPiece() == f2.getPiece() ) &&
                         ( f1.getSquare() != f2.getSquare() ) && ( f1.isAdded() == false ) && ( f2.isAdded() == true ) )  {
                        // Promotions.
                        String spec = "";
                        // A white pawn arriving on row 0 (rank 8) is replaced by a later white
                        // arrival in the segment, and spec names the promotion, with the origin
                        // file and 'x' first when the file changed.
                        if ( (f2.getPiece() == 'P') && ( f2.getSquare()/8 == 0 ) ) {
                            for ( int put = k+1; put <= end; put++ ) {
                                fendiff fp = (fendiff) diffTable.get(put);
                                if ( (fp.isAdded()) && ( fp.isWhite() ) ) {
                                    if ( f1.getSquare() % 8 != f2.getSquare() % 8 ) {
                                        spec = spec + pos2xy(f1.getSquare()).substring(0,1) +"x";
                                    }
                                    spec = spec + pos2xy(f2.getSquare()) +"=" + fp.getPiece();
                                    f2 = fp;
                                }
                            }
                        }
                        // The same for a black pawn arriving on row 7 (rank 1), using later black
                        // arrivals.
                        if ( (f2.getPiece() == 'p') && ( f2.getSquare()/8 == 7 ) ) {
                            for ( int put = k+1; put <= end; put++ ) {
                                fendiff fp = (fendiff) diffTable.get(put);
                                if ( (fp.isAdded()) && ( !fp.isWhite() ) ) {
                                    if ( f1.getSquare() % 8 != f2.getSquare() % 8 ) {
                                        spec = spec + pos2xy(f1.getSquare()).substring(0,1) + "x";
                                    }
                                    spec = spec + pos2xy(f2.getSquare()) + "=" + fp.getPiece();
                                    f2 = fp;
                                }
                            }
                        }
                        temporaryMoves.add(new move(f1, f2, spec));
                    }
                }
            }
            if ( temporaryMoves.size() == 0) {
                // Look for promotions, otherwise record a plain drop.
                fendiff f1 = (fendiff) diffTable.get(start);
                // The segment's first entry serves as origin, and each arrival in the segment
                // yields a move from it.
                for ( int put = start; put <= end; put++) {
                    fendiff fp = (fendiff) diffTable.get(put);
                    // check for promotion
                    if ( fp.isAdded() ) {
                        // white promotion 
                        if ( (f1.getPiece() == 'P') && ( f1.getSquare()/8 == 1 ) && (f1.isAdded() == false) ) {
                            String spec = "";
                            // E.g. a 'P' leaving index 12 (e7) and a 'Q' arriving on index 3 (d8)
                            // have files 4 and 3, giving spec "exd8=Q".
                            if ( f1.getSquare() % 8 != fp.getSquare() % 8 ) {
                                spec = spec + pos2xy(f1.getSquare()).substring(0,1) + "x";
                            }
                            spec = spec + pos2xy(fp.getSquare()) + "=" + fp.getPiece();
                            temporaryMoves.add(new move(f1, fp, spec));
                            continue;
                        }
                        // black promotion
                        if ( (f1.getPiece() == 'p') && ( f1.getSquare()/8 == 6 ) && (f1.isAdded() == false) ) {
                            String spec = "";
                            if ( f1.getSquare() % 8 != fp.getSquare() % 8 ) {
                                spec = spec + pos2xy(f1.getSquare()).substring(0,1) + "x";
                            }
                            spec = spec + pos2xy(fp.getSquare()) + "=" + fp.getPiece();
                            temporaryMoves.add(new move(f1, fp, spec));
                            continue;
                        }
                        // The spec joins the origin entry's piece and square with '@', e.g.
                        // "N@b1".
                        temporaryMoves.add(new move(f1, fp, "" + f1.getPiece() + "@" + pos2xy(f1.getSquare())));
                    }
                }
            }

            // Collect the candidate moves.
            for ( int fi = 0; fi < temporaryMoves.size(); fi++ ) {
                if ( debug )
                    System.out.print(temporaryMoves.get(fi).toString() + " ");
                moves.add(temporaryMoves.get(fi));
            }
            if ( debug )
                System.out.print("\n");
        }
    }

    // Square index 0..63 to coordinates a8..h1
    static String pos2xy(int x) {
        // Row 0 is rank 8: index 12 gives file 'a'+4 = 'e' and rank 8-1 = 7, so "e7".
        return "" +  (char)(x%8 + 'a') + "" + (8-x/8);
    }

    /**
     * Anything but an uppercase letter from 'B' to 'Y' counts as not white, which calcMoves groups
     * as the other side.
     */
    static boolean isWhite(char t) {
        if ( ( t > 'A' ) && ( t < 'Z' ) ) return true;
        return false;
    }


}
