import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Boards keyed by Integer address. This class never removes entries, it only marks them not alive.
 */
class ttchess_database {
	Hashtable boards = new Hashtable();

	public ttchess_database() {
	}

	/**
	 * Returns board object for given address
	 * Creates new object if board is discovered for first time
	 *
	 * @param address DGT address of board
	 * @return ttchess_chessboard object
	 */
	ttchess_chessboard get_board(int address) {
		// Any address looked up creates a board. The new board starts alive and writes to MySQL.
		Integer key = new Integer(address);
		ttchess_chessboard b = (ttchess_chessboard)boards.get(key);
		if (b == null) {
			System.out.println("New board found: ID="+ key.toString());
			b = new ttchess_chessboard(key, this);
			boards.put(key, b);
		}
		return b;
	}

	/**
	 * Returns number of boards in database
	 * @return int number of boards discovered
	 */
	int get_boardcount() {
		return boards.size();
	}

	/**
	 * Enumerates boards in database
	 * @return Enumeration with Objects of type chessboard
	 */
	Enumeration get_boards() {
		return boards.elements();
	}

	/**
	 * Sets all boards to alive = false
	 */
	void unalive_all() {
		// Each call to set_alive also rewrites that board's database rows.
		for (Enumeration e = boards.elements(); e.hasMoreElements() ;) {
			ttchess_chessboard b = (ttchess_chessboard)e.nextElement();
			b.set_alive(false);
		}
	}

	/**
	 * Counts active boards (boards with alive = true)
	 * @return int number of active boards
	 */
	int count_alive() {
		int ret = 0;
		for (Enumeration e = boards.elements(); e.hasMoreElements() ;) {
			ttchess_chessboard b = (ttchess_chessboard)e.nextElement();
			if (b.get_alive()) ret++;
		}
		return ret;
	}
}
