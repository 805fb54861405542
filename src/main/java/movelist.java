import java.util.ArrayList;

class movelist {
    ArrayList moves;
    boolean unique;
    boolean noSmooth;

    public void clear() {
        moves.clear();
    }

    public void remove(int i) {
        moves.remove(i);
    }

    public movelist() {
        moves = new ArrayList();
        unique = false;
    }

    public movelist(boolean unique, boolean noSmooth) {
        moves = new ArrayList();
        this.unique = unique;
        this.noSmooth = noSmooth;
    }

    public move get(int i) {
        return (move)moves.get(i);
    }

    public int size() {
        return moves.size();
    }

    public String toString() {
        return this.getAll(false, false);
    }

    public void print(boolean shortForm) {
        System.out.println("Moves");
        System.out.print(this.getAll(shortForm, true));
    }

    /**
     * Marks a move as a capture when the board after the previous move has something other than
     * '.' on its destination square. The first move is never marked, since it has no earlier
     * position to check.
     */
    void fixTakes() {
        for (int i = 1; i < moves.size(); i++) {
            int mto = ((move)moves.get(i)).getToSquare();
            int omto = ((move)moves.get(i-1)).getTo().getAfter().getBoard()[mto];
            if (omto != '.') {
                ((move)moves.get(i)).setTake(true);
            }
        }
    }

    /**
     * Calls fixTakes first, so printing or toString also changes the stored capture flags.
     */
    public String getAll(boolean shortForm, boolean format) {
        this.fixTakes();
        boolean lastWasWhite;
        int mvCount;
        mvCount = 1;
        String str = "";
        lastWasWhite = false;
        for (int i=0; i<moves.size(); i++) {
            move m = (move)moves.get(i);
            if (m.isWhite() && !lastWasWhite) {
                if (format) {
                    str += mvCount + ".\t";
                } else {
                    str += mvCount + ". ";
                }
                mvCount++;
            }
            // While no white move has been numbered, a black move is shown as the second half of
            // move 1, and the next white move is numbered 2.
            if ((mvCount == 1) && !m.isWhite()) {
                if (format) {
                    str += "1.\t...\t\t";
                } else {
                    str += "1. ... ";
                }
                mvCount++;
            }
            lastWasWhite = m.isWhite();
            int startlen = str.length();
            if (shortForm) {
                str += m.shortNotation() + " ";
            } else {
                str += m.longNotation() + " ";
            }
            // White moves are padded so the black move lines up. For example, "e2-e4 " (6 chars)
            // gets two tabs, 9 chars gets one, and 12 or more gets none. A black move ends the
            // line.
            if (format) {
                if (!m.isWhite()) {
                    str += "\n";
                } else {
                    if (str.length() - startlen < 8) {
                        str += "\t";
                    }
                    if (str.length() - startlen < 12) {
                        str += "\t";
                    }
                }
            }
        }
        return str;
    }

    /**
     * In unique mode a move equal to one already stored is dropped. A king castling move followed
     * by the matching rook move is replaced by one castling entry. The duplicate check runs before
     * the merge. Non-unique lists never merge.
     */
    public void add(move m) {
        if (unique == true) {
            for (int i=0; i<moves.size(); i++) {
                if (((move)moves.get(i)).equals(m) == true)
                    return;
            }
            // Merge a king move followed by the matching rook move into castling notation
            if(moves.size() >= 1)
                {
                move lastMove = (move)moves.get(moves.size()-1);
                if (lastMove.moveString(false).equals("Ke1-g1") && m.moveString(false).equals("Rh1-f1")) {
                    moves.remove(moves.size()-1);
                    // The castling entry takes its squares from the rook move.
                    moves.add(new move(m.getFrom(),m.getTo(),"O-O"));
                    return;
                }
                if (lastMove.moveString(false).equals("Ke1-c1") && m.moveString(false).equals("Ra1-d1")) {
                    moves.remove(moves.size()-1);
                    moves.add(new move(m.getFrom(),m.getTo(),"O-O-O"));
                    return;
                }
                if (lastMove.moveString(false).equals("Ke8-g8") && m.moveString(false).equals("Rh8-f8")) {
                    moves.remove(moves.size()-1);
                    moves.add(new move(m.getFrom(),m.getTo(),"O-O"));
                    return;
                }
                if (lastMove.moveString(false).equals("Ke8-c8") && m.moveString(false).equals("Ra8-d8")) {
                    moves.remove(moves.size()-1);
                    moves.add(new move(m.getFrom(),m.getTo(),"O-O-O"));
                    return;
                }
            }
        }
        moves.add(m);
    }

    /**
     * Removes pairs of moves by the same piece where one move starts on the square the other ends
     * on. A move whose start and end square are the same is removed on its own. The higher index
     * is always removed first, so the lower index still points at the intended element. After a
     * removal the scan starts over at index 0.
     */
    public void removeSmooth() {
        for (int i=0; i<moves.size(); i++) {
            move m = (move)moves.get(i);
            for (int j=0; j<moves.size(); j++) {
                move n = (move)moves.get(j);
                if (n.getPiece() == m.getPiece()) {
                    if ((m.getFrom().getSquare() == n.getTo().getSquare()) || (m.getTo().getSquare() == n.getFrom().getSquare())) {
                        if (i==j) {
                            moves.remove(j);
                            j=moves.size();
                            i=-1;
                        } else if (j > i) {
                            moves.remove(j);
                            moves.remove(i);
                            j=moves.size();
                            i=-1;
                        } else {
                            moves.remove(i);
                            moves.remove(j);
                            j=moves.size();
                            i=-1;
                        }
                    }
                }
            }
        }
    }

}
