/*
 * Holds the 64 piece codes of one board, indexed row*8+col, together with the time of the last
 * change and the board it belongs to. Every setter refreshes the timestamp before storing pieces.
 * copy gives a separate pieces array but shares the board and Date references. sameas compares
 * only the pieces.
 */
import java.util.Date;

class ttchess_snapshot extends ttchess_common {
	int[]				pieces	= new int [64];
	Date    			time;
	ttchess_chessboard	board;
	
	public ttchess_snapshot(ttchess_chessboard newboard) {
	    time = new Date();
		board = newboard;
		set_emptyboard();
	}
	
	/**
	 * Copies the pieces array element by element so the two snapshots can change independently.
	 */
	public ttchess_snapshot(ttchess_snapshot orig) {
		for (int i=0; i < 64; i++)
			pieces[i] = orig.pieces[i] ;
		time = orig.time;
		board = orig.board;		
	}
	
	ttchess_snapshot copy() {
		return new ttchess_snapshot(this);
	}
	
	/**
	 * The time and board are ignored, so snapshots of different boards with equal pieces are the
	 * same.
	 */
	public boolean sameas(ttchess_snapshot s) {
		for (int i=0; i<64; i++){
			if(pieces[i] != s.pieces[i]) {
				return false;
			}
		}
		return true;
	}
	
	Date get_time() {
	    return time; 
	}
	
	void set_emptyboard() {
	    time = new Date();
		for (int i=0; i<64; i++)
			pieces[i]	= EMPTY ;
	}
	
	/**
	 * Reads 64 values starting at data_offs, so p needs at least data_offs+64 entries; each
	 * unknown code is stored as EMPTY with a message.
	 */
	void set_boarddump(int p[], int data_offs) {
	    time = new Date();
		for (int i=0; i<64; i++) {
			int t=p[i+data_offs];
			if (!is_piece(t)) {
				System.out.println("Confused: Boarddump contained an unknown piece");
				pieces[i] = EMPTY ;
			}
			else {
				pieces[i] = t;
			}
		}
	}
	
	void set_fieldupdate(int p, int pos) {
	    // The timestamp is refreshed even when the update is rejected below.
	    time = new Date();
		if (pos<0 || pos>63) {
			System.out.println("Confused: Fieldupdate for pos outside 0..63");
			return;
		}
		
		if (!is_piece(p)) {
			System.out.println("Confused: Fieldupdate with an unknown piece");
			return;
		}
					
		pieces[pos] = p ;
	}
	
	// Piece codes: 0 empty, 1-6 white P R N B K Q, 7-12 black p r n b k q
	void debugprint() {
		// Prints one character per square, eight lines in all; a code that matches no constant
		// prints nothing, which leaves that row shorter.
		StringBuffer chessboard=new StringBuffer(300);
		for (int row=0; row<8; row++) {
		    for (int col=0; col<8; col++) {
		    	int s = pieces[row*8+col];
		    	if (s == EMPTY)   chessboard.append(".");
		    	if (s == WPAWN)  chessboard.append("P");
		    	if (s == WROOK)  chessboard.append("R");
		    	if (s == WKNIGHT)  chessboard.append("N");
		    	if (s == WBISHOP)  chessboard.append("B");
		    	if (s == WKING)  chessboard.append("K");
		    	if (s == WQUEEN)  chessboard.append("Q");
		    	if (s == BPAWN)  chessboard.append("p");
		    	if (s == BROOK)  chessboard.append("r");
		    	if (s == BKNIGHT)  chessboard.append("n");
		    	if (s == BBISHOP)  chessboard.append("b");
		    	if (s == BKING)  chessboard.append("k");
		    	if (s == BQUEEN)  chessboard.append("q");
		    }
		    chessboard.append("\n");
		}
		System.out.println(chessboard);
	}
	
}
